// Stand-in for the XXPermissions library's checks (com.hjq.permissions, not served by any registry),
// on the platform's checks: isGranted(ctx, permission), or of a group: every one of them granted.
// The special permissions are read from their own settings.
package com.hjq.permissions;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class XXPermissions {
    public static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The app-op that Environment.isExternalStorageManager() reads, asked for this package.
                    AppOpsManager ops = context.getSystemService(AppOpsManager.class);
                    return ops.unsafeCheckOpNoThrow("android:manage_external_storage", Process.myUid(),
                            context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
                }
                return isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
            // Any other permission gets only the platform's check. The library also reads special
            // ones such as WRITE_SETTINGS from their own settings, and counts permissions newer
            // than the running Android release as granted.
            default:
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isGranted(Context context, String... group) {
        for (String permission : group) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
