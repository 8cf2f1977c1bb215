/*
 * Fixed app folders under the external storage root, computed once at class load; each ends with
 * "/".
 */
package com.caldelor.xdy.util;

import android.os.Environment;

public class StoragePaths {

	public static final String appDir = Environment.getExternalStorageDirectory() + "/XDY/";
	public static final String downloadDir = Environment.getExternalStorageDirectory() + "/XDY/download/";
	public static final String iconDir = Environment.getExternalStorageDirectory() + "/XDY/iconpath/";
}
