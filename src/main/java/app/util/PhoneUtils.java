package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.alneto.app.R;
import com.alneto.app.app.AppApplication;

import java.util.regex.Pattern;

/**
 * Text checks and formatting shared by the screens: phone numbers, counted text lengths, counts,
 * post type labels, OSS URLs of uploaded objects and the highlighted spans of lists.
 */
public final class PhoneUtils {

    /** A mainland China mobile number: 11 digits, the first one 1. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /** A web address: http or https, a host with at least one dot, optional port, path and query. */
    private static final Pattern URL = Pattern.compile(
            "^(https?://)?([\\w-]+\\.)+[\\w-]+(:\\d+)?(/[\\w\\-./?%&=~#+:;@!,*'()$]*)?$",
            Pattern.CASE_INSENSITIVE);

    /** Chinese characters only (a legal name), including the middle dot of transcribed names. */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5·]+$");

    /** Colour of highlighted numbers and names. */
    private static final int HIGHLIGHT_COLOR = 0xFF4B7BF5;

    private PhoneUtils() {
    }

    /** True for a mainland China mobile number; null, blanks and any other text are false. */
    public static boolean isValidPhone(String phone) {
        // The whole string must match, so a number with spaces or a country prefix is rejected.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** Masks the middle four digits of an 11-digit number: 13812345678 -> 138****5678. */
    public static String formatPhone(String phone) {
        // Below 7 characters the kept head and tail would overlap, so the text is returned
        // unmasked. Other lengths still get four stars: "1381234567" -> "138****4567".
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** True when the text is not empty and made of Chinese characters only. */
    public static boolean isChinese(String text) {
        return !TextUtils.isEmpty(text) && CHINESE.matcher(text).matches();
    }

    /** True for an http(s) web address (the scheme may be left out). */
    public static boolean isUrl(String text) {
        // Trimmed first, so leading and trailing blanks are allowed.
        return !TextUtils.isEmpty(text) && URL.matcher(text.trim()).matches();
    }

    /**
     * The counted length of a text as the input limits measure it: a Chinese (or other full-width)
     * character counts 1, any other character counts half, and the total is rounded up. So
     * "你好" is 2, "ab" is 1 and "你好a" is 3. Null counts 0.
     */
    public static int getLength(String text) {
        if (text == null) {
            return 0;
        }
        // Counted in halves to avoid fractions: "你好a" is 2 + 2 + 1 = 5 halves, and (5 + 1) / 2 =
        // 3.
        int halves = 0;
        for (int i = 0; i < text.length(); i++) {
            // Each half of a surrogate pair counts as a full character, so one character outside
            // the BMP counts 2.
            halves += isFullWidth(text.charAt(i)) ? 2 : 1;
        }
        return (halves + 1) / 2;
    }

    private static boolean isFullWidth(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION && c >= '\u2018'
                || block == Character.UnicodeBlock.HIRAGANA
                || block == Character.UnicodeBlock.KATAKANA
                || block == Character.UnicodeBlock.HANGUL_SYLLABLES
                || Character.isSurrogate(c);
    }

    /** The trimmed text of an input box; empty when the box is null. */
    public static String getTextOf(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString().trim();
    }

    /**
     * A count as shown in lists: below ten thousand the plain number ("9999"), from ten thousand
     * on in units of 万 with one decimal and a "w" ("12000" -> "1.2w", "30000" -> "3w").
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            // Negative counts show as "0".
            return String.valueOf(Math.max(count, 0));
        }
        // One decimal, truncated rather than rounded, so 19999 shows 1.9w and never 2w early.
        int tenths = count / 1000;
        // Examples: 12345 -> tenths 12 -> "1.2w"; 30000 -> 30 -> "3w"; 123456 -> 123 -> "12.3w".
        int whole = tenths / 10;
        int decimal = tenths % 10;
        return decimal == 0 ? whole + "w" : whole + "." + decimal + "w";
    }

    /**
     * The label of a post type: 1 share, 2 recruit, 3 opinion, 4 event, 5 project, 6 repost,
     * 7 poll; any other type is labelled as a share, the default type of a post.
     */
    public static String getPostTypeName(Context context, int type) {
        int res;
        switch (type) {
            case 2:
                res = R.string.post_type_recruit;
                break;
            case 3:
                res = R.string.post_type_opinion;
                break;
            case 4:
                res = R.string.post_type_event;
                break;
            case 5:
                res = R.string.post_type_project;
                break;
            case 6:
                res = R.string.post_type_repost;
                break;
            case 7:
                res = R.string.post_type_poll;
                break;
            // Type 1 shares the default branch, so unknown types read as a share.
            case 1:
            default:
                res = R.string.post_type_share;
                break;
        }
        return context(context).getString(res);
    }

    /** The name of an event sign-up field: 1 name, 2 phone, 3 gender, 4 age; others are "". */
    public static String getCommitOptionName(Context context, int optId) {
        switch (optId) {
            case 1:
                return context(context).getString(R.string.event_option_name);
            case 2:
                return context(context).getString(R.string.event_option_phone);
            case 3:
                return context(context).getString(R.string.event_option_gender);
            case 4:
                return context(context).getString(R.string.event_option_age);
            default:
                return "";
        }
    }

    private static Context context(Context context) {
        // A null context falls back to the application, which is enough for string lookups.
        return context != null ? context : AppApplication.getInstance();
    }

    /**
     * The public URL of an object uploaded to the OSS bucket, built from the bucket and endpoint
     * that the last OSS access request stored: https://bucket.endpoint/objectKey (https://ip/bucket/objectKey
     * for an IP endpoint). A key that is
     * already a URL is returned as it is.
     */
    public static String getOssUrl(String objectKey) {
        // Empty keys and keys that are already absolute URLs are returned unchanged.
        if (TextUtils.isEmpty(objectKey) || objectKey.startsWith("http://") || objectKey.startsWith("https://")) {
            return objectKey;
        }
        String endPoint = UserManager.getEndPoint();
        // https, unless the stored endpoint says http.
        String scheme = "https://";
        if (endPoint == null) {
            endPoint = "";
        } else if (endPoint.startsWith("http://")) {
            scheme = "http://";
            endPoint = endPoint.substring("http://".length());
        } else if (endPoint.startsWith("https://")) {
            endPoint = endPoint.substring("https://".length());
        }
        // Trailing slashes are removed so that joining with "/" gives no double slash; a leading
        // slash of the key is dropped below for the same reason.
        while (endPoint.endsWith("/")) {
            endPoint = endPoint.substring(0, endPoint.length() - 1);
        }
        String key = objectKey.startsWith("/") ? objectKey.substring(1) : objectKey;
        // Four dotted groups of one to three digits, with an optional port.
        if (endPoint.matches("\\d{1,3}(\\.\\d{1,3}){3}(:\\d+)?")) {
            // An IP endpoint has no bucket host name: the OSS SDK addresses it path style, and so does the URL.
            return scheme + endPoint + "/" + UserManager.getBucket() + "/" + key;
        }
        // Host-style address: the bucket becomes the first label of the endpoint host.
        return scheme + UserManager.getBucket() + "." + endPoint + "/" + key;
    }

    /** The file name part of an object key or path: "post/2021/a.jpg" -> "a.jpg". */
    public static String getFileName(String objectKey) {
        if (objectKey == null) {
            return null;
        }
        int index = objectKey.lastIndexOf('/');
        // A key with no slash is its own file name.
        return index < 0 ? objectKey : objectKey.substring(index + 1);
    }

    /** The event introduction line with its leading title in bold. */
    public static CharSequence formatEventIntroduction(String text, String title) {
        return boldTitle(text, title);
    }

    /** The event sign-up time line with its leading title in bold. */
    public static CharSequence formatEventRegTime(String text, String title) {
        return boldTitle(text, title);
    }

    /** The event "information to submit" line with its leading title in bold. */
    public static CharSequence formatEventCommitInfo(String text, String title) {
        return boldTitle(text, title);
    }

    private static CharSequence boldTitle(String text, String title) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text != null && !TextUtils.isEmpty(title)) {
            // Only the first occurrence of the title is bolded; if the title is not in the text,
            // the text stays plain.
            int start = text.indexOf(title);
            if (start >= 0) {
                span.setSpan(new StyleSpan(Typeface.BOLD), start, start + title.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** The text with the first occurrence of the (count) part shown in the highlight colour. */
    public static CharSequence highlightNumber(String text, String part) {
        return highlightParts(text, part);
    }

    /** The text with the first occurrence of the number shown in the highlight colour. */
    public static CharSequence highlightNumber(String text, int number) {
        return highlightParts(text, String.valueOf(number));
    }

    /** The text with the first occurrence of each part shown in the highlight colour. */
    public static CharSequence highlightParts(String text, String... parts) {
        // A null text gives an empty span; null or empty parts are skipped.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text == null || parts == null) {
            return span;
        }
        int from = 0;
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            // Each part is searched after the previous one, so a name and a content that happen to
            // be equal are both coloured.
            int start = text.indexOf(part, from);
            if (start < 0) {
                // A part not found after the previous one is looked for from the start, so parts
                // need not be listed in text order.
                start = text.indexOf(part);
            }
            if (start >= 0) {
                span.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + part.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search start moves on only past a part that was found.
                from = start + part.length();
            }
        }
        return span;
    }

    /** The text with every occurrence of the keyword (case-insensitive) in the given colour. */
    public static CharSequence highlightText(@ColorRes int colorRes, String text, String keyword) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text == null || TextUtils.isEmpty(keyword)) {
            return span;
        }
        // Resolved through the application context, not the caller's.
        int color = ContextCompat.getColor(AppApplication.getInstance(), colorRes);
        String lowerText = text.toLowerCase();
        String lowerKey = keyword.toLowerCase();
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches never overlap: "aaa" with keyword
            // "aa" is coloured once.
            start = lowerText.indexOf(lowerKey, start + keyword.length());
        }
        return span;
    }

    /** "name  time" with the name in bold and the time in grey. */
    public static CharSequence formatNameWithTime(String name, String time) {
        String safeName = name == null ? "" : name;
        String safeTime = time == null ? "" : time;
        // The name and the time are separated by two spaces; with no time there is no separator.
        String text = TextUtils.isEmpty(safeTime) ? safeName : safeName + "  " + safeTime;
        SpannableString span = new SpannableString(text);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, safeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(safeTime)) {
            // Starts just after the two spaces, at the first character of the time.
            span.setSpan(new ForegroundColorSpan(0xFF999999), text.length() - safeTime.length(),
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** "school · major · degree", leaving out the empty parts. */
    public static String formatEducation(String school, String major, String degree) {
        return join(" · ", school, major, degree);
    }

    /** "company · position", leaving out the empty parts. */
    public static String formatWorkExperience(String name, String position) {
        return join(" · ", name, position);
    }

    /**
     * Null and empty parts are skipped so no separators are doubled; if every part is empty the
     * result is "".
     */
    private static String join(String separator, String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }
}
