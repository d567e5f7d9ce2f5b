/*
 * Pager title that keeps its superclass's color transition but sets the typeface to bold after
 * both the enter and the leave callbacks, so the text weight does not change while swiping.
 */
package app.widget.verify;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import android.content.Context;
import android.graphics.Typeface;

/*
* 标题在切换过程中始终保持粗体
* */
public class BoldPagerTitleView extends ColorTransitionPagerTitleView {

    public BoldPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onEnter(index, totalCount, leavePercent, leftToRight);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Leaving titles also stay bold, unlike ScalePagerTitleView, which switches back to the
        // default typeface.
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
