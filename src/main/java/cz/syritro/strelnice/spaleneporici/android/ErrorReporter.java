package cz.syritro.strelnice.spaleneporici.android;

/** Central exception reporting.
 *
 * In debug builds stack traces are printed; otherwise the exception is recorded by Crashlytics.
 */
public final class ErrorReporter {
    /**
     * Takes only Exception subtypes. In release builds nothing is printed locally.
     */
    static void reportError(Exception e) {
        if (DebugFlags.debug) {
            e.printStackTrace();
        } else {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
