package com.braretix.headline.view.search.db;

import android.os.Environment;

import com.braretix.headline.AppConfig;

import java.io.File;

public class DatabasePaths {

	/**
	 * When the database directory is on external storage, class loading blocks in the static block
	 * below, polling every 500 ms until external storage is mounted. An interrupt ends the wait.
	 */
	public static final String databaseDir = "/data/data/" + AppConfig.packageName + "/databases";

	static {
		// wait until external storage is mounted, if the database directory is on it
		while (databaseDir.startsWith(Environment.getExternalStorageDirectory().getPath())
				&& !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}

		File file = new File(databaseDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

}
