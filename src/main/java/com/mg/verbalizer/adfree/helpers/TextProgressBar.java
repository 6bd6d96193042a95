/*
 * Draws the bar as usual, then the text on top in white at 16 scaled pixels, centred both ways.
 * setText and onDraw are synchronized, so a text set from another thread is read whole.
 */
package com.mg.verbalizer.adfree.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar that shows a text, such as the rendering percent, centred over the bar.
 */
public class TextProgressBar extends ProgressBar {

    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public synchronized void setText(String text) {
        this.text = text.trim();
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so this puts the middle of the text on the middle of the bar, e.g.
        // height 40, ascent -15 and descent 4 give a baseline of 25.5.
        float y = getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2, y, textPaint);
    }
}
