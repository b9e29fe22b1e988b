/*
 * Exposes two permission name strings as constants, so code can reference them without repeating
 * the literals.
 */
package com.talviria.xxza;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.talviria.xxza.permission.JPUSH_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
