/*
 * Holds permission names as string constants: one permission specific to this app's push messages
 * and two standard platform permissions.
 */
package com.peltenor.qiaodaotraffic;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.com.qdbus.bst.permission.JPUSH_MESSAGE";
        public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
        public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    }
}
