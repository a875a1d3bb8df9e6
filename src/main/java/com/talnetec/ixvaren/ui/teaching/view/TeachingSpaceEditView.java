/*
 * Lets the user tick which spaces to follow. setup stores two lists: the followed list, which is
 * the caller's own list, and the list of all spaces. show builds one checkbox per space plus a
 * done label. Tapping done runs dismiss, which compares each tick with the followed list and edits
 * that list in place. It then saves the changed spaces on a background task and reports to the
 * listener. setup must come before show, because show and dismiss read both lists.
 */
package com.talnetec.ixvaren.ui.teaching.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.path.android.jobqueue.Params;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.EasyLocalTask;
import com.talnetec.ixvaren.local.data.TSpaceDao;
import com.talnetec.ixvaren.ui.teaching.model.TSpace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理关注的空间：勾选要关注的空间，锁定的空间不能取消。编辑结果直接写回setup时传入的关注列表。
 */
public class TeachingSpaceEditView extends ScrollView {

    public interface OnDismissListener {
        /**
         * @param listHasChanged 关注列表是否有变化
         * @param spaceToWatch   最后新关注的空间，没有则为null
         */
        void onDismiss(boolean listHasChanged, TSpace spaceToWatch);
    }

    private OnDismissListener onDismissListener;
    /**
     * Held by reference and edited by dismiss, so the caller keeps the result without a copy.
     */
    private List<TSpace> spaces;
    private List<TSpace> allSpaces;
    private LinearLayout container;
    /**
     * Index-aligned with allSpaces: dismiss reads checkbox i as the state of allSpaces.get(i).
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    public TeachingSpaceEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void setup(List<TSpace> spaces, List<TSpace> allSpaces) {
        this.spaces = spaces;
        this.allSpaces = allSpaces;
    }

    /**
     * The rows are rebuilt at once only while the view is visible; otherwise the next show builds
     * them from the new lists.
     */
    public void reset(List<TSpace> spaces, List<TSpace> allSpaces) {
        setup(spaces, allSpaces);
        if (getVisibility() == VISIBLE) {
            show();
        }
    }

    /**
     * True once setup or reset has received two non-null lists.
     */
    public boolean hasSetuped() {
        return spaces != null && allSpaces != null;
    }

    public void show() {
        // Clearing both first stops a repeated show from stacking duplicate rows and keeps the
        // checkbox list aligned with allSpaces.
        container.removeAllViews();
        checkBoxes.clear();
        for (TSpace s : allSpaces) {
            CheckBox cb = new CheckBox(getContext());
            cb.setText(s.getName());
            // contains relies on TSpace.equals to match the same space across the two lists.
            cb.setChecked(spaces.contains(s));
            // Locked spaces keep the box state they were built with, so dismiss never finds a
            // difference for them.
            cb.setEnabled(!s.isLocked());
            container.addView(cb);
            checkBoxes.add(cb);
        }
        TextView tvDone = new TextView(getContext());
        tvDone.setText(R.string.teaching_edit_space_done);
        tvDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        container.addView(tvDone);
        setVisibility(VISIBLE);
    }

    private void dismiss() {
        TSpace spaceToWatch = null;
        final List<TSpace> changed = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            TSpace s = allSpaces.get(i);
            boolean checked = checkBoxes.get(i).isChecked();
            // Only differences count: if A was followed and stays ticked while B gets ticked,
            // changed holds just B.
            if (checked == spaces.contains(s)) {
                continue;
            }
            s.setHasAdded(checked);
            changed.add(s);
            // spaceToWatch ends up as the last newly ticked space in allSpaces order, so ticking B
            // and D reports D.
            if (checked) {
                spaces.add(s);
                spaceToWatch = s;
            } else {
                spaces.remove(s);
            }
        }
        // Hidden before the listener runs, so a listener that calls show again gets a visible
        // view.
        setVisibility(GONE);
        if (!changed.isEmpty()) {
            // New spaces were appended at the end; sorting by TSpace's natural order puts them
            // back in place.
            Collections.sort(spaces);
            // The background task writes only the changed spaces, whose hasAdded flag was updated
            // above on the shared objects.
            new EasyLocalTask<Params, Void>() {
                @Override
                protected Void doInBackground(Params... params) {
                    TSpaceDao.getInstance().insertOrUpdatetspaces(changed);
                    return null;
                }
            }.execute();
        }
        // The listener also fires when nothing changed, then with false and null.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(!changed.isEmpty(), spaceToWatch);
        }
    }
}
