/*
 * Reuses NewPubSelectedImgsAdapter to show picked local images, passing null as the item-click
 * handler.
 */
package com.melretor.exiubang.module.sample.adapter;

import android.content.Context;

import java.util.List;

/**
 * 演示页面中选择的图片，显示本地图片
 */
public class ExampleGridAdapter extends NewPubSelectedImgsAdapter {

    public ExampleGridAdapter(Context context, List<String> list) {
        super(context, list, null);
    }
}
