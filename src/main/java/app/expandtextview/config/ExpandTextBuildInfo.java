package app.expandtextview.config;

/**
 * Build configuration constants of the expand-textview module.
 */
public final class ExpandTextBuildInfo {

    /** Whether the current module build is a debug build. */
    public static final boolean DEBUG = false;

    /** Application id used by the module build. */
    public static final String APPLICATION_ID = "com.example.expandtextview";

    /** Deprecated alias of the application id. */
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "com.example.expandtextview";

    /** Android build type used by the module build. */
    public static final String BUILD_TYPE = "release";

    /** Android product flavor used by the module build. */
    public static final String FLAVOR = "";

    /** Android version code for the module build. */
    public static final int VERSION_CODE = 2;

    /** Android version name for the module build. */
    public static final String VERSION_NAME = "2.0.0";
}
