package i7;

import cz.syritro.strelnice.spaleneporici.android.BuildConfig;

import java.util.Date;

/** When the app was built, as the build stamps it in BuildConfig. */
public final class a_2 {
    public static final Date a = new Date(BuildConfig.BUILD_TIME);
}
