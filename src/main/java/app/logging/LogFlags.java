package app.logging;

/**
 * Logging flags.
 */
public class LogFlags {
    /** Enables/disables logging. */
    public static final boolean enabled = true;
}
