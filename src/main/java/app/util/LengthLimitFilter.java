/*
 * An InputFilter that caps a text field at maxLength characters, cutting inserted text that does
 * not fit and showing a toast whenever some of it is dropped.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.hjq.toast.ToastUtils;

import app.util.log.LogMessageUtils;

/**
 * 输入文本长度限制
 */
public class LengthLimitFilter implements InputFilter {
    private int maxLength;
    private String label;

    public LengthLimitFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        int destLength = dest.length();
        // overflow is the length left after removing the replaced range, and replaceCount is the
        // room remaining. With maxLength 10, 8 characters, nothing selected and 5 pasted: 10 - 8 =
        // 2, so only the first 2 are kept and the toast is shown.
        int overflow = destLength - (dend - dstart);
        int selectedCount = end - start;
        int replaceCount = maxLength - overflow;

        if (replaceCount < selectedCount) {
            ToastUtils.show(LogMessageUtils.newBuilderString("最多输入").append(maxLength).append("字").toString());
        }
        if (replaceCount <= 0) {
            return "";
        }
        //不需要截断 返回 null
        if (replaceCount >= selectedCount) {
            return null;
        } else {
            //需要截断
            return source.subSequence(start, start + replaceCount);
        }
    }
}
