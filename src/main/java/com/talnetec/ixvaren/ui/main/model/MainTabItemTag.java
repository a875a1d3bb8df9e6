/*
 * Names the five tabs of the main screen's bottom bar.
 */
package com.talnetec.ixvaren.ui.main.model;

/**
 * 主界面底部的各个tab。
 */
public enum MainTabItemTag {
    MESSAGE, CONTACT, HOME, TEACHING, PROFILE
}
