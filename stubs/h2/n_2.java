package h2;

import android.content.Context;

/** Stand-in for the Google Mobile Ads start-up: the ad service is not rebuilt, it reports ready. */
public final class n_2 {
    public interface Listener {
        void onInitializationComplete(Object status);
    }

    public static void a(Context context, Listener listener) {
        listener.onInitializationComplete(null);
    }
}
