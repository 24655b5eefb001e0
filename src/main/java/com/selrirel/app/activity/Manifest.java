/*
 * Holds one permission name string as a constant in a nested permission class, with no behaviour.
 */
package com.selrirel.app.activity;

public final class Manifest {

    public Manifest() {
    }

    public static final class permission {

        public final static String C2D_MESSAGE = "com.selrirel.app.course.col11740.permission.C2D_MESSAGE";

        public permission() {
        }

    }

}
