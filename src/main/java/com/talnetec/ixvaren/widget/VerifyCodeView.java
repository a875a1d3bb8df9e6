/*
 * A plain View with the standard code and layout-inflation constructors; it adds no drawing or
 * behaviour of its own.
 */
package com.talnetec.ixvaren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 登录页的验证码视图（LoginActivity 隐藏着它）
 */
public class VerifyCodeView extends View {

    public VerifyCodeView(Context context) {
        super(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
