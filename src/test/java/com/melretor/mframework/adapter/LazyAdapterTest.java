/*
 * Uses OrderWorkImageAdapter and OrderWorkImageHolder to check the adapter's row handling. For a
 * new row it inflates the given layout, creates the holder class, points each holder view field at
 * the view whose id name matches the field name, and stores the holder as the row's tag. A row
 * passed back as convertView is reused rather than inflated again.
 */
package com.melretor.mframework.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.exiubang.module.personal.orders.OrderWorkImageAdapter;
import com.melretor.exiubang.viewholder.OrderWorkImageHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LazyAdapterTest {

    private static OrderImgEntity image(String path) {
        OrderImgEntity image = new OrderImgEntity();
        image.setFilePath(path);
        return image;
    }

    @Test
    public void bindsHolderFieldsByIdNameAndReusesRows() {
        // A plain set-up Activity supplies a themed context for inflating the row layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Copied into an ArrayList because List.of returns an unmodifiable list.
        List<OrderImgEntity> images = new ArrayList<>(List.of(image("upload/a.jpg"), image("upload/b.jpg")));
        OrderWorkImageAdapter adapter = new OrderWorkImageAdapter(activity, images,
                R.layout.item_order_detail_work_images, OrderWorkImageHolder.class);

        View row = adapter.getView(0, null, new FrameLayout(activity));
        OrderWorkImageHolder holder = (OrderWorkImageHolder) row.getTag();
        assertNotNull(holder.work_image_iv);
        // The field must hold the very view found by the matching id, not just some non-null view.
        assertSame(row.findViewById(R.id.work_image_iv), holder.work_image_iv);
        // Passing the existing row as convertView for position 1 must return the same object, not
        // a fresh inflation.
        assertSame(row, adapter.getView(1, row, new FrameLayout(activity)));
    }
}
