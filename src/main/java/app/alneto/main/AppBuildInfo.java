package app.alneto.main;

/**
 * Build configuration constants of the Android application module.
 */
public final class AppBuildInfo {

    /** Whether the current module build is a debug build. */
    public static final boolean DEBUG = false;

    /** Application id used by the module build. */
    public static final String APPLICATION_ID = "com.alneto.app";

    /** Android build type used by the module build. */
    public static final String BUILD_TYPE = "release";

    /** Android version code for the module build. */
    public static final int VERSION_CODE = 3;

    /** Android version name for the module build. */
    public static final String VERSION_NAME = "2.0.0";

    /**
     * Short commit identifier of the sources this build was made from, kept as a plain string.
     */
    public static final String COMMIT_HASH = "f4f5b045dd";

    /** Base backend URL. */
    public static final String BASE_URL = "http://api.app.example/";

    /**
     * Compile-time constant, so code guarded by it is folded away when it is false.
     */
    public static final boolean FEATURE_FLAG = false;
}
