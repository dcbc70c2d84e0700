/*
 * Backs a multi-select list of GoodsClassList skills and keeps each checked state on the item
 * itself rather than in the row views. onControlView fills a row from its item and writes checkbox
 * changes back to it. That lets getSelected, selectAll and deselectAll work only on the list and
 * then redraw.
 */
package com.melretor.exiubang.module.account.consummate;

import android.content.Context;
import android.widget.CompoundButton;

import com.melretor.exiubang.model.GoodsClassList;
import com.melretor.exiubang.viewholder.SkillListHolder;
import com.melretor.mframework.adapter.LazyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选，选择技能列表
 */
public class SkillListAdapter extends LazyAdapter<GoodsClassList, SkillListHolder> {

    private Context context;
    /**
     * The same list the base adapter holds, so changes to its items show in both.
     */
    private List<GoodsClassList> data;
    private SkillListHolder holder;

    public SkillListAdapter(Context context, List data, int layoutResId, Class clazz) {
        super(context, data, layoutResId, clazz);
        this.data = data;
        this.context = context;
    }

    @Override
    public void onControlView(SkillListHolder viewHolder, final int position) {
        final GoodsClassList item = data.get(position);
        viewHolder.contact_name.setText(item.getClassName());
        // a recycled row still holds the listener of the item it showed before
        viewHolder.select_skill_cb.setOnCheckedChangeListener(null);
        // With the listener detached, this setChecked does not write into any item. The row then
        // shows the state of its current item.
        if(item.isChecked()){
            viewHolder.select_skill_cb.setChecked(true);
        }else{
            viewHolder.select_skill_cb.setChecked(false);
        }
        viewHolder.select_skill_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state on the item and redraws, so recycled rows show the stored
                // value and not a stale checkbox state.
                item.setChecked(isChecked);
                SkillListAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a new list of the checked items in list order; it is empty when nothing is checked.
     */
    public List<GoodsClassList> getSelected() {
        List<GoodsClassList> result = new ArrayList<GoodsClassList>();
        for (GoodsClassList skill : data) {
            if(skill.isChecked()){
                result.add(skill);
            }
        }
        return result;
    }

    public void selectAll() {
        changeAllCheckBoxStatus(true);
    }

    public void deselectAll() {
        changeAllCheckBoxStatus(false);
    }

    /**
     * Sets the flag on every item first and then calls notifyDataSetChanged once, so all rows
     * redraw in a single pass.
     */
    private void changeAllCheckBoxStatus(boolean status) {
        for (int i = 0; i < data.size(); i++) {
            GoodsClassList skill = data.get(i);
            skill.setChecked(status);
        }
        SkillListAdapter.this.notifyDataSetChanged();
    }

}
