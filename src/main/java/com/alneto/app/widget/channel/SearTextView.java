/*
 * Text view that sets a string with every occurrence of a keyword tinted in a given color; an
 * empty keyword sets the text unstyled.
 */
package com.alneto.app.widget.channel;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;

public class SearTextView extends AppCompatTextView {
    public SearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void highlightText(String content, String keyword, int color) {
        if (keyword.isEmpty()) {
            setText(content);
        } else {
            ArrayList<Integer> indices = new ArrayList<>();
            int startIndex = 0;
            int index;
            int keywordLength = keyword.length();

            // 在文本中查找所有关键字并记录位置
            String str = content;
            // Each pass searches the remaining tail str, and startIndex turns the tail-relative
            // hit back into a position in content. Matching is case-sensitive and non-overlapping.
            // For "abab" with "ab": the hit at 0 records 0 and the tail becomes "ab"; the next hit
            // records 2; the empty tail ends the loop. "aaa" with "aa" records only 0.
            do {
                index = str.indexOf(keyword);
                if (index != -1) {
                    startIndex += index;
                    indices.add(startIndex);
                    startIndex += keywordLength;
                    str = content.substring(startIndex);
                    String upperCase = content.toUpperCase();
                    boolean isUpperCase = upperCase.equals(content);
                }
            } while (index != -1);

            // 创建 SpannableStringBuilder
            SpannableStringBuilder spannable = new SpannableStringBuilder(content);

            // 应用颜色样式到每个关键字位置
            for (int i : indices) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps each colored range from growing when text is
                // inserted at its edges.
                spannable.setSpan(new ForegroundColorSpan(color), i, i + keywordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            setText(spannable);
        }
    }
}
