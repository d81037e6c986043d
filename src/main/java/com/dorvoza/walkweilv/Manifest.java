/*
 * Holds the name string of the app's custom JPush message permission.
 */
package com.dorvoza.walkweilv;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.dorvoza.walkweilv.permission.JPUSH_MESSAGE";
    }
}
