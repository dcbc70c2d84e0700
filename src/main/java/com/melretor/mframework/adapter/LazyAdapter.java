/*
 * Binds a list owned by the caller to an adapter view. getView inflates one row layout, fills a
 * holder by reflection once for each new row, stores the holder in the row's tag, and calls
 * onControlView on every bind. The list is kept by reference, so the mutators here and outside
 * edits act on the same list; only the mutators here refresh the view.
 */
package com.melretor.mframework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 列表适配器：加载列表项布局，创建 holder 并把它的 public 控件字段按同名 id 找到的控件填入，
 * 再由子类在 onControlView 中设置内容。使用传入的列表本身，修改数据的方法会刷新列表。
 */
public abstract class LazyAdapter<T, H extends BaseViewHolder> extends BaseAdapter {

    private final Context context;
    private final List<T> data;
    private final int layoutResId;
    /**
     * Must have a no-argument constructor, because createHolder builds it through reflection.
     */
    private final Class<H> holderClass;

    public LazyAdapter(Context context, List<T> data, int layoutResId, Class<H> holderClass) {
        this.context = context;
        this.data = data;
        this.layoutResId = layoutResId;
        this.holderClass = holderClass;
    }

    public abstract void onControlView(H viewHolder, int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated, so reflection runs once
            // per row, not once per bind.
            holder = (H) convertView.getTag();
        }
        onControlView(holder, position);
        return convertView;
    }

    private H createHolder(View itemView) {
        try {
            H holder = holderClass.getDeclaredConstructor().newInstance();
            // getFields returns public fields only, inherited ones included; fields that are not
            // public stay null.
            for (Field field : holderClass.getFields()) {
                if (View.class.isAssignableFrom(field.getType())) {
                    // The field name serves as the id name, so a field called title_tv is bound to
                    // the view with id title_tv in the app package.
                    int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
                    // getIdentifier returns 0 for an unknown name; such a field is left null
                    // instead of causing an error.
                    if (id != 0) {
                        field.set(holder, itemView.findViewById(id));
                    }
                }
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a missing no-argument constructor, come out of getView
            // as an unchecked exception.
            throw new IllegalStateException("cannot create " + holderClass, e);
        }
    }

    /**
     * 最后一项，列表为空时为 null
     */
    public T getLastItem() {
        return data.isEmpty() ? null : data.get(data.size() - 1);
    }

    public List<T> getData() {
        return data;
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        // Appends in the order the items have, then refreshes once.
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // Removes the first element that equals item; when none matches, the list is unchanged but
        // the view is still refreshed.
        data.remove(item);
        notifyDataSetChanged();
    }
}
