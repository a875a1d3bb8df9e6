package com.talnetec.ixvaren.ui.teaching;

import com.talnetec.ixvaren.ui.fragment.BaseFragment;

/**
 * 教学频道碎片基类
 */
public abstract class BaseTeachingChannelFragment extends BaseFragment {
}
