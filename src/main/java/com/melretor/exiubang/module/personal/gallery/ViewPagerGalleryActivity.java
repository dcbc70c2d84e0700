/*
 * Shows a swipeable, full-page review of order images. The launching screen passes a serialized
 * list of OrderImgEntity and a start index in the intent, and onCreate reads them. initBody then
 * builds one ViewPagerGalleryFragment per entry, each carrying its entity in its arguments, and
 * hands those pages to the ViewPager through ViewPagerGalleryAdapter. The back button in the title
 * bar is the only click handled, and it closes the screen.
 */
package com.melretor.exiubang.module.personal.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.mframework.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 图片回看页面.
 */
public class ViewPagerGalleryActivity extends EActivity implements View.OnClickListener {

	/** 数据的键*/
	public static final String KEY_GALLERY_DATA = "gallery_data_key";

	/** 当前点击的位置的键*/
	public static final String KEY_GALLERY_POSITION = "gallery_position_key";

	/** 点击画廊数据中的数据，加载数据*/
	private ArrayList<OrderImgEntity> data;

	/** 回看界面的当前位置*/
	private int currentPosition;

	/** 回看界面的适配器*/
	private ViewPagerGalleryAdapter adapter;

	/** 回看界面的所有浏览页面*/
	private List<BaseFragment> fragments;

	/*<------------------------------ 控件对象区 ----------------------------->*/

	/** 返回按钮*/
	private ImageButton top_back_btn;

	/** 标题*/
	private TextView bar_title_tv;

	/** 回看控制器*/
	private ViewPager gallery_vp;

	/*<------------------------------ 生命周期区 ----------------------------->*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager_gallery);
		// Must run before initView, because initBody builds the pages from data and jumps to
		// currentPosition.
		getDataFromIntent();
		initView();
	}

	/*<------------------------------ 数据传递区 ----------------------------->*/

	/**
	 * description: 获取画廊数据以及当前位置
	 */
	@SuppressWarnings("unchecked")
	private void getDataFromIntent() {
		Intent intent = getIntent();
		// The list arrives as a Serializable, and the unchecked cast relies on senders putting an
		// ArrayList of OrderImgEntity under this key. A missing extra leaves data null.
		data = (ArrayList<OrderImgEntity>)intent.getSerializableExtra(KEY_GALLERY_DATA);
		// Defaults to 0, the first page, when no position was sent.
		currentPosition = intent.getIntExtra(KEY_GALLERY_POSITION, 0);
	}

	/*<------------------------------ 界面加载区 ----------------------------->*/

	/**
	 * description: 设置界面初始化，包括控件的设置以及数据的配置.
	 */
	private void initView() {
		initCommon();
		initBody();
	}

	/**
	 * 标题设置对象.
	 */
	private void initCommon() {
		bar_title_tv = $(R.id.bar_title_tv);
		bar_title_tv.setText("查看图片");
		top_back_btn = $(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(this);
		// Hides title_layout, so only the bar with the back button and the title remains.
		$(R.id.title_layout).setVisibility(View.GONE);
	}

	private void initBody() {
		gallery_vp = $(R.id.gallery_vp);
		fragments = new ArrayList<>();
		adapter = new ViewPagerGalleryAdapter(getSupportFragmentManager(), fragments);
		// With no list the adapter is never attached, so the pager stays empty instead of failing.
		if(data != null) {
			for (OrderImgEntity entity : data) {
				BaseFragment f = new ViewPagerGalleryFragment();
				Bundle bundle = new Bundle();
				// Each page gets its own entity under the same key that the fragment reads back in
				// onCreate.
				bundle.putSerializable(KEY_GALLERY_DATA, entity);
				f.setArguments(bundle);
				fragments.add(f);
			}
			// The adapter is attached only after every page has been added. setCurrentItem follows
			// it because the pager cannot move before it has an adapter; for example, tapping the
			// third thumbnail sends 2 and opens on the third page.
			gallery_vp.setAdapter(adapter);
			gallery_vp.setCurrentItem(currentPosition);
		}

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_back_btn:
				finish();
				break;
		}
	}
}
