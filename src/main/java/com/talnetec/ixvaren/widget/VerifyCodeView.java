package com.talnetec.ixvaren.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 画出一串随机验证码的视图
 */
public class VerifyCodeView extends View {
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(getHeight() * 0.7f);
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(code, getWidth() / 2f, y, paint);
    }
}
