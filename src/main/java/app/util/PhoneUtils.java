package app.util;

import java.util.regex.Pattern;

/**
 * Text checks and formatting shared by the screens.
 */
public final class PhoneUtils {

    /** A mainland China mobile number: 11 digits, the first one 1. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private PhoneUtils() {
    }

    /** True for a mainland China mobile number; null, blanks and any other text are false. */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
