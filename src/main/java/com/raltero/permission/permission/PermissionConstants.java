/*
 * Names the storage and location permissions and groups them into arrays to pass to
 * Permission.request.
 */
package com.raltero.permission.permission;

import android.Manifest;

/**
 * The permissions the screens ask for, alone and in the groups they ask for together.
 */
public final class PermissionConstants {

	private PermissionConstants() {
	}

	public static final class Storage {
		public static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
		public static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	}

	public static final class Group {
		public static final String[] STORAGE = { Storage.READ, Storage.WRITE };
		/**
		 * Fine and coarse location are asked for together.
		 */
		public static final String[] LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION };
	}
}
