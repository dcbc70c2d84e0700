/*
 * Builds one row for each ShopOrderList in the list given to the constructor. Each row shows the
 * customer name, raw create time, class name, tip amount, order number, a fixed "待确认" status and
 * the customer logo. The list is kept by reference, so getCount and getItem reflect whatever the
 * caller has put in it.
 */
package com.melretor.exiubang.module.personal.orders.unconfirmed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopOrderList;
import com.melretor.mframework.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UnconfirmedListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ShopOrderList> data;
    private PopupWindow pop = null;
    private PopupWindow pop2 = null;

    public UnconfirmedListAdapter(Context context, List<ShopOrderList> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so an id follows the position, not the order, when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each binding
        // starts from a fresh view.
        convertView = inflater.inflate(R.layout.item_confirmed_order_list, null);
        View item_all_list_line = convertView.findViewById(R.id.item_all_list_line1);
        TextView all_order_name_tv1 = (TextView) convertView.findViewById(R.id.all_order_name_tv1);
        TextView OrderNum1 = (TextView) convertView.findViewById(R.id.OrderNum1);
        TextView all_order_time_tv1 = (TextView) convertView.findViewById(R.id.all_order_time_tv1);
        TextView all_order_job_tv1 = (TextView) convertView.findViewById(R.id.all_order_job_tv1);
        TextView all_order_xiaofei_tv1 = (TextView) convertView.findViewById(R.id.all_order_xiaofei_tv1);
        TextView all_order_yuan_tv1 = (TextView) convertView.findViewById(R.id.all_order_yuan_tv1);
        TextView all_order_jine_tv1 = (TextView) convertView.findViewById(R.id.all_order_jine_tv1);
        TextView all_order_ing_tv1 = (TextView) convertView.findViewById(R.id.all_order_ing_tv1);
        RoundImageView all_order_name_iv1 = (RoundImageView) convertView.findViewById(R.id.all_order_name_iv1);

        ShopOrderList map = data.get(position);
        all_order_name_tv1.setText(map.getUserName());
        // The create time is shown as String.valueOf of its raw value, without the relative
        // formatting used on the detail screens.
        all_order_time_tv1.setText(String.valueOf(map.getCreateTime()));
        all_order_job_tv1.setText(map.getClassName());
        // The cast drops the fraction, so a tip of 7.5 shows as "7".
        all_order_jine_tv1.setText((int) map.getOrderTipCash() + "");
        // Every row gets the same status label and the same blue colour.
        all_order_ing_tv1.setText("待确认");
        all_order_ing_tv1.setTextColor(Color.parseColor("#01aef0"));
        item_all_list_line.setBackgroundResource(R.drawable.shape_sign_line);
        OrderNum1.setText(map.getOrderNum());

        // The logo path is appended to the image host. The placeholder shows while the image loads
        // and stays if loading fails.
        Picasso.with(context)
                .load("http://cdn.shop-service.example/" + map.getUserLogo())
                .placeholder(R.mipmap.ch_photo)
                .error(R.mipmap.ch_photo)
                .into(all_order_name_iv1);

        return convertView;
    }

}
