package com.synonia.myjokes;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the app's database in place where both activities open it, copied once from the asset of
 * the same name. A later start keeps the file that is there.
 */
public class DataBaseHelper {
	private static final String DB_PATH = "/data/data/com.synonia.myjokes/databases/";
	private static final String DB_NAME = "ipad.jet";

	private final Context myContext;

	public DataBaseHelper(Context context) {
		myContext = context;
	}

	/**
	 * Copies the asset to DB_PATH + DB_NAME unless that file exists, making the folder where it is
	 * missing.
	 */
	public void createDataBase() throws IOException {
		File dbFile = new File(DB_PATH + DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		File dbDir = dbFile.getParentFile();
		if (!dbDir.isDirectory() && !dbDir.mkdirs()) {
			throw new IOException("Cannot make " + dbDir);
		}
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		try {
			OutputStream myOutput = new FileOutputStream(dbFile);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
			} finally {
				myOutput.close();
			}
		} finally {
			myInput.close();
		}
	}

	/** Nothing stays open after createDataBase; the caller closes the helper all the same. */
	public void close() {
	}
}
