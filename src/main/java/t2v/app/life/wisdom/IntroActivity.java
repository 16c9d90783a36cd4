/*
 * Shows the intro screen and, after a fixed 800 ms delay, replaces itself with WisdomActivity,
 * while a worker thread prepares local data in parallel. On a first run the thread copies the
 * bundled link database from assets and reports an install count. On later runs it re-copies the
 * database only if the adapter reports no successful install, then fetches a colon-separated
 * version string into LinkApp. In both cases it then fetches ad info and images and posts to
 * mCompleteHandler on the main thread. That handler, once per new day and never on a first run,
 * starts DownloadFileAsync to fetch and unzip an image archive, then clears the init flag and
 * saves the date and properties.
 */
package t2v.app.life.wisdom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import t2v.app.life.wisdom.com.AdImageItem;
import t2v.app.life.wisdom.com.LinkApp;
import t2v.app.life.wisdom.protocol.LinkDBAdapter;
import t2v.protocol.FileDbAccess;
import t2v.protocol.ServerInterface;
import t2v.util.CommUtil;
import t2v.var.SendParameter;

public class IntroActivity extends Activity {
	/**
	 * Carries the delayed switch to WisdomActivity; onDestroy removes its pending message 0 so the
	 * switch does not fire after this activity is gone.
	 */
	Handler g_handler;
	/**
	 * Reset to false at the start of each worker run and set true when a server call returns
	 * HTTP_SVR_ERROR or throws.
	 */
	boolean  g_svrError = false;
	LinearLayout layoutMain;
	FileDbAccess g_fass = new FileDbAccess();
	ServerInterface g_sif = new ServerInterface();
	/**
	 * Filled from fields 0, 1 and 2 of the version response and copied into LinkApp.
	 */
	int g_versionCode = 0;
	String g_versionName = "";
	int g_buildVersion = 0;
	ProgressDialog progDialog;
	private ProgressDialog mProgressDialog;
	/**
	 * The worker thread is started only while this is false.
	 */
	boolean bDownloading;
	Thread downLoadThread;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_intro);
		
		// Properties are loaded before the worker starts because the thread branches on
		// LinkApp.getIsInit().
		LinkApp.getLinkProperty(this);
		// The 800 ms timer and the worker run independently; the screen switch does not wait for
		// the thread to finish.
		mainStart();
		getNewInfoSync();
	}

	private void mainStart(){			
		g_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// finish() is called before startActivity so the intro is not kept on the back
				// stack, and the fade animation applies to the switch.
				Intent intent = new Intent(IntroActivity.this, WisdomActivity.class);
				finish();
				startActivity(intent);
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		};
		g_handler.sendEmptyMessageDelayed(0, 800);
	}
	
    //동기화 Thread로  Version Check
    public void getNewInfoSync(){
    	//network check
    	if(CommUtil.isNetwork(this)){
	    	// The thread is built only when CommUtil.isNetwork reports a connection; without one
	    	// nothing is copied, checked or downloaded and mCompleteHandler is never posted.
	    	downLoadThread = new Thread(){
	    		public void run(){      		
	    			g_svrError = false;
	    			
	    			//최초 설치시만 처리 
	    			if (LinkApp.getIsInit()){
	    				//Db Access file Copy
	    				moveDefaultDbFile();
	    				ArrayList<SendParameter> params = new ArrayList<SendParameter> ();
	    				SendParameter sendParam = new SendParameter(LinkApp.getParamPgmname(), LinkApp.getT2vPgmname());
	    				params.add(sendParam);
	    				try{
			    			// The install count is reported only on a first run; the marker
			    			// HTTP_SVR_ERROR or any exception sets g_svrError.
			    			String resultMsg = g_sif.sendData(LinkApp.getInstallCountUrl(), params);				
			    			if (resultMsg.equals(LinkApp.HTTP_SVR_ERROR)){
								g_svrError = true;			
			    			}		    			
	    				}catch(Exception e){
	    					g_svrError = true;	    					
	    				}
	    			}else{
	    				//link Db 생성 Check
	    				LinkDBAdapter linkDBAdapter = new LinkDBAdapter(IntroActivity.this);
    					// On later runs the database file is overwritten from assets only when the
    					// existing database does not report a successful install.
    					linkDBAdapter.open();
    					if (!linkDBAdapter.getSuccessInstall()){	    						
    						//Db Access file Copy
    						moveDefaultDbFile();
    					}
    					linkDBAdapter.close();      					
	    			}
	    			
	    			// Still true on a first run because only mCompleteHandler clears the flag, so
	    			// the version check is skipped on first install.
	    			if(!LinkApp.getIsInit()){
						//Version Check	    			
						ArrayList<SendParameter> params = new ArrayList<SendParameter> ();
						SendParameter sendParam = new SendParameter(LinkApp.getParamPgmname(), LinkApp.getT2vPgmname());
						params.add(sendParam);
						sendParam = new SendParameter(LinkApp.getParamAppId(), LinkApp.LINK_APP_ID);
						params.add(sendParam);	
						
						try{
							String resultMsg = g_sif.sendData(LinkApp.getVersoinUrl(), params);
			 				
			    			if (resultMsg.equals(LinkApp.HTTP_SVR_ERROR)){
								g_svrError = true;			
								
			    			}else{
			    				if(!resultMsg.trim().equals("")){
			    					// For a response "12:1.3:45" this gives code 12, name "1.3"
			    					// and build 45; fewer than three fields or a non-numeric part
			    					// throws and is caught below as a server error.
			    					String[] version = resultMsg.split(":");					
			    					g_versionCode = Integer.parseInt(version[0]);
			    					g_versionName = version[1];
			    					g_buildVersion = Integer.parseInt(version[2]);
			    					LinkApp.setVersionCode(g_versionCode);
			    					LinkApp.setVersionName(g_versionName);
			    					LinkApp.setBuildVersion(g_buildVersion);
			    					//Db에 Version 정보 저장 
			    					LinkApp.setLinkProperty(IntroActivity.this);
			    				}
		    				}	
						}catch(Exception e){
							Log.d(LinkApp.LOG_TAG, "Version Check Error ==>" + e.getMessage());		   				
		    				g_svrError = true;			
						}
	    			}
											    			 
	    			// Ad download runs on this worker thread, and mCompleteHandler was created on
	    			// the main thread, so sendEmptyMessage moves the completion step back to the
	    			// UI thread.
	    			getAdImage();
	    			mCompleteHandler.sendEmptyMessage(0);
	    		}
	    	};
	    	
	    	if(!bDownloading){
	    		bDownloading = false;    		
		    	downLoadThread.start();
	    	}	    	
    	}
    }
    
    //Database Access File Copy 
    private void moveDefaultDbFile(){
		// The copy goes into the directory of the app's database path for LINK_DB_NAME, where
		// LinkDBAdapter opens it.
		File outDir = getDatabasePath(LinkApp.LINK_DB_NAME).getParentFile();
        try{
            if(!outDir.exists()){
                outDir.mkdirs();
            }
            
            InputStream is = getAssets().open(LinkApp.LINK_DB_NAME);
            int size = is.available();
            File outfile = new File(outDir + "/" + LinkApp.LINK_DB_NAME);
            byte[] buffer = new byte[size];
            
            FileOutputStream fos = new FileOutputStream(outfile);
            int c = is.read(buffer);
            while (c != -1) {
              fos.write(buffer, 0, c);
              c = is.read(buffer);
            }
            is.close();
            fos.close();

        }catch (Exception e) {
			// A failed copy is only logged; the worker goes on with the version check and ads.
			Log.d(LinkApp.LOG_TAG, "Link Db File Move Error ==>" + e.getMessage());
        }
	}

    //업데이트 처리후
    public Handler mCompleteHandler = new Handler() {
		// Runs on the main thread; with no network nothing is saved, so the init flag and date
		// stay unchanged until a later launch.
		public void handleMessage(Message msg) {
			if (CommUtil.isNetwork(IntroActivity.this)) {
				// 현재 일자가 저장된 일자와 틀릴경우 변경된 정보처리를 위해 체킹 한다.(업데이트 날짜가 틀린 경우 처리)
				if (!CommUtil.getCurrentDate().equals(LinkApp.getUpdateDate())) {
					if (!LinkApp.getIsInit()){						
						// Scrap첨부 이미지를 체킹 하여 다운로드 함
						getChageImageInfo(); 					
					}			
				}
				
				//최초 설치 초기화 값을 false 로 변경
				LinkApp.setIsInit(false);
				//현재 일자 저장
				LinkApp.setUpdateDate(CommUtil.getCurrentDate());
				// Link Property 를 Database에 저장 처리함 
				LinkApp.setLinkProperty(IntroActivity.this);															
			}	
		}
    };

    //변경된 정보 이미지를 다운로드 받는다.
    public void getChageImageInfo(){
    	// Arguments are the remote URL, the local zip path and a type tag; doInBackground returns
    	// the tag on success, which onPostExecute checks before unzipping.
    	new DownloadFileAsync().execute(LinkApp.getDownloadUrl() + LinkApp.LINK_ZIP_IMGFILE, LinkApp.CONF_SAVEIMG_URL + LinkApp.LINK_ZIP_IMGFILE,LinkApp.LINK_DOWNLOAD_TYPE_IMG);
    }
  
    /**
     * Downloads one file in the background, returns the type tag or null on any failure, and on
     * the main thread unzips it when the tag is LINK_DOWNLOAD_TYPE_IMG.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {	    
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();	    
	    }
	
	    @Override
		protected String doInBackground(String... aurl) { 	       
		    int count;
		    try{
			    URL url = new URL(aurl[0]); 
			    URLConnection conetion = url.openConnection();
			    conetion.connect();		              
	            
				// 다운받을 파일의 총 크기
				int lenghtOfFile = conetion.getContentLength(); 
				// 총 크기가 0보다 작으면 처리 중지
				if (lenghtOfFile < 0) 
				{
				   return null; 
				} 
		
				// 다운받을 파일을 처리하기 위한 스트림 생성      
		        File folder = new File(LinkApp.CONF_SAVEIMG_URL); 
		        folder.mkdirs();
			    InputStream input = new BufferedInputStream(url.openStream()); 
			    OutputStream output = new FileOutputStream(aurl[1]);     
		        byte data[] = new byte[1024];
		 
		        long total = 0;   
		        while ((count = input.read(data)) != -1) { 
		      	   total += count;                 
		         
		        // 진행율을 화면에 업데이트 함
		        // (업데이트를 통해서 알 수 있겠지만... 매번 업데이트 하는 것은 화면에 부하를 줌)
		        publishProgress(""+(int)((total * 100) / lenghtOfFile));		                
		        output.write(data, 0, count); 
		        } 
		           output.flush();
		           output.close();
		           input.close();
		    }catch (Exception e) {
		    	return null;
		    }
		    // Returning the tag passed as the third argument is the success signal.
		    return aurl[2];	
	    }
	
	    @Override
		protected void onProgressUpdate(String... progress ) {        
	    }
	
	    @Override
	    protected void onPostExecute(String result ) {			   
		    if(result != null){
		    	//링크 이미지 파일을 Making 한다.
				 if(result.equals(LinkApp.LINK_DOWNLOAD_TYPE_IMG)){
					 linkFileMake();
				 }
		    }		    
	    }	 
	}

    //이미지 Unzip
    private void linkFileMake(){
		String FilePath = LinkApp.CONF_SAVEIMG_URL;    		
		String FileName = LinkApp.LINK_ZIP_IMGFILE;
		String Fullpath =FilePath + FileName;
		// Only a name whose text after the last dot is "zip", in any case, is unzipped.
		filename thisFile = new filename(FileName);	
		
		if (thisFile.getExt().equalsIgnoreCase("zip")){	       	
		  unzip(Fullpath,FilePath);
		}		
    }
    
    private void unzip(String src, String dest) {
	    try {
	        FileInputStream fis = new FileInputStream(src);
	        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
	        ZipEntry ze = null;
	        String zeName;
	        // Each entry's canonical path must start with the canonical destination plus a
	        // separator; an entry such as "../x.png" resolves outside it and is skipped.
	        String destPath = new File(dest).getCanonicalPath() + File.separator;
	        while ((ze = zis.getNextEntry()) != null) {
	        	zeName = ze.getName();
	        	
	        	// Plain concatenation, so dest must already end with a separator, as
	        	// CONF_SAVEIMG_URL does where linkFileMake passes it.
	        	String imgFullpath = dest + zeName;
				File outfile = new File(imgFullpath);
				if (!outfile.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
	            int size;
	            byte[] buffer = new byte[4096];	            
	            
	            FileOutputStream fos = new FileOutputStream(outfile);
	            BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);

	            while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
	                bos.write(buffer, 0, size);
	            }

	            bos.flush();
	            bos.close();
	        }
        	zis.close();
        	// The archive is deleted only after every entry is written; on an exception it is left
        	// on disk.
        	new File(src).delete();
				
	    } catch (Exception e) {
	        Log.d(LinkApp.LOG_TAG, "Unzip Error ==>" + e.getMessage());
	    } 
    }
	
	/**
	 * Splits a file name at its last dot; a name with no dot makes substring(0, -1) throw.
	 */
	private class filename{
		  String filename_Without_Ext = "";
		  String ext = "";
		  filename(String file){
			  int dotposition = file.lastIndexOf(".");
		   
			  filename_Without_Ext = file.substring(0, dotposition);
			  ext = file.substring(dotposition+1, file.length());
		  }
		 
		  String getFilename_Without_Ext(){
			  return filename_Without_Ext;
		  } 
		  
		  String getExt(){
			  return ext;
		  }
	}
		
    //광고 Image Download
    public void getAdImage(){
    	// Called from the worker thread, so the blocking server call and image downloads stay off
    	// the UI thread.
    	boolean network = CommUtil.isNetwork(this);
    	
		try{    		
			//info file
		    if(network){	    
			    ArrayList<SendParameter> params = new ArrayList<SendParameter> ();
			    SendParameter sendParam = new SendParameter(LinkApp.getParamCounterName(), LinkApp.getT2vPgmname());
			    params.add(sendParam);
			    sendParam = new SendParameter(LinkApp.getParamAdMode(), LinkApp.getParamImgAdValue());
			    params.add(sendParam);	
			    sendParam = new SendParameter(LinkApp.getParamMarketType(), LinkApp.getMarketType());
			    params.add(sendParam);
			    //start
			    String resultMsg = g_sif.sendData(LinkApp.getAdInfoUrl(), params);
			    //make file
			    g_fass.setMakeFile(this, LinkApp.getAdInfoFileName(), resultMsg);
			    
			    if(!resultMsg.equals(LinkApp.HTTP_SVR_ERROR)){
			    	//이미지 Download
			    	ArrayList<AdImageItem> imgArr = LinkApp.parseAdImage(resultMsg); 
			    				    	
			    	for(int i=0 ;i<imgArr.size();i++){	 					    		
			    		// Each image URL is relative to CONF_SERVER_URL and is saved under
			    		// CONF_AD_SAVEIMG_URL with the item's imgName.
			    		String fromUrl = LinkApp.CONF_SERVER_URL + imgArr.get(i).getAdImageUrl();
			    		String toSavePath = LinkApp.CONF_AD_SAVEIMG_URL;
			    		g_fass.downloadFile(fromUrl, toSavePath, imgArr.get(i).imgName);	    				    					    								    		
			    	}			    			    				    				    			
			    }
		    }
		}catch(Exception e){
			Log.d(LinkApp.LOG_TAG, "Head Advertisting Imge Error :" + e.getMessage());
		}
    }
	
	@Override
	public void onBackPressed() {
		finish();		
	}
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();	
		// Cancels the pending screen switch and stops the worker if it is still running.
		if(g_handler != null) {
			g_handler.removeMessages(0);  
		} 
		if(downLoadThread != null){
			try{
			  if(downLoadThread.isAlive()){
				  downLoadThread.stop();
				  downLoadThread = null;
			  }
			} catch(Exception e){}
		}
	}
	
	/**
	 * Only DIALOG_DOWNLOAD_PROGRESS builds a dialog, a non-cancelable horizontal progress bar; any
	 * other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {
	    case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
	        mProgressDialog = new ProgressDialog(this);
	        mProgressDialog.setMessage(getString(R.string.msg_download));
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
	        dialog = mProgressDialog;
	        break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}		
}
