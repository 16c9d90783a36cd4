/*
 * Reads and writes UTF-8 text in the app's private files and copies a URL's bytes to a file.
 * setMakeFile replaces a file under the app's files directory. getFileRead reads one back whole
 * through ServerInterface.readAll, which also closes the stream. downloadFile fetches the whole
 * body into memory before writing it.
 */
package t2v.protocol;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves and reads the app's private text files, and downloads files from the server.
 */
public class FileDbAccess {

	public void setMakeFile(Context context, String fileName, String text) throws IOException {
		// MODE_PRIVATE replaces any existing content instead of appending to it.
		OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		os.write(text.getBytes("UTF-8"));
		os.close();
	}

	public String getFileRead(Context context, String fileName) throws IOException {
		return new String(ServerInterface.readAll(context.openFileInput(fileName)), "UTF-8");
	}

	/**
	 * Saves the URL's bytes as toDir/fileName, making toDir first.
	 */
	public void downloadFile(String fromUrl, String toDir, String fileName) throws IOException {
		File dir = new File(toDir);
		// An existing directory is fine here; if it cannot be made, the FileOutputStream below
		// throws instead.
		dir.mkdirs();
		// The whole download is read before the file is opened, so a failed download never creates
		// the file.
		byte[] data = ServerInterface.readAll(new URL(fromUrl).openStream());
		FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
		fos.write(data);
		fos.close();
	}

}
