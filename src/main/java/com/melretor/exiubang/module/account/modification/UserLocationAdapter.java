/*
 * Binds location entries to rows with a checkbox and a name, and records the tapped entry per
 * level in a map the activity reads when continuing or saving. A tap stores the entity under the
 * key matching its tag, checks it, and unchecks every other row. tag holds the activity's current
 * stage and is only stored here.
 */
package com.melretor.exiubang.module.account.modification;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.melretor.exiubang.model.CityModel;
import com.melretor.exiubang.model.LocationEntity;
import com.melretor.exiubang.model.ProvinceModel;
import com.melretor.exiubang.model.SmallRegionModel;
import com.melretor.exiubang.viewholder.UserLocationHolder;
import com.melretor.mframework.adapter.LazyAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLocationAdapter extends LazyAdapter<LocationEntity,UserLocationHolder> {

    /**
     * These keys are shared with the activity, both for the selected cache and for the result
     * Intent extras.
     */
    public static final String KEY_PROVINCE = "key_province";
    public static final String KEY_CITY = "key_city";
    public static final String KEY_REGION = "key_region";
    private String tag = "";
    /**
     * Holds at most one entity per level, since a new tap on the same level replaces the previous
     * one.
     */
    private Map<String,LocationEntity> mSelectedCache = new HashMap<>();

    public UserLocationAdapter(Context context, List<LocationEntity> data, @LayoutRes int layoutId, Class<UserLocationHolder> clazz) {
        super(context, data, layoutId, clazz);
    }

    @Override
    public void onControlView(final UserLocationHolder viewHolder, int position) {

        final LocationEntity locationEntity = getItem(position);
        // The checkbox state comes from the entity, not the view, so recycled rows show the right
        // state.
        viewHolder.select_location_cb.setChecked(locationEntity.isChecked());
        viewHolder.location_item_root_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The entity's own tag, not the adapter tag, picks the key, so each row is
                // recorded under the level it was built for.
                if(ProvinceModel.class.getSimpleName().equals(locationEntity.getTag())){
                    mSelectedCache.put(KEY_PROVINCE,locationEntity);
                    locationEntity.setChecked(true);
                    viewHolder.select_location_cb.setChecked(locationEntity.isChecked());
                    checkOthers(position);
                }else if(CityModel.class.getSimpleName().equals(locationEntity.getTag())){
                    mSelectedCache.put(KEY_CITY,locationEntity);
                    locationEntity.setChecked(true);
                    viewHolder.select_location_cb.setChecked(locationEntity.isChecked());
                    checkOthers(position);
                }
                else if(SmallRegionModel.class.getSimpleName().equals(locationEntity.getTag())){
                    mSelectedCache.put(KEY_REGION,locationEntity);
                    locationEntity.setChecked(true);
                    viewHolder.select_location_cb.setChecked(locationEntity.isChecked());
                    checkOthers(position);
                }
            }
        });
        viewHolder.location_name_tv.setText(locationEntity.getLocationName());
    }

    /**
     * Unchecks every row except position, then refreshes all rows. For example, with three rows
     * and a tap on index 1, rows 0 and 2 are set unchecked and only row 1 stays checked.
     */
    private void checkOthers(int position) {

        List<LocationEntity> lData = getData();
        for (int i = 0; i < lData.size(); i++) {
            if(position != i){
                lData.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * back() calls this to forget the selection of the level being left.
     */
    public void clearCache(String key){mSelectedCache.remove(key);}

    public Map<String, LocationEntity> getSelectedCache() {
        return mSelectedCache;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
