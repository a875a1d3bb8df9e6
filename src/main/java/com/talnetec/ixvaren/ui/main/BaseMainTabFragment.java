package com.talnetec.ixvaren.ui.main;

import com.talnetec.ixvaren.ui.fragment.BaseFragment;

/**
 * 主界面各个tab的碎片基类
 */
public abstract class BaseMainTabFragment extends BaseFragment {

    /**
     * 再次点击当前tab时刷新
     */
    public void autoRefresh() {
    }
}
