/*
 * Declares the permission name string used to share data between apps.
 */
package com.baidu.tieba.local;

public final class Manifest {
    public static final class permission {
        public static final String SHARE="com.baidu.permission.SHARE";
    }
}
