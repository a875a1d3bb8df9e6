/*
 * Holds a process-wide, replaceable authority setting for asset management, read-only by default;
 * each Authority keeps its edit flag fixed from construction.
 */
package com.talnetec.ixvaren.ui.home.app.asset_manage;

import com.talnetec.ixvaren.ui.BaseActivity;

public class AssetSearchActivity extends BaseActivity {

    /**
     * 当前用户在资产管理中的权限，默认只读
     */
    public static Authority authority = new Authority(false);

    public static class Authority {

        private final boolean edit;

        public Authority(boolean edit) {
            this.edit = edit;
        }

        public boolean canEdit() {
            return edit;
        }
    }
}
