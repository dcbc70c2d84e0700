package com.melretor.mframework.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LazyAdapterTest {

    private static OrderImgEntity image(String path) {
        OrderImgEntity image = new OrderImgEntity();
        image.setFilePath(path);
        return image;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bindsHolderFieldsByIdNameAndKeepsTheCallersList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<OrderImgEntity> images = new ArrayList<>();
        OrderWorkImageAdapter adapter = new OrderWorkImageAdapter(activity, images,
                R.layout.item_order_detail_work_images, OrderWorkImageHolder.class);
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        assertNull(adapter.getLastItem());

        OrderImgEntity second = image("upload/b.jpg");
        adapter.add(image("upload/a.jpg"));
        adapter.addAll(List.of(second));
        assertSame(images, adapter.getData());
        assertEquals(2, images.size());
        assertSame(second, adapter.getLastItem());
        assertEquals(2, changes[0]);

        View row = adapter.getView(0, null, new FrameLayout(activity));
        OrderWorkImageHolder holder = (OrderWorkImageHolder) row.getTag();
        assertNotNull(holder.work_image_iv);
        assertSame(row.findViewById(R.id.work_image_iv), holder.work_image_iv);
        assertSame(row, adapter.getView(1, row, new FrameLayout(activity)));

        adapter.removeItem(second);
        adapter.clear();
        assertEquals(0, images.size());
        assertEquals(4, changes[0]);
    }
}
