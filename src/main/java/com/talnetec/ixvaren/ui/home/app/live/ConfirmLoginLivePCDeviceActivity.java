package com.talnetec.ixvaren.ui.home.app.live;

import com.talnetec.ixvaren.ui.ConfirmLoginActivity;

/**
 * 网页直播（PC端）扫码登录的确认页面，与门户网站的确认页面相同
 */
public class ConfirmLoginLivePCDeviceActivity extends ConfirmLoginActivity {
}
