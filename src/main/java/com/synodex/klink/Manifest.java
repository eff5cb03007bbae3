package com.synodex.klink;

/**
 * Permission names as plain strings; C2D_MESSAGE is prefixed with this app's package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.synodex.klink.permission.C2D_MESSAGE";
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
