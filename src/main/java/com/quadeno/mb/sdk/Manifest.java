/*
 * Holds one permission-name string constant, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.quadeno.mb.sdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.gs5.auvng.permission.C2D_MESSAGE";
    }
}
