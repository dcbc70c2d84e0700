/*
 * Holds the single ImageView that WorkingPhotoAdapter fills with each grid cell's photo.
 */
package com.melretor.exiubang.module.personal.orders.confirmed.workinghour;

import android.widget.ImageView;

import com.melretor.mframework.adapter.BaseViewHolder;

public class WorkingPhotoHolder extends BaseViewHolder {

    public ImageView imageView;

}
