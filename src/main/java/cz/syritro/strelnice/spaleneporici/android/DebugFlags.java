package cz.syritro.strelnice.spaleneporici.android;

/** Debug switch; when set, stack traces are printed and manufacturer diagnostics are shown. */
final class DebugFlags {
    /**
     * Boxed Boolean, unboxed at each test. False sends errors to Crashlytics.
     */
    static final Boolean debug = false;
}
