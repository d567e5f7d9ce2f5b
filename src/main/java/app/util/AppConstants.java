package app.util;

/**
 * Constants shared between screens: intent keys and values, and the action types of the
 * emoticon keyboard.
 */
public final class AppConstants {

    /**
     * Intent key of the opening mode of the profile editors (hobbies, skills, education, work
     * experience); the editors forward it to the screens they open.
     */
    public static final String KEY_MODE = "mode";

    /**
     * Value of {@link #KEY_MODE} when an editor is opened from the personal homepage: the choice
     * is saved at once instead of going on with the registration wizard.
     */
    public static final String TYPE_EDIT = "edit";

    /** Intent key of the phone verification type (one of the VERIFY_TYPE_ values). */
    public static final String KEY_VERIFY_TYPE = "verify_type";

    /** Phone verification: verify the old phone number before changing it. */
    public static final int VERIFY_TYPE_CURRENT_PHONE = 1;
    /** Phone verification: bind the new phone number. */
    public static final int VERIFY_TYPE_NEW_PHONE = 2;
    /** Phone verification: verify the phone number (e.g. before cancelling the account). */
    public static final int VERIFY_TYPE_PHONE = 3;

    /** Emoticon click action: a text (emoji) emoticon, inserted into the input. */
    public static final int EMOTICON_ACTION_TEXT = 1;
    /** Emoticon click action: a big image emoticon, sent as a message of its own. */
    public static final int EMOTICON_ACTION_BIG = 2;

    /**
     * Holds constants only and is never instantiated. The int values are passed in intents and
     * compared by value, so each must stay distinct within its group.
     */
    private AppConstants() {
    }
}
