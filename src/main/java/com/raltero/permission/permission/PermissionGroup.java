/*
 * Names permission sets by task; albumPermissions is the very array of
 * PermissionConstants.Group.STORAGE, not a copy.
 */
package com.raltero.permission.permission;

/**
 * The permissions that a task needs together.
 */
public final class PermissionGroup {

	private PermissionGroup() {
	}

	public static final class Storage {
		/** Choosing photos from the album: reading and writing shared storage. */
		public static final String[] albumPermissions = PermissionConstants.Group.STORAGE;
	}
}
