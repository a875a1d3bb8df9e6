package com.talnetec.ixvaren.util.ui;

/**
 * 网页应用：同WebActivity，标题取自网页
 */
public class WebAppActivity extends WebActivity {
}
