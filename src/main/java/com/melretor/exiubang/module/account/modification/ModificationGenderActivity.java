/*
 * Lets the user choose one of two genders through a pair of check boxes and saves the choice as
 * the shop's Gender field. The click listeners keep the two boxes mutually exclusive and store the
 * chosen value in stringPostGender. The confirm button refuses to post while that value is null
 * and otherwise calls postGender. On a reply holding a shopmodel object, the gender is returned
 * with result code 2 and the screen closes.
 */
package com.melretor.exiubang.module.account.modification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;

import org.json.JSONObject;

/**
 * 修改性别
 */
public class ModificationGenderActivity extends EActivity {
	private CheckBox modification_radioB1,modification_radioB2;
	private Button bar_right_top_btn;
	private ImageButton top_back_btn;
	private TextView modification_tv;
	/**
	 * null means no box is checked; only the two click listeners make it non-null, and tapping a
	 * checked box sets it back to null.
	 */
	private String stringPostGender=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_gender);
		initCommon();
		initView();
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
		modification_tv.setText("性别");
		bar_right_top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(stringPostGender==null){
					showToast("请选择性别");
				}else{
					postGender();
				}
			}
		});
	}

	private void initView() {
		modification_radioB1=(CheckBox)findViewById(R.id.modification_radioB1);
		modification_radioB2=(CheckBox)findViewById(R.id.modification_radioB2);
		
		modification_radioB1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click listener runs after the box has toggled, so isChecked reports the new
				// state: tapping a checked box unchecks it and clears the value to null.
				stringPostGender=modification_radioB1.isChecked()?"男":null;
				if(modification_radioB2.isChecked()){
					// setChecked does not fire the other box's OnClickListener, so clearing it
					// here leaves stringPostGender as just set; e.g. with B2 checked, tapping B1
					// leaves B1 checked, B2 cleared and the value "男".
					modification_radioB2.setChecked(false);
				}
			}
		});
		modification_radioB2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stringPostGender=modification_radioB2.isChecked()?"女":null;
				if(modification_radioB1.isChecked()){
					modification_radioB1.setChecked(false);
				}
			}
		});
	}
	
	private void postGender(){
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password",SharedPreferencesTools.getPassword(this));
		data.put("Gender", stringPostGender);
		data.put("action", "EditShop");
		HttpUtils.post("https://www.service-host.example/appservice/Shop.aspx", this, data, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject data) {
				if(data.optJSONObject("shopmodel")!=null){
					 com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(),
					 ShopModel.class);
				Intent result = new Intent();  
		        // The value that was posted is returned unchanged under the key gender, so the
		        // caller gets the same text the server received.
		        result.putExtra("gender", stringPostGender);  
		        setResult(2, result);
				finish();
				}
			}
		});
	}
}
