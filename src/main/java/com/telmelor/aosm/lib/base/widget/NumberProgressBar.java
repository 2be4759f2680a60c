/*
 * Draws a horizontal progress bar as a reached segment starting at the left padding, the "N%"
 * label just after it, and an unreached segment running to the right padding. setProgress clamps
 * the value and requests a redraw. onMeasure sizes the height from the bar or the text line,
 * whichever is taller. onDraw works out every position again on each draw from the current width
 * and the width of the current label.
 */
package com.telmelor.aosm.lib.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {
    /**
     * Divisor that turns progress into a fraction of the usable width.
     */
    private static final int MAX = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    /**
     * Gap placed on both sides of the label.
     */
    private final float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once, with the display metrics at construction; for example, at
        // density 2 the bar is 4 px high and the gap is 6 px.
        barHeight = dp(2);
        textOffset = dp(3);
        reachedPaint.setColor(Color.parseColor("#29A9FB"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#29A9FB"));
        // Given in sp, so the label follows the user's font scale as well as the density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * progress is a percentage; values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        // Clamps before storing, so 150 becomes 100 and -5 becomes 0; invalidate makes the new
        // value show on the next draw.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The taller of the bar and the label's line height, plus vertical padding; resolveSize
        // then applies the parent's exact or at-most limit, while the width takes whatever the
        // width spec gives.
        int height = (int) Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        // Subtracts the label and both gaps so that at 100 the label still ends at the right
        // padding. Example: width 300, no padding, "50%" 24 px wide, gap 6, gives usable 264,
        // reachedEnd 132, label start 138, unreached start 168.
        float usable = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 2 * textOffset;
        float reachedEnd = left + usable * progress / MAX;
        float centerY = getHeight() / 2f;
        // At 0 no reached segment is drawn and the label starts one gap after the left padding.
        if (progress > 0) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
        // centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100 the unreached start lands exactly on the right padding edge, so this test fails
        // and no empty segment is drawn.
        if (unreachedStart < getWidth() - getPaddingRight()) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, getWidth() - getPaddingRight(), centerY + barHeight / 2, unreachedPaint);
        }
    }
}
