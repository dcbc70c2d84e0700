/*
 * Passes a list of local image paths and an item-click handler straight to
 * NewPubSelectedImgsAdapter and adds no behaviour of its own.
 */
package com.melretor.exiubang.photos.adapters;

import android.content.Context;

import com.melretor.exiubang.module.sample.adapter.NewPubSelectedImgsAdapter;

import java.util.List;

/**
 * 选择的图片：本地图片路径，最后的 "a" 为添加图片的按钮
 */
public class PubSelectedImgsAdapter extends NewPubSelectedImgsAdapter {

    public PubSelectedImgsAdapter(Context context, List<String> list, OnItemClickClass onItemClickClass) {
        super(context, list, onItemClickClass);
    }
}
