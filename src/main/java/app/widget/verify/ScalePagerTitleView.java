/*
 * Pager title that scales between minScale and 1 as it is selected or deselected, bold while
 * entering and regular while leaving, on top of its superclass's color transition.
 */
package app.widget.verify;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import android.content.Context;
import android.graphics.Typeface;

/*
* 选中标题放大效果
* 额外功能：标题常规文本和选中后的文本大小保持不变，即缩放效果
* */
public class ScalePagerTitleView extends ColorTransitionPagerTitleView {
    private float minScale = 0.75f;

    public ScalePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onEnter(index, totalCount, leavePercent, leftToRight);
        // Grows from minScale at leavePercent 0 to 1 at leavePercent 1; with 0.75 and 0.5 the
        // scale is 0.875.
        setScaleX(minScale + (1.0f - minScale) * leavePercent);
        setScaleY(minScale + (1.0f - minScale) * leavePercent);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirrors onEnter: 1 at leavePercent 0 down to minScale at 1, e.g. 0.875 halfway.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
        setTypeface(Typeface.DEFAULT);
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * No redraw here; the value applies on the next enter or leave callback.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
