/*
 * Declares the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.talnora.twszqy;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.talnora.twszqy.permission.C2D_MESSAGE";
    }
}
