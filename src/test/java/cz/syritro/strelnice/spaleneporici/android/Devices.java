/*
 * Registers a bare PackageInfo with Robolectric's shadow package manager, so MobileServices finds
 * the named service package installed for the rest of that test.
 */
package cz.syritro.strelnice.spaleneporici.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/** Puts a service package on the test device, as Google's or Huawei's services come installed. */
final class Devices {
    /**
     * The same package names MobileServices looks up to detect each vendor's services.
     */
    static final String GOOGLE_SERVICES = "com.google.android.gms";
    static final String HUAWEI_SERVICES = "com.huawei.hwid";

    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
