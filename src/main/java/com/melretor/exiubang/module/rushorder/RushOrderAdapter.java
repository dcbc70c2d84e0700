/*
 * Fills one delivery-order row per position from a ShopOrderDeliverList entry into a
 * RushOrderListHolder. It sets text fields, shows a distance line in whole kilometres, and loads
 * the goods-class logo with Picasso, using a fallback image while loading and on error. Tapping
 * the address opens the map screen at the order's coordinates unless LatLngUtil.isAllZero rejects
 * them.
 */
package com.melretor.exiubang.module.rushorder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.melretor.exiubang.R;
import com.melretor.exiubang.external.amap.AMapActivity;
import com.melretor.exiubang.model.ShopOrderDeliverList;
import com.melretor.exiubang.util.LatLngUtil;
import com.melretor.exiubang.util.MathUtil;
import com.melretor.exiubang.util.PrettyTimeUtil;
import com.melretor.exiubang.viewholder.RushOrderListHolder;
import com.melretor.mframework.adapter.LazyAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RushOrderAdapter extends LazyAdapter<ShopOrderDeliverList, RushOrderListHolder> {

    private Context context;
    /**
     * Overwritten on every bind, so the click listener uses the final local order instead of this
     * field.
     */
    private RushOrderListHolder holder;
    private List<ShopOrderDeliverList> data;

    public RushOrderAdapter(Context context, List data, int layoutResId, Class clazz) {
        super(context, data, layoutResId, clazz);
        this.context = context;
        this.data = data;
    }

    @Override
    public void onControlView(RushOrderListHolder viewHolder, int position) {


        holder = viewHolder;
        final ShopOrderDeliverList shopOrderDeliverList = data.get(position);
        //添加数据
        holder.order_create_time_tv.setText(PrettyTimeUtil.timeBeforeNow(shopOrderDeliverList.getCreateTime()) + "");
        holder.order_tips_tv.setText(MathUtil.getFloat2Decimal(shopOrderDeliverList.getOrderTipCash()) + "");
        holder.order_type_tv.setText(shopOrderDeliverList.getUserName() + "");
        holder.order_name_tv.setText(shopOrderDeliverList.getClassName() + "");
        holder.order_address_tv.setText(shopOrderDeliverList.getOrderAddress() + "");

        holder.order_address_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LatLng latLng = new LatLng(shopOrderDeliverList.getOrderLat(), shopOrderDeliverList.getOrderLng());

                // Coordinates are built as (lat, lng); the map screen is opened only when
                // LatLngUtil.isAllZero returns false.
                if (!LatLngUtil.isAllZero(latLng)) {
                    Intent intent = new Intent(context, AMapActivity.class);
                    intent.putExtra("amap_lat_lng", latLng);
                    context.startActivity(intent);
                }
            }
        });


        // The cast applies before the division, so 1999.7 m becomes 1999 and then 1 km. Anything
        // under 1000 m gives 0 and hides the distance view.
        int dis = (int) shopOrderDeliverList.getDistanceToUser() / 1000;
        if (dis != 0) {
            holder.distance_tv.setVisibility(View.VISIBLE);
            String distance = "距离" + dis + "km";
            holder.distance_tv.setText(distance);
        } else {
            holder.distance_tv.setVisibility(View.GONE);
        }

        //图片
        Picasso.with(context).load("http://www.app.example/" + data.get(position).getGoodsClassLogo())
                .error(R.mipmap.ch_photo).placeholder(R.mipmap.ch_photo).into(holder.order_icon_riv);

    }
}
