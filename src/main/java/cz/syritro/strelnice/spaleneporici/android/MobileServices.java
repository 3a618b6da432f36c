/*
 * Tells whether Google Play services or Huawei Mobile Services are present by asking the package
 * manager for each one's service package. A package counts as present when looking up its info
 * succeeds.
 */
package cz.syritro.strelnice.spaleneporici.android;

import android.content.Context;
import android.content.pm.PackageManager;

/** Which push services the device has, told by their installed service packages. */
public final class MobileServices {
    /** Google Play services are on the device. */
    public static boolean isGoogleAvailable(Context context) {
        return isInstalled(context, "com.google.android.gms");
    }

    /** Huawei Mobile Services are on the device. */
    public static boolean isHuaweiAvailable(Context context) {
        return isInstalled(context, "com.huawei.hwid");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 request no extra detail, because only whether the lookup succeeds matters.
            // NameNotFoundException means absent; any other exception is not caught here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
