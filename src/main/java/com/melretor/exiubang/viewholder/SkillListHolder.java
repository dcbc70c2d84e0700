/*
 * Holds a text view and a selection checkbox for one skill-list row.
 */
package com.melretor.exiubang.viewholder;

import android.widget.CheckBox;
import android.widget.TextView;

import com.melretor.mframework.adapter.BaseViewHolder;

public class SkillListHolder extends BaseViewHolder {
    public TextView contact_name;
    public CheckBox select_skill_cb;
}
