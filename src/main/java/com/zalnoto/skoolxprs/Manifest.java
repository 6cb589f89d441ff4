/*
 * Holds the custom permission name that guards OtpActivity's message receiver.
 */
package com.zalnoto.skoolxprs;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalnoto.skoolxprs.permission.C2D_MESSAGE";
    }
}
