package com.talnetec.ixvaren.ui.home.app.asset_manage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.talnetec.ixvaren.ui.home.app.asset_manage.model.Asset;
import com.talnetec.ixvaren.ui.home.app.asset_manage.model.AssetSearchOption;
import com.talnetec.ixvaren.ui.zbar.ScanTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerAssetActivityTest {
    private final AssetSearchOption option = new AssetSearchOption();

    @Before
    public void setUp() {
        ScanTests.login();
    }

    private ScannerAssetActivity scanned(String code, boolean canEdit) throws Exception {
        AssetSearchActivity.authority = new AssetSearchActivity.Authority(canEdit);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ScannerAssetActivity.class)
                .putExtra("asset_search_option", option);
        final ScannerAssetActivity a = Robolectric.buildActivity(ScannerAssetActivity.class, it).setup().get();
        ScanTests.scan(a, code);
        ScanTests.waitForOutcome(a, () -> false);
        return a;
    }

    @Test
    public void knownCodeOpensTheAsset() throws Exception {
        ScannerAssetActivity a = scanned("ZC-2016-0002", false);
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(AssetDetailActivity.class.getName(), it.getComponent().getClassName());
        Asset asset = (Asset) it.getSerializableExtra("asset_obj");
        assertEquals("台式计算机", asset.getName());
        assertEquals("实验楼B203", asset.getLocation());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownCodeOffersToCreateWhenEditingIsAllowed() throws Exception {
        ScannerAssetActivity a = scanned("ZC-X-1", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("ZC-X-1"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(AssetCreateActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("ZC-X-1", it.getStringExtra("key_string"));
        assertEquals(option.getClass(), it.getSerializableExtra("asset_search_option").getClass());
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownCodeFinishesWhenReadOnly() throws Exception {
        ScannerAssetActivity a = scanned("ZC-X-2", false);
        assertEquals("资产不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
