/*
 * Holds the app's custom permission names as string constants, so code can refer to them by field.
 */
package com.dalberio.mydog;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalberio.mydog.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.dalberio.mydog.permission.MAPS_RECEIVE";
    }
}
