package app.resources;

/** Raw resource id constant. */
public final class ResourceIds {
    /**
     * A fixed literal, so it does not follow regenerated resource ids.
     */
    public static final int resourceId = 2131755065;
}
