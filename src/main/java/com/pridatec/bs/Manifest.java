/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.pridatec.bs;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pridatec.bs.permission.JPUSH_MESSAGE";
    }
}
