/*
 * Scroll view whose height is capped at 150 dp: each measure pass replaces the parent's height
 * constraint with an at-most bound of that size converted to pixels, while the width constraint is
 * passed through unchanged.
 */
package com.alneto.app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ScrollView;

public class ScrollMyVew extends ScrollView {
  public ScrollMyVew(Context context) {
    super(context);
  }

  public static final int    HEIGHT_DP = 150;

  private int dpToPx(Resources resources, int dp){
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,resources.getDisplayMetrics());
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The incoming heightMeasureSpec is discarded, so any parent limit is ignored; at density 2.0
    // the bound is 150 × 2 = 300 pixels, and shorter content measures smaller.
    super.onMeasure(widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(this.dpToPx(ScrollMyVew.this.getResources(), HEIGHT_DP),
                    MeasureSpec.AT_MOST));
  }



  public ScrollMyVew(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ScrollMyVew(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ScrollMyVew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}
