/*
 * Declares the app's C2D_MESSAGE permission name as a constant string.
 */
package com.fenrovex.funtube;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bollywood.updates.news.permission.C2D_MESSAGE";
    }
}
