/*
 * Holds the one image view that CompletedPhotoAdapter fills with an order photo.
 */
package com.melretor.exiubang.module.personal.orders.completed;

import android.widget.ImageView;

import com.melretor.mframework.adapter.BaseViewHolder;

/**
 * 订单图库
 * 
 */
public class CompletedPhotoViewHolder extends BaseViewHolder {

	public ImageView gridview_img1;

}
