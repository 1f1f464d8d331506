package lt.appcamp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloaded files in the application's cache folder, one file per URL.
 */
public class AppFileCache {

	protected File mDirectory;

	public AppFileCache(Context context) {
		mDirectory = new File(context.getCacheDir(), "images");
		// The result is ignored: mkdirs returns false when the folder already exists.
		mDirectory.mkdirs();
	}

	public File getFile(String url) {
		// The name is the URL's hashCode in decimal, e.g. "a" gives "97"; hashes can be negative,
		// URLs with equal hashes share one file, and a null URL maps to "null".
		return new File(mDirectory, String.valueOf(String.valueOf(url).hashCode()));
	}

	/**
	 * Copies the stream into the URL's file; a failed copy leaves no file behind.
	 */
	public void putFile(String url, InputStream input) throws IOException {
		File file = getFile(url);
		OutputStream output = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int read = input.read(buffer); read != -1; read = input.read(buffer))
				output.write(buffer, 0, read);
		} catch (IOException ex) {
			output.close();
			file.delete();
			throw ex;
		}
		output.close();
	}
}
