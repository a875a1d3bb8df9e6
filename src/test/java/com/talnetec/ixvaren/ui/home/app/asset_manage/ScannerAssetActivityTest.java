/*
 * Checks what ScannerAssetActivity does with a scanned asset code. A known code opens that asset's
 * details. An unknown code either asks to create the asset or reports that it does not exist,
 * depending on the static edit authority. The helper logs in, sets that authority, launches the
 * activity with a search option, feeds the code through the shared scan helpers, and returns the
 * activity it started.
 */
package com.talnetec.ixvaren.ui.home.app.asset_manage;

import android.content.Intent;

import com.talnetec.ixvaren.ui.home.app.asset_manage.model.Asset;
import com.talnetec.ixvaren.ui.home.app.asset_manage.model.AssetSearchOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.talnetec.ixvaren.ui.zbar.ScanTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerAssetActivityTest {

    private Intent scanned(String code, boolean canEdit) throws Exception {
        login();
        // This is a static field that the activity reads, so it must be set before the activity is
        // built.
        AssetSearchActivity.authority = new AssetSearchActivity.Authority(canEdit);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ScannerAssetActivity.class)
                .putExtra("asset_search_option", new AssetSearchOption());
        ScannerAssetActivity a = Robolectric.buildActivity(ScannerAssetActivity.class, it).setup().get();
        scan(a, code, () -> false);
        // In these tests canEdit is true only for an unknown code, which raises a confirmation
        // prompt naming the code; ok() confirms it.
        if (canEdit) {
            assertTrue(prompt().contains(code));
            ok();
        }
        assertTrue(a.isFinishing());
        // Returns null when nothing was started, as happens for an unknown code without edit
        // rights.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void knownCodeOpensTheAsset() throws Exception {
        Intent it = scanned("ZC-2016-0002", false);
        assertEquals(AssetDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("台式计算机", ((Asset) it.getSerializableExtra("asset_obj")).getName());
    }

    @Test
    public void unknownCodeOffersToCreateWhenEditingIsAllowedElseFinishes() throws Exception {
        Intent it = scanned("ZC-X-1", true);
        assertEquals(AssetCreateActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("ZC-X-1", it.getStringExtra("key_string"));
        assertTrue(it.getSerializableExtra("asset_search_option") instanceof AssetSearchOption);
        // Without edit rights, an unknown code starts nothing and only shows a toast.
        assertNull(scanned("ZC-X-2", false));
        assertEquals("资产不存在", ShadowToast.getTextOfLatestToast());
    }
}
