package com.talnetec.ixvaren.ui.main;

import com.talnetec.ixvaren.ui.fragment.BaseFragment;

/**
 * 主界面各个tab的碎片基类
 */
public abstract class BaseMainTabFragment extends BaseFragment {

    /**
     * 刷新tab的内容
     */
    public void autoRefresh() {
    }
}
