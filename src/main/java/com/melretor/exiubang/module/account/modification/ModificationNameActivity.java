/*
 * Lets the user type a new name and saves it as the shop's ShopName field. The confirm button
 * rejects an empty field; otherwise postName sends the text along with the stored shop SN and
 * password. A reply holding a shopmodel object returns the name with result code 1 and closes the
 * screen.
 */
package com.melretor.exiubang.module.account.modification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 修改用户名字
 */
public class ModificationNameActivity extends EActivity {
	private Button bar_right_top_btn;
	private ImageButton top_back_btn;
	private TextView modification_tv;
	private EditText item_name_et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_name);
		initCommon();
		initView();
	}
	private void initView() {
		item_name_et=(EditText)findViewById(R.id.item_name_et);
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
		bar_right_top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero-length text is rejected; a name made only of spaces is posted exactly
				// as typed.
				if(item_name_et.getText().toString().isEmpty()){
					showToast("请输入姓名");
				}else{
					//修改姓名调用
					postName();
				}
			}
		});
	}
	private void postName(){
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password",SharedPreferencesTools.getPassword(this));
		data.put("ShopName", item_name_et.getText().toString());
		data.put("action", "EditShop");
		HttpUtils.post("https://www.service-host.example/appservice/Shop.aspx", this, data, new JsonResponseHandler(){
			@Override
			public void onSuccess(JSONObject data) {
				// Without a shopmodel object in the reply nothing happens, and the screen stays
				// open for another try.
				if(data.optJSONObject("shopmodel")!=null){
					 com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(),
					 ShopModel.class);
				Intent result = new Intent();  
		        // The name is read again from the field when the reply arrives, so the returned
		        // text is whatever the field holds at that moment.
		        result.putExtra("name", item_name_et.getText().toString());  
		        setResult(1, result);
				finish();
				}
			}
		});
	}
}
