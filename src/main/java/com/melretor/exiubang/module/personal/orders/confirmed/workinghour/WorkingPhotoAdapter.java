/*
 * Binds each SelectImageEntity in the photo grid to a WorkingPhotoHolder by loading its path as a
 * local file with Picasso, fitted to the view.
 */
package com.melretor.exiubang.module.personal.orders.confirmed.workinghour;

import android.content.Context;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.SelectImageEntity;
import com.melretor.mframework.adapter.BaseViewHolder;
import com.melretor.mframework.adapter.LazyAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WorkingPhotoAdapter extends LazyAdapter {

    private WorkingPhotoHolder workingPhotoHolder;
    private Context context;
    /**
     * Same list passed to the superclass, so position indexes line up with the items the adapter
     * shows.
     */
    private List<SelectImageEntity> data;

    public WorkingPhotoAdapter(Context context, List data, int layoutResId, Class clazz) {
        super(context, data, layoutResId, clazz);
        this.context = context;
        this.data = data;
    }

    @Override
    public void onControlView(BaseViewHolder viewHolder, int position) {
        workingPhotoHolder = (WorkingPhotoHolder) viewHolder;
        // add_photo1 shows while an image loads and stays for any path that fails to load, such as
        // the add tile's.
        Picasso.with(context).load("file://" + data.get(position).getImagePath()).fit().placeholder(R.mipmap.add_photo1).error(R.mipmap.add_photo1).into(workingPhotoHolder.imageView);
    }
}
