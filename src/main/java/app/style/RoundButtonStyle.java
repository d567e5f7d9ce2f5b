/*
 * Toast style with a translucent black, round-cornered background and spacing taken from dimension
 * resources. Each getter reads the resources of the context it is given, so the sizes follow that
 * context's display density.
 */
package app.style;

import com.hjq.toast.style.BlackToastStyle;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.alneto.app.R;

/**
 *    desc   : 圆形按钮风格
 */
public final class RoundButtonStyle extends BlackToastStyle {

    @Override
    public Drawable getBackgroundDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        // The alpha byte 0x88 is 136 of 255, about 53% opaque black.
        drawable.setColor(0x88000000);
        // The dimension is read in pixels and then converted as dip again. For example, 48 dp at
        // density 3 gives 144 px, which becomes a radius of 432 px.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int) context.getResources().getDimension(R.dimen.button_circle_size), context.getResources().getDisplayMetrics()));
        return drawable;
    }

    @Override
    public int getHorizontalPadding(Context context) {
        // The padding and text size come from sp dimensions converted to pixels, and the int casts
        // drop any fraction.
        return (int) context.getResources().getDimension(R.dimen.sp_24);
    }

    @Override
    public float getTextSize(Context context) {
        return context.getResources().getDimension(R.dimen.sp_14);
    }

    @Override
    public int getVerticalPadding(Context context) {
        return (int) context.getResources().getDimension(R.dimen.sp_16);
    }
}
