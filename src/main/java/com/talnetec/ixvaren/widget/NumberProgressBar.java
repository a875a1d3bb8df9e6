/*
 * Draws a progress line together with its percentage. The filled part runs from the left edge, the
 * text sits right after it, and the grey remainder runs from the text's end to the right edge.
 * setProgress clamps the value and redraws, and stroke and text sizes scale with screen density.
 */
package com.talnetec.ixvaren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的水平进度条：已完成部分、数字、未完成部分依次画在一条线上。
 */
public class NumberProgressBar extends View {

    private static final int MAX = 100;
    private int progress;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        reachedPaint.setStrokeWidth(2 * density);
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        unreachedPaint.setStrokeWidth(1 * density);
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(10 * density);
    }

    public void setProgress(int progress) {
        // e.g. 150 becomes 100 and -5 becomes 0, so onDraw always gets a value within 0..100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float centerY = getHeight() / 2f;
        // The text width is kept out of the track so the text still fits at 100%: width 300, text
        // 30 and progress 50 give 135.
        float reachedEnd = (getWidth() - textWidth) * progress / MAX;

        canvas.drawLine(0, centerY, reachedEnd, centerY, reachedPaint);
        // ascent is negative, so subtracting half of (descent + ascent) lowers the baseline until
        // the text is centred on the line.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawLine(reachedEnd + textWidth, centerY, getWidth(), centerY, unreachedPaint);
    }
}
