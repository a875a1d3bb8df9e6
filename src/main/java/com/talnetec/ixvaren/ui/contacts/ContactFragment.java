/*
 * Lists the names of the current user's organizations, one per row, when the hosting activity is
 * created. Back handling is passed on to the hosting MainActivity.
 */
package com.talnetec.ixvaren.ui.contacts;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.Organization;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.MainActivity;
import com.talnetec.ixvaren.ui.main.BaseMainTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：当前用户所在的组织
 */
public class ContactFragment extends BaseMainTabFragment {

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_main_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> names = new ArrayList<>();
        User user = App.getCurrentUser();
        // If there is no current user or the organization list is null, an empty adapter is still
        // set, so the list simply shows nothing.
        if (user != null && user.getOrganizations() != null) {
            for (Organization organization : user.getOrganizations()) {
                names.add(organization.getName());
            }
        }
        ((ListView) findViewById(R.id.lv)).setAdapter(
                new ArrayAdapter<>(getAct(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * Assumes the host is a MainActivity; the cast fails for any other host.
     */
    public void doBack() {
        ((MainActivity) getAct()).doBack();
    }
}
