// Stand-in for the XXPermissions library's permission groups (com.hjq.permissions, not served by
// any registry): the location group, fine and coarse.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {
    public static final class Group {
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
