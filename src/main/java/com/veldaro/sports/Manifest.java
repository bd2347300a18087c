/*
 * Permission name strings as constants: the package's own JPUSH_MESSAGE permission and the
 * platform READ_PHONE_STATE permission.
 */
package com.veldaro.sports;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.veldaro.sports.permission.JPUSH_MESSAGE";
        public static final java.lang.String READ_PHONE_STATE="android.permission.READ_PHONE_STATE";
    }
}
