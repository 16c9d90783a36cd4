/*
 * Shows an upgrade screen and, when the caller reports a newer version than the installed one,
 * downloads a database file and an image archive in two background tasks. A tap on the upgrade
 * button checks the network and starts both tasks once, hiding the button. Each task streams its
 * file to disk while updating one shared progress dialog, then returns a type tag that its
 * completion step uses to move the database into place or unpack the archive. A failed task
 * restores the button and mClick so the user can try again.
 */
package t2v.app.life.wisdom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import t2v.app.life.wisdom.com.LinkApp;
import t2v.util.CommUtil;

public class AppVersionUpgradeActivity extends Activity implements View.OnClickListener {
	
	int paramCurrVersion = 0;
	int paramLastVersion = 0;
	
	String paramDayType;
	
	boolean mClick = false;
	
	LinearLayout btnUpgrade;
	LinearLayout layoutMain;
	
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    TextView txVersionInfo;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        setContentView(R.layout.app_version_upgrade);
        
        Intent intent = getIntent();
        // Both extras default to 1, so if neither is supplied the version check in getChageDBInfo
        // is false and nothing is downloaded.
        paramCurrVersion = intent.getIntExtra("paramCurrVersion", 1);
        paramLastVersion = intent.getIntExtra("paramLastVersion", 1);
        
