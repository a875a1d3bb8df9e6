/*
 * Lists the names of the current user's service accounts in a plain ListView, reading them from
 * ServingDao each time the tab resumes or autoRefresh is called.
 */
package com.talnetec.ixvaren.ui.message;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.data.ServingDao;
import com.talnetec.ixvaren.model.MessageGroup;
import com.talnetec.ixvaren.ui.main.BaseMainTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：当前用户的服务号
 */
public class MessageFragment extends BaseMainTabFragment {

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_main_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after changes made while another screen
        // was showing.
        autoRefresh();
    }

    @Override
    public void autoRefresh() {
        // A fresh adapter is built from a new name list on every call, so nothing from the
        // previous list is kept; an empty result shows an empty list.
        List<String> names = new ArrayList<>();
        for (MessageGroup group : ServingDao.getInstance().getServings()) {
            names.add(group.getName());
        }
        ((ListView) findViewById(R.id.lv)).setAdapter(
                new ArrayAdapter<>(getAct(), android.R.layout.simple_list_item_1, names));
    }
}
