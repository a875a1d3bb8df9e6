/*
 * Shows the app icon centered as the whole screen, then at once starts the login screen and
 * finishes itself, so the welcome screen is not left on the back stack.
 */
package com.talnetec.ixvaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.talnetec.ixvaren.R;

/**
 * 欢迎页：显示图标后进入登录页
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.icon);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        setContentView(icon);

        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
