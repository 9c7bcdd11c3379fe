/*
 * Holds a mutable DEBUG switch; when it is true, the receiver toasts each next alarm date.
 */
package com.quadeno.mb.sdk.pushlocal;

public class BuildConfigDefine {
    public BuildConfigDefine() {
    }

    public static boolean DEBUG = false;
}
