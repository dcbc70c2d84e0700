/*
 * Adapter that fills a grid with one image cell per order photo entry. The activity hands it the
 * parsed photo list and binds it to the grid. getView builds a fresh cell for a position and has
 * Picasso load that entry's file path, joined to a fixed base address, scaled to fit the image
 * view.
 */
package com.melretor.exiubang.module.personal.orders.unpaid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.OrderImgEntity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Unpaidphotoadapter
 */
public class UnpaidConstructionPhotoAdapter extends BaseAdapter {


    /*图片集合*/
    private List<OrderImgEntity> mImgIdArr = new ArrayList<>();
    /*布局加载器*/
    private LayoutInflater inflater= null;
    private Context context;

    /**
     * Keeps the caller's list reference, so later changes to that list show up after
     * notifyDataSetChanged.
     */
    public UnpaidConstructionPhotoAdapter(Context context,List<OrderImgEntity> imgId) {
        this.mImgIdArr = imgId;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The grid shows exactly as many cells as the list has entries; an empty list gives an
        // empty grid.
        return mImgIdArr.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new grid_item view is inflated for every call, with no parent attached at inflate
        // time.
        View view = inflater.inflate(R.layout.grid_item, null);
        ImageView image = (ImageView) view.findViewById(R.id.gridview_img);

        OrderImgEntity orderImg = mImgIdArr.get(position);
         // fit() defers the load until the image view has been measured, then resizes the picture
         // to the view's bounds.
         Picasso.with(context).load("http://www.repairs.example/" + orderImg.getFilePath()).fit().into(image);

        return view;
    }

    /**
     * 类 描述 保存数据的类
     *
     */
    private class ViewHolder {
        ImageView image = null;
    }

}
