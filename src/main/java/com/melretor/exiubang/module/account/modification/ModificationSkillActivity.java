/*
 * Shows the full catalogue of skill classes as a multi-select list, pre-checks the ones the shop
 * already has, and saves the selection back to the server. onCreate builds the views and then
 * calls requestMySkill. Its completion callback starts requestSkillList, so the catalogue is
 * matched against the shop's own skills only after that first request ends. The select-all
 * button's tag tracks whether the next press selects or clears every row. Confirming calls
 * postSkill, which joins the selected SNs into one comma list and closes the screen on success.
 */
package com.melretor.exiubang.module.account.modification;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.GoodsClassList;
import com.melretor.exiubang.model.MySkillEntity;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.module.account.consummate.CheckAdapter;
import com.melretor.exiubang.module.account.consummate.SkillListAdapter;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.exiubang.viewholder.SkillListHolder;
import com.melretor.mframework.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ModificationSkillActivity extends EActivity{

	private ListView multichoiceList;
	private ImageButton top_back_btn;
	private Button select_all_btn, bar_right_top_btn;
	/**
	 * These are the tag values for select_all_btn; the tag, not the button text, decides what
	 * toggleSelectAll does next.
	 */
	private final String SELECT_ALL = "select_all";
	private final String DESELECT_ALL = "deselect_all";
	private SkillListAdapter adapter;
	private TextView modification_tv;
	private List<HashMap<String, String>> arrs = new ArrayList<>();
	private List<HashMap<String, Boolean>> boos = new ArrayList<>();
	private List<String> postGoodClassSN=new ArrayList<String>();
	private List<HashMap<String, String>> goodClassSN = new ArrayList<>();
	private CheckAdapter checkAdapter;
	//先请求数据给适配器.
	private ArrayList<GoodsClassList> skillList = new ArrayList<GoodsClassList>();
	//请求我的技能
	private List<MySkillEntity> mySkill;
	//提交的时候，请求先将全部选中传过去，（保存到postSN里，然后再Toast）。
	private String postSN;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modification_skill);
		initView();
		requestMySkill();
	}

	private void initView() {
		multichoiceList = (ListView) findViewById(R.id.multichoiceList);
		adapter = new SkillListAdapter(
				this,
				skillList,
				R.layout.dialog_multichoice_item,
				SkillListHolder.class);
		multichoiceList.setAdapter(adapter);
		multichoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position,long id){
				// Tapping anywhere on a row flips that row's check box, the same as tapping the
				// box itself.
				CheckBox cb = (CheckBox)view.findViewById(R.id.select_skill_cb);
				if (cb.isChecked()) {
					cb.setChecked(false);
				}else{
					cb.setChecked(true);
				}
			}
		});
		select_all_btn = $(R.id.select_all_btn);
		// Starts in select-all mode; requestSkillList may switch it once it knows how many skills
		// the shop already has.
		select_all_btn.setTag(SELECT_ALL);
		// initCommon must run after select_all_btn is found, because it sets the activity as that
		// button's click listener.
		initCommon();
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
		modification_tv.setText("选择经验技能");
		select_all_btn.setOnClickListener(this);
		bar_right_top_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postSkill();
			}
		});
	}

	private void requestSkillList(){
		RequestParams data = new RequestParams();
		data.put("action", "GetGoodsClass");
		HttpUtils.post("https://www.service-host.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject data) {
				// Parsed into a local list that shadows the field of the same name; the results
				// reach the adapter only through addAll at the end.
				List<GoodsClassList> skillList = JSONArray.parseArray(
						data.optJSONArray("goodsclasslist").toString(),
						GoodsClassList.class);
				for(int i = 0;i<skillList.size();i++){
					GoodsClassList gcl = skillList.get(i);
					if(mySkill!=null){
						// Each catalogue entry ends up checked only if some owned skill has the
						// same class name. A match sets true and breaks, so a false from an
						// earlier mismatch is overwritten; e.g. owned [A, B] and entry B gives
						// false, then true.
						for (MySkillEntity mySkillEntity : mySkill) {
							String className = mySkillEntity.getClassName();
							String className2 = gcl.getClassName();
							if(className.equals(className2)){
								gcl.setChecked(true);
								break;
							}else{
								gcl.setChecked(false);
							}
						}
					}else{//没有返回选中技能的时候，设置为false；
						gcl.setChecked(false);
					}
				}
				// 我的技能数量与全部技能相同时，按钮切换为取消全选
				if (mySkill != null && skillList.size() == mySkill.size()) {
					// Only the counts are compared, so e.g. 12 catalogue entries and 12 owned
					// skills put the button into deselect mode.
					select_all_btn.setText(R.string.deselect_all);
					select_all_btn.setTag(DESELECT_ALL);
				}ModificationSkillActivity.this.adapter.addAll(skillList);
			}
			// 当请求失败的时候
			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				super.onFailure(statusCode, throwable);
			}
			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
	}
	
	private void requestMySkill(){
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("action", "GetShopGoodsClass");
		HttpUtils.post("https://www.service-host.example/appservice/Shop.aspx", data, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject data) {
				mySkill = JSONArray.parseArray(data.optJSONArray("shopgoodsclasslist").toString(), MySkillEntity.class);
			}
			@Override
			public void onFinished() {
				// Runs from onFinished rather than onSuccess, so the catalogue loads once this
				// request ends. mySkill is still null if onSuccess never ran, and every entry then
				// starts unchecked.
				requestSkillList();
			}
		});
	}
	
	private void postSkill(){
		List<GoodsClassList> tempSkills = adapter.getSelected();
		// Reset so a second confirm rebuilds the list from scratch; e.g. selected SNs 11 and 12
		// become "11,12". With nothing selected, postSN stays null and an empty string is sent.
		postSN = null;
		for (int i = 0; i < tempSkills.size(); i++) {
				if(i==0){
					postSN=tempSkills.get(i).getSN();
				}else{
					postSN+=","+tempSkills.get(i).getSN();
				}
		}
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("goodsclasssns", postSN==null?"":postSN);
		data.put("password",SharedPreferencesTools.getPassword(this));
		data.put("action", "EditShop");
		HttpUtils.post("https://www.service-host.example/appservice/Shop.aspx", this, data, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject data) {
				if(data.optJSONObject("shopmodel")!=null){
					 com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("shopmodel").toString(),
					 ShopModel.class);
					 // Unlike the other edit screens, success here sets no result; it only shows a
					 // toast before closing.
					 showToast(R.string.edit_success);
					 finish();
				}
			}
			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
	}
	
	private void toggleSelectAll() {
		// The tag always holds SELECT_ALL or DESELECT_ALL, set in initView, requestSkillList or
		// here. One branch runs and changes the button text, the adapter's selection and the tag
		// together.
		String tag = select_all_btn.getTag().toString();
		if (tag.equals(SELECT_ALL)) {
			select_all_btn.setText(R.string.deselect_all);
			adapter.selectAll();
			select_all_btn.setTag(DESELECT_ALL);
		}else if(tag.equals(DESELECT_ALL)){
			select_all_btn.setText(R.string.select_all);
			adapter.deselectAll();
			select_all_btn.setTag(SELECT_ALL);
		}
	}

	@Override
	public void onClick(View v) {
		// The activity itself is select_all_btn's listener, set in initCommon; any other id falls
		// through the switch with no effect.
		switch (v.getId()) {
		case R.id.select_all_btn:
			toggleSelectAll();
			break;
		}
	}

}
