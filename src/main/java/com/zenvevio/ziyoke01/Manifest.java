/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.zenvevio.ziyoke01;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zenvevio.ziyoke01.permission.JPUSH_MESSAGE";
    }
}
