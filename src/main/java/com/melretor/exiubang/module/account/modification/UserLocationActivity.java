/*
 * Walks the user through a three-step choice of province, city and district, then saves the city
 * and district to the shop account and returns all three to the caller. onCreate builds the list
 * and asks for provinces. Each network response switches the adapter tag, the heading and the
 * right-button text, then fills the list and stores it in mBackCache. The button text decides
 * whether saveOrContinue loads the next level or posts the result. back() looks at which cached
 * levels exist to step up one level or finish, and selections live in the adapter's selected
 * cache, keyed per level.
 */
package com.melretor.exiubang.module.account.modification;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.CityModel;
import com.melretor.exiubang.model.LocationEntity;
import com.melretor.exiubang.model.ProvinceModel;
import com.melretor.exiubang.model.SmallRegionModel;
import com.melretor.exiubang.util.JSONObjectResponse;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.viewholder.UserLocationHolder;
import com.melretor.mframework.okhttp.Jerry;
import com.melretor.mframework.okhttp.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLocationActivity extends EActivity {

    /**
     * These are the keys for mBackCache. Whether the region or the city key is present is how
     * back() tells the current level.
     */
    private static final String KEY_PROVINCE_CACHE = "key_province_cache";
    private static final String KEY_CITY_CACHE = "key_city_cache";
    private static final String KEY_REGION_CACHE = "key_region_cache";
    private List<LocationEntity> mData = new ArrayList<>();

    private ListView location_lv;
    private UserLocationAdapter mAdapter;
    private TextView modification_tv;
    private Button bar_right_top_btn;

    /**
     * Keeps one list per loaded level, so back() can refill the list without a new request. The
     * region and city keys are removed when the user steps back above those levels.
     */
    private Map<String,List<LocationEntity>> mBackCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_location);

        // initView must run first, because requestProvince writes to modification_tv and
        // bar_right_top_btn.
        initView();
        requestProvince();
    }

    private void initView() {
        location_lv = $(R.id.location_lv);
        mAdapter = new UserLocationAdapter(this,mData,R.layout.item_location,UserLocationHolder.class);
        location_lv.setAdapter(mAdapter);



        modification_tv = $(R.id.modification_tv);
        // The on-screen back button shares back() with the hardware key, so both step up one level
        // before leaving.
        $(R.id.top_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        bar_right_top_btn = $(R.id.bar_right_top_btn);
        bar_right_top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveOrContinue();
            }
        });
    }

    private void saveOrContinue() {
        // The display methods set this text, and it encodes the stage: the continue label for
        // province and city, the save label for district.
        String title = bar_right_top_btn.getText().toString();
        if(title.equals(getString(R.string.location_continue))){
            // The adapter tag stays empty until the first province response arrives, so a press
            // before then matches neither branch and does nothing.
            if(ProvinceModel.class.getSimpleName().equals(mAdapter.getTag())){
                LocationEntity provincecache = mAdapter.getSelectedCache().get(UserLocationAdapter.KEY_PROVINCE);
                if(provincecache == null){
                    showToast(R.string.location_please_select_province);
                }else {
                    // Loads cities for the chosen province. The screen switches to the city stage
                    // only once that response arrives.
                    requestCity(provincecache.getLocationSn());
                }
            }else if(CityModel.class.getSimpleName().equals(mAdapter.getTag())){
                LocationEntity citycache = mAdapter.getSelectedCache().get(UserLocationAdapter.KEY_CITY);
                if(citycache == null){
                    showToast(R.string.location_please_select_city);
                }else {
                    requestRegion(citycache.getLocationSn());
                }
            }
        }else if(title.equals(getString(R.string.modification_right_title))){
            // Only the district is checked here. This stage is reached only through requestRegion,
            // which needs a selected city, and cities load only for a selected province.
            Map<String,LocationEntity> map = mAdapter.getSelectedCache();
            LocationEntity province = map.get(UserLocationAdapter.KEY_PROVINCE);
            LocationEntity city = map.get(UserLocationAdapter.KEY_CITY);
            LocationEntity region = map.get(UserLocationAdapter.KEY_REGION);
            if(region == null){
                showToast(R.string.location_please_select_region);
            }else {
                postLocation(province,city,region);
            }
        }
    }

    private void initLocationList() {
        location_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    /**
     * 请求省份列表
     */
    private void requestProvince() {
        // These labels are set here as well as in displayProvince, so they are right while the
        // request is still in flight.
        modification_tv.setText(R.string.location_province);
        bar_right_top_btn.setText(R.string.location_continue);
        RequestParams requestParams = new RequestParams();
        requestParams.put("action","getopenprovince");
        Jerry.load("https://api.example/AppService/Shop.aspx").get(requestParams).result(new JSONObjectResponse() {
            @Override
            public void onCorrectData(JSONObject jsonObject) {

                // displayProvince sets the adapter tag that saveOrContinue checks to pick the
                // province branch.
                displayProvince();
                // parseArray maps each element of openprovincelist onto a ProvinceModel by
                // property name.
                List<ProvinceModel> mLists =  JSONArray.parseArray(jsonObject.getJSONArray("openprovincelist").toJSONString(),ProvinceModel.class);
                if(mLists != null){
                    convertProvince(mLists);
                }
            }
        });
    }

    /**
     * 请求城市列表
     * @param provincesn 省份编号
     */
    private void requestCity(String provincesn) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("ProvinceSN",provincesn);
        requestParams.put("action","GetOpenCity");
        Jerry.load("https://api.example/AppService/Shop.aspx").get(requestParams).result(new JSONObjectResponse() {
            @Override
            public void onCorrectData(JSONObject jsonObject) {

                // Sets the city tag and labels. back() then relies on the city cache key, written
                // by convertCity, to return to provinces.
                displayCity();

                List<CityModel> mLists =  JSONArray.parseArray(jsonObject.getJSONArray("opencitylist").toJSONString(),CityModel.class);
                if(mLists != null){
                    convertCity(mLists);
                }
            }
        });
    }

    /**
     * Loads the districts of the given city. The response moves the screen to the final stage,
     * where the right button saves instead of continuing.
     */
    private void requestRegion(String citysn) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("citySN",citysn);
        requestParams.put("action","GetOpenRegion");
        Jerry.load("https://api.example/AppService/Shop.aspx").get(requestParams).result(new JSONObjectResponse() {
            @Override
            public void onCorrectData(JSONObject jsonObject) {

                //请求之后,切换到区县显示
                displayRegion();
                // smallregionsn becomes each entry's code, which postLocation later sends as
                // SmallRegionSN.
                List<SmallRegionModel> mLists =  JSONArray.parseArray(jsonObject.getJSONArray("openregionlist").toJSONString(),SmallRegionModel.class);
                if(mLists != null){
                    convertRegion(mLists);
                }
            }
        });
    }

    /**
     * Sends only the city and district codes, together with the shop serial and password read from
     * SharedPreferencesTools. The province travels only in the result Intent.
     */
    private void postLocation(final LocationEntity province, final LocationEntity city, final LocationEntity region) {
        RequestParams data = new RequestParams();
        data.put("CitySN",city.getLocationSn());
        data.put("SmallRegionSN",region.getLocationSn());
        data.put("shopsn", SharedPreferencesTools.getSN(this));
        data.put("password",SharedPreferencesTools.getPassword(this));
        data.put("action","EditShop");
        Jerry.with(this).load("https://api.example/appservice/Shop.aspx").post(data).result(new JSONObjectResponse() {
            @Override
            public void onCorrectData(JSONObject jsonObject) {
                showToast(R.string.edit_success);
                // 回传选中的地区
                Intent data = new Intent();
                data.putExtra(UserLocationAdapter.KEY_PROVINCE,province);
                data.putExtra(UserLocationAdapter.KEY_CITY,city);
                data.putExtra(UserLocationAdapter.KEY_REGION,region);
                setResult(RESULT_OK,data);
                // setResult comes before finish() so the caller receives RESULT_OK along with the
                // three entities.
                finish();
            }
        });
    }


    /**
     * 转换实体
     */
    private void convertProvince(List<ProvinceModel> mLists){

        // tmp receives the same entity objects that are passed to the adapter. back() re-adds
        // those objects, so their checked flags carry over.
        List<LocationEntity> tmp = new ArrayList<>();
        mAdapter.clear();
        for (ProvinceModel mList : mLists) {
            LocationEntity entity = new LocationEntity();
            // The tag names the level. The adapter's click handler uses it to choose which
            // selected-cache key to fill.
            entity.setTag(ProvinceModel.class.getSimpleName());
            entity.setLocationName(mList.getRegionname());
            entity.setLocationSn(mList.getProvincesn());
            // Every entry starts unchecked. At most one per level then becomes checked, through
            // checkOthers.
            entity.setChecked(false);
            tmp.add(entity);
            mAdapter.add(entity);
        }
        // Replaces any earlier province list stored under the same key.
        mBackCache.put(KEY_PROVINCE_CACHE,tmp);
    }

    /**
     * Does the same conversion as convertProvince, but for cities, with citysn becoming each
     * entity's code.
     */
    private void convertCity(List<CityModel> mLists){
        mAdapter.clear();
        List<LocationEntity> tmp = new ArrayList<>();
        for (CityModel mList : mLists) {
            LocationEntity entity = new LocationEntity();
            entity.setTag(CityModel.class.getSimpleName());
            entity.setLocationName(mList.getRegionname());
            entity.setLocationSn(mList.getCitysn());
            entity.setChecked(false);
            mAdapter.add(entity);
            tmp.add(entity);
        }
        mBackCache.put(KEY_CITY_CACHE,tmp);
    }

    /**
     * Does the same conversion for districts, with smallregionsn becoming each entity's code.
     */
    private void convertRegion(List<SmallRegionModel> mLists){
        mAdapter.clear();
        List<LocationEntity> tmp = new ArrayList<>();
        for (SmallRegionModel mList : mLists) {
            LocationEntity entity = new LocationEntity();
            entity.setTag(SmallRegionModel.class.getSimpleName());
            entity.setLocationName(mList.getRegionname());
            entity.setLocationSn(mList.getSmallregionsn());
            entity.setChecked(false);
            mAdapter.add(entity);
            tmp.add(entity);
        }
        // The presence of this key marks the district stage for back().
        mBackCache.put(KEY_REGION_CACHE,tmp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handle = false;
        switch (keyCode){
            // The back key is routed to back() instead of the default handling, so it steps up a
            // level before the activity closes.
            case KeyEvent.KEYCODE_BACK:
                back();
                break;
            default:
                handle = super.onKeyDown(keyCode, event);
                break;
        }

        return handle;
    }

    /**
     * Each display method sets the adapter tag read by saveOrContinue, the heading, and the button
     * label that chooses between continue and save. They are called from the response handlers and
     * from back().
     */
    private void displayProvince(){
        mAdapter.setTag(ProvinceModel.class.getSimpleName());
        modification_tv.setText(R.string.location_province);
        bar_right_top_btn.setText(R.string.location_continue);
    }

    private void displayCity(){
        mAdapter.setTag(CityModel.class.getSimpleName());
        modification_tv.setText(R.string.location_city);
        bar_right_top_btn.setText(R.string.location_continue);
    }

    private void displayRegion(){
        mAdapter.setTag(SmallRegionModel.class.getSimpleName());
        modification_tv.setText(R.string.location_region);
        bar_right_top_btn.setText(R.string.modification_right_title);
    }

    /**
     * Checks the deepest cached level first. For example, after cities and districts have loaded,
     * the first press clears the district selection, refills the city list and drops the district
     * cache. The second press clears the city selection and refills the provinces, and the third
     * finishes the activity.
     */
    private void back(){
        if(mBackCache.get(KEY_REGION_CACHE) != null){
            mAdapter.clear();
            mAdapter.clearCache(UserLocationAdapter.KEY_REGION);
            // The city list was stored earlier by convertCity, because the district stage is only
            // reached from the city stage.
            for (LocationEntity entity : mBackCache.get(KEY_CITY_CACHE)) {
                mAdapter.add(entity);
            }
            mBackCache.remove(KEY_REGION_CACHE);
            displayCity();
        }else if(mBackCache.get(KEY_CITY_CACHE) != null){
            mAdapter.clear();
            // Only the city selection is dropped. The province choice stays in the selected cache
            // and can be reused by pressing continue again.
            mAdapter.clearCache(UserLocationAdapter.KEY_CITY);
            for (LocationEntity entity : mBackCache.get(KEY_PROVINCE_CACHE)) {
                mAdapter.add(entity);
            }
            mBackCache.remove(KEY_CITY_CACHE);
            displayProvince();
        }
        else {
            finish();
        }
    }
}