        setInit();
    	
	}
	
	private void setInit() {
		
		btnUpgrade = (LinearLayout)findViewById(R.id.btn_upgrade);
		
		txVersionInfo = (TextView)findViewById(R.id.version_info);
		
		btnUpgrade.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		
		if (v == btnUpgrade) {
			
			if (CommUtil.isNetwork(this)) {
				
				// mClick keeps repeated taps from starting another pair of downloads; the button
				// is also hidden, and both are undone only by a failed task.
				if (!mClick) {
					getChageDBInfo();
				}
				
				btnUpgrade.setVisibility(View.GONE);
				mClick = true;
				
			} else {
				CommUtil.setToastPosition(this, getString(R.string.err_conn_error));
			}
			
		}
		
	}
	
	public void getChageDBInfo() {
		
		// Versions are compared as plain integers, e.g. current 3 and last 5 starts both
		// downloads, while equal values start none.
		if (paramLastVersion > paramCurrVersion) {
			
			// Each task gets three arguments: the source URL, the local file to write, and a type
			// tag returned on success to choose the completion step.
			new DownloadFileAsync().execute(LinkApp.getDownloadUrl()+LinkApp.LINK_DB_NAME, LinkApp.CONF_SAVEDB_TMP_URL+LinkApp.LINK_DB_NAME, LinkApp.LINK_DOWNLOAD_TYPE_DB);
			new DownloadFileAsync().execute(LinkApp.getDownloadUrl()+LinkApp.LINK_ZIP_IMGFILE , LinkApp.CONF_SAVEIMG_URL + LinkApp.LINK_ZIP_IMGFILE, LinkApp.LINK_DOWNLOAD_TYPE_IMG);
			
		}
		
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
        // The activity creates a managed dialog once per id, so both download tasks share this one
        // dialog and the mProgressDialog field.
        switch (id) {
        case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.msg_download));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
            return mProgressDialog;
        default:
            return null;
        }
		
    }
	
	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				URL url = new URL(aurl[0]);
				URLConnection conetion = url.openConnection();
				conetion.connect();
				int lenghtOfFile = conetion.getContentLength();
				// A negative length means the server gave no size; returning null makes
				// onPostExecute treat it as a failure.
				if (lenghtOfFile < 0)
					return null;
				// Both target folders are created on every run, whichever file this task
				// downloads, so the output path in aurl[1] has a parent folder.
				File folder = new File(LinkApp.CONF_SAVEIMG_URL);
				folder.mkdirs();
				
				File tmpFolder = new File(LinkApp.CONF_SAVEDB_TMP_URL);
				tmpFolder.mkdirs();
				
				InputStream input = new BufferedInputStream(url.openStream());
				
				OutputStream output = new FileOutputStream(aurl[1]);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// Progress is a whole percent of the reported length, e.g. 512 of 2048 bytes
					// gives 25; the division only runs after data arrives, so a zero length never
					// reaches it.
					publishProgress(""+(int)((total*100)/lenghtOfFile));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				
			} catch (Exception e) {
				Log.d(LinkApp.LOG_TAG, "DownLoad Error ==>" + e.getMessage());
				return null;
			}
			// Returning the tag rather than a path lets onPostExecute tell the database download
			// from the image download.
			return aurl[2];

		}
		protected void onProgressUpdate(String... progress) {
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				if (result.equals(LinkApp.LINK_DOWNLOAD_TYPE_DB)) {
					// Moves the file from the temporary folder into the folder that holds the
					// app's databases, under the same name.
					LinkApp.moveFile(LinkApp.CONF_SAVEDB_TMP_URL+LinkApp.LINK_DB_NAME, getDatabasePath(LinkApp.LINK_DB_NAME).getParent(), LinkApp.LINK_DB_NAME);
				} else if (result.equals(LinkApp.LINK_DOWNLOAD_TYPE_IMG)) {
					linkFileMake();
				}

				try {
					dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
				} catch (Exception e) {
				}
				
				// The activity finishes after the first task that completes successfully.
				AppVersionUpgradeActivity.this.finish();
				
			} else {
				// A failed download says so and shows the button again for another try.
				mClick = false;
				btnUpgrade.setVisibility(View.VISIBLE);
				CommUtil.setToastPosition(AppVersionUpgradeActivity.this, getString(R.string.err_conn_error));
			}
			
            try {
                dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            } catch (Exception e) {
            }
			
		}
	}
	
	private void linkFileMake() {
		
		String FilePath = LinkApp.CONF_SAVEIMG_URL;
		String FileName = LinkApp.LINK_ZIP_IMGFILE;
		String Fullpath = FilePath + FileName;
		
		// Splits at the last dot, e.g. "a.b.zip" gives "a.b" and "zip"; a name with no dot makes
		// substring throw.
		filename thisFile = new filename(FileName);
		
		if (thisFile.getExt().equalsIgnoreCase("zip")) {
			unzip(Fullpath, FilePath);
        }
		
	}
	
	private class filename{
        String filename_Without_Ext="";
        String ext = "";
        filename(String file)
        {
            int dotposition = file.lastIndexOf(".");
            filename_Without_Ext = file.substring(0, dotposition);
            ext = file.substring(dotposition+1, file.length());
        }
        String getFilename_Without_Ext()
        {
            return filename_Without_Ext;
        }
        String getExt()
        {
            return ext;
        }
    }
	
	/**
	 * Extracts every entry of the archive at src into dest, named as dest plus the entry name, and
	 * deletes the archive only after all entries are read; any exception is logged and leaves the
	 * archive in place.
	 */
	private void unzip(String src, String dest) {
        try {
            FileInputStream fis = new FileInputStream(src);
            
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze = null;
            
            while (true) {
            	
            	ze = zis.getNextEntry();
            	
                if (ze == null)
                    break;
                
                String zipEntryName = ze.getName();
                
                String imgFullpath = dest+zipEntryName;
                File outfile = new File(imgFullpath);

                // Skip entries that would be written outside the target folder
                if (!outfile.getCanonicalPath().startsWith(new File(dest).getCanonicalPath() + File.separator)) {
                    continue;
                }

                byte[] buffer = new byte[4096];
                
                FileOutputStream fout = new FileOutputStream(outfile); 
                BufferedOutputStream bufs = new BufferedOutputStream(fout, buffer.length); 
                int size; 
             
                while ((size = zis.read(buffer, 0, buffer.length)) != -1) { 
                	bufs.write(buffer, 0, size); 
                } 
                
                bufs.flush(); 
                bufs.close(); 

            }
            
            zis.close();
            
        	new File(src).delete();

        } catch (Exception e) {
        	Log.d(LinkApp.LOG_TAG, "Unzip Error ==>" + e.getMessage());
        }
    }
	
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
    }


	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}
	
}
