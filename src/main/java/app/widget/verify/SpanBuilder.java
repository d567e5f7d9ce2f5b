/*
 * Builds a label chip followed by optional text: the label gets a GradientBackgroundSpan in two
 * resource colors with white text, and a non-empty txt is appended after a separator, also in
 * white.
 */
package app.widget.verify;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alneto.app.R;

import app.util2.ResourceUtils;

public class SpanBuilder {

    public static Spannable createLabelSpannable(String label, String txt, int radius) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        int start = spannable.length();
        spannable.append(label);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, used as the chip's text color.
        spannable.setSpan(
                new GradientBackgroundSpan(
                        ResourceUtils.getColor(R.color.color_756CF5),
                        ResourceUtils.getColor(R.color.color_5382FA),
                        -1,
                        radius),
                start,
                spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start moves to the end of the label so the next span covers only the separator and txt.
        start = spannable.length();

        // Null or empty txt leaves just the label chip.
        if (!TextUtils.isEmpty(txt)) {
            spannable.append("  : ").append(txt);
            spannable.setSpan(new ForegroundColorSpan(-1),
                    start,
                    spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
