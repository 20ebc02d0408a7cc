/*
 * Holds one constant: the custom permission name TT_PANGOLIN.
 */
package com.ixtedor.sdk.ad;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.tuxingren.banzhuan.xingyun.openadsdk.permission.TT_PANGOLIN";
    }
}
