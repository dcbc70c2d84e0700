/*
 * Binds SystemNoticeEntity items to list rows through the LazyAdapter base, which is given the row
 * layout and the SystemNoticeHolder class. For each position, onControlView fills the holder with
 * the notice's date, split into a year/month part and a day part, and its title.
 */
package com.melretor.exiubang.module.settings;

import android.content.Context;

import com.melretor.exiubang.model.SystemNoticeEntity;
import com.melretor.exiubang.viewholder.SystemNoticeHolder;
import com.melretor.mframework.adapter.BaseViewHolder;
import com.melretor.mframework.adapter.LazyAdapter;

import java.util.List;

public class SystemNoticeAdapter extends LazyAdapter {

    private Context context;
    private List<SystemNoticeEntity> data;
    private SystemNoticeHolder holder;

    /**
     * The list handed to the base is the same list kept here and read in onControlView.
     */
    public SystemNoticeAdapter(Context context, List data, int layoutResId, Class clazz) {
        super(context, data, layoutResId, clazz);
        this.context = context;
        this.data = data;
    }

    @Override
    public void onControlView(BaseViewHolder viewHolder, int position) {
        holder = (SystemNoticeHolder) viewHolder;
        SystemNoticeEntity entity = data.get(position);
        String date = entity.getCreateTime();
        // createTime must have at least 10 characters with year, month and day at fixed offsets.
        // For example, a "YYYY-MM-DD hh:mm" value gives "YYYY/MM" and "DD". A shorter string
        // throws StringIndexOutOfBoundsException.
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String yearMonth = year + "/" + month;
        String day = date.substring(8, 10);
        holder.system_notice_date_1_tv.setText(yearMonth);
        holder.system_notice_date_0_tv.setText(day);
        holder.system_notice_title.setText(entity.getTitle());
    }
}
