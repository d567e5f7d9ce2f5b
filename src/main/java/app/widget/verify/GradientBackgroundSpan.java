/*
 * Replaces its text with a rounded rectangle filled by a diagonal gradient and draws the text on
 * top in a fixed color. The chip is the text width plus 20 px wide with the text inset 10 px,
 * leaving 10 px of padding on each side.
 */
package app.widget.verify;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class GradientBackgroundSpan extends ReplacementSpan {

    private final int startColor;
    private final int endColor;
    private final int textColor;
    private final int radius;

    public GradientBackgroundSpan(int startColor, int endColor, int textColor, int radius) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();

        // The gradient runs from the chip's top-left to its bottom-right corner; MIRROR tiling
        // only affects points outside that span.
        LinearGradient linearGradient = new LinearGradient(x, top,
                x + ((int) paint.measureText(text, start, end) + 20),
                bottom, startColor, endColor, Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
        RectF rectF = new RectF(x, top,
                (int) paint.measureText(text, start, end) + 20 + x
                , bottom);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        //绘制文字
        paint.setShader(null);
        // The shader is cleared before the text so glyphs draw in textColor; the paint's original
        // color is restored afterwards for the rest of the line.
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + 10, y, paint);
        paint.setColor(color);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @NonNull Paint.FontMetricsInt fm) {
        // Must match the rectangle width in draw; fm is left unchanged, so line height comes from
        // the font. Text measuring 50.7 px takes (int) 50.7 + 20 = 70 px.
        return ((int) paint.measureText(text, start, end) + 20);
    }
}
