package com.talnetec.ixvaren.ui.fragment;

/**
 * 筛选/列表类碎片基类
 */
public abstract class BaseFilterFragment extends BaseFragment {
}
