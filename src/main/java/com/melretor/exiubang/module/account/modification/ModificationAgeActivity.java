/*
 * Lets the user pick an age from 18 to 60 on a PickView and saves it to the server as the shop's
 * Age field. onCreate wires the shared title bar first, then fills the picker. The picker's
 * listener stores the chosen text in age_text, and the confirm button checks it and calls postAge.
 * A successful reply returns the age to the caller with result code 3 under the key age and closes
 * the screen.
 */
package com.melretor.exiubang.module.account.modification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.PickView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 修改年龄
 */
public class ModificationAgeActivity extends EActivity {
	private PickView minute_pv;
	/**
	 * Holds the last value reported by the picker; initView sets it to an empty string, which the
	 * confirm button reads as nothing chosen yet.
	 */
	private String age_text;
	private Button bar_right_top_btn;
	private ImageButton top_back_btn;
	private TextView modification_tv;
	List<String> data = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_age);
		initCommon();
		initView();
	}
	
	private void initView() {
		minute_pv = (PickView) findViewById(R.id.text);
	    data.clear();
        age_text="";
			// Inclusive bounds give 43 entries, "18" through "60", kept as strings so the picked
			// text can be posted unchanged.
			for(int i=18;i<=60;i++){
		        data.add(i+"");  
	  
		    }
		minute_pv.setData(data);
    	
    	minute_pv.setOnSelectListener(new PickView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				age_text = text;
			}
		});
	}

	private void initCommon(){
		bar_right_top_btn=(Button)findViewById(R.id.bar_right_top_btn);
		top_back_btn=(ImageButton)findViewById(R.id.top_back_btn);
		top_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		modification_tv=(TextView)findViewById(R.id.modification_tv);
		modification_tv.setText("年龄");
		bar_right_top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// age_text is set to "" by initView, which onCreate runs right after initCommon,
				// so it is not null by the time a click arrives.
				if(age_text.isEmpty()){
					showToast("请选择年龄");
				}else{
					postAge();
				}
			}
		});
	}
	
	private void postAge(){
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password",SharedPreferencesTools.getPassword(this));
		data.put("Age", age_text);
		data.put("action", "EditShop");
		HttpUtils.post("https://www.service-host.example/appservice/Shop.aspx", this, data, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject data) {
				// Only a reply carrying a shopmodel object counts as success; otherwise the screen
				// stays open with no result set, so the user can confirm again.
				if(data.optJSONObject("shopmodel")!=null){
					 com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(),
					 ShopModel.class);
				Intent result = new Intent();  
		        result.putExtra("age", age_text);  
		        setResult(3, result);
				finish();
				}
			}
		});
	}
}
