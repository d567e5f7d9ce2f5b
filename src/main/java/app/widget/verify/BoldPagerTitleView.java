package app.widget.verify;

import android.content.Context;
import android.graphics.Typeface;

/*
* 标题在切换过程中始终保持粗体
* */
public class BoldPagerTitleView extends l.a.a.a.g.d.e.b {

    public BoldPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void c(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Both overrides force bold after the superclass call, replacing whatever typeface it set.
        super.c(index, totalCount, leavePercent, leftToRight);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void d(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.d(index, totalCount, leavePercent, leftToRight);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
