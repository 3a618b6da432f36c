package i7;

import android.content.Context;
import android.content.pm.PackageManager;

/** Which push services the device has, told by their installed service packages. */
public final class b_2 {
    /** Google Play services are on the device. */
    public static boolean a(Context context) {
        return isInstalled(context, "com.google.android.gms");
    }

    /** Huawei Mobile Services are on the device. */
    public static boolean b(Context context) {
        return isInstalled(context, "com.huawei.hwid");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
