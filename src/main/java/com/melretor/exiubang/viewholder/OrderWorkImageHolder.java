/*
 * Holds the single image view of one work-image item.
 */
package com.melretor.exiubang.viewholder;

import android.widget.ImageView;

import com.melretor.mframework.adapter.BaseViewHolder;

public class OrderWorkImageHolder extends BaseViewHolder {
    public ImageView work_image_iv;
}
