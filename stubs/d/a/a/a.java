// Stand-in for the permission library's permission groups (package d.a.a, not served by any
// registry): b = the location group, fine and coarse.
package d.a.a;

import android.Manifest;

public class a {
    public static final String[] b = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
