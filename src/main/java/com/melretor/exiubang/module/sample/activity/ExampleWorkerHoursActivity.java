/*
 * Lets a worker enter an hours fee and pick photos, then confirm in a dialog and move to the
 * unpaid-details screen. The fee, the forwarded "godoor3" text and the chosen paths travel there
 * inside one bundle under "allInfo". The grid list ends with an "a" entry both at first load and
 * after each pick. Tapping a grid cell opens MultiImageSelectorActivity with request code 0x42,
 * and onActivityResult builds a new adapter from the returned paths. The guide overlay is shown
 * once per activity class, tracked through MyPreferences, and is set up in onCreate and shown in
 * onStart.
 */
package com.melretor.exiubang.module.sample.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.sample.MyPreferences;
import com.melretor.exiubang.module.sample.adapter.NewPubSelectedImgsAdapter;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivity;
import com.melretor.mframework.widget.PickView;
import com.melretor.mframework.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 工时费页面
 */
public class ExampleWorkerHoursActivity extends EActivity {

	/**
	 * 两个选项的对话框
	 */
	public static final int LISTITEM_DIALOG_TWO = 3;
	private View parentView;
	private ImageButton top_back_btn;
	private RoundImageView customer_detail_icon_ri;
	private RelativeLayout activity_worker_sign_ID;
	private RelativeLayout activity_worker_sign_age;
	private Button btn_next2;
	private RelativeLayout activity_worker_sign_photo;
	private TextView age_tv;
	private Button go_next;
	/**
	 * Replaced by a new instance after each successful photo pick. The grid shows whichever
	 * adapter was set last.
	 */
	NewPubSelectedImgsAdapter pubSelectedImgsAdapter;
	private ImageView imageView;
	private PopupWindow pop1;
	private PopupWindow pop2;
	private Button item_popupwindows_Photo;
	private Button item_popupwindows_camera;
	private PickView minute_pv;
	private TextView pv_tv_yes;
	private View myview;
	List<String> data = new ArrayList<String>();
	private GridView grid;
	private ImageView call_phone_iv;
	private TextView bar_title_tv;
	private GridView gridView;
	/**
	 * Empty until a pick succeeds, and this is the list sent on. With no pick the next screen gets
	 * an empty list, and after a pick it also carries the trailing "a".
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * The first grid list, holding only the "a" entry, shown before any photo is chosen.
	 */
	private ArrayList<String> mSelectPath1;
	private EditText et_1;
	private EditText et_2;
	/**
	 * 选择照片的requestCode
	 */
	private final static int REQUEST_IMAGE = 0x3c;

	public static Bitmap bitmip;
	private int guideResourceId = 0;
	private boolean guideShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.worker_hours, null);
		setContentView(parentView);
		// Must come before onStart, which reads the guide id in addGuideImage.
		setGuideResId(R.mipmap.ex_gongshifei);
		initView();
		// initAdapter calls grid.setAdapter, and grid is only assigned in initView, so initView
		// has to run first.
		initAdapter();
		initGridView();
	}

	private void initAdapter() {
		mSelectPath1 = new ArrayList<String>();
		// With "a" as the only item the grid has one cell at start, and tapping it opens the
		// picker.
		mSelectPath1.add("a");
		pubSelectedImgsAdapter = new NewPubSelectedImgsAdapter(
				getApplicationContext(), mSelectPath1,null);
		grid.setAdapter(pubSelectedImgsAdapter);

	}

	private void initView() {
		mSelectPath = new ArrayList<String>();
		go_next = (Button) findViewById(R.id.go_next);
		go_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected. Spaces or non-numeric text still pass through
				// to the dialog.
				if (et_1.getText().toString().equals("")) {
					Toast.makeText(ExampleWorkerHoursActivity.this, "请填写工时费", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Because onCreateDialog hands back super's null, the framework caches nothing
					// for this id, so every tap builds a fresh dialog whose title reads the
					// current fee.
					showDialog(LISTITEM_DIALOG_TWO);
				}
			}
		});
		// Assigned after the go_next listener is set, which is fine because the listener reads
		// et_1 only on a click, after initView has finished.
		et_1 = (EditText) findViewById(R.id.et_1);

		bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
		bar_title_tv.setText("工时费");
		top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		grid = (GridView) findViewById(R.id.grid);
		// The transparent selector hides the default highlight on a tapped cell.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initGridView() {
		/**
		 * 这里的imageView是Grid被点击项中的图片
		 */
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// The first tap on a cell opens the picker and attaches the image's listener, which
				// then takes the later taps on the image.
				imageView = (ImageView) view.findViewById(R.id.imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ExampleWorkerHoursActivity.this,
								MultiImageSelectorActivity.class);
						// 是否显示调用相机拍照
						intent.putExtra("show_camera", true);
						intent.putExtra("1", 4);
						intent.putExtra("select_count_mode", 1);

						// The request code must match the 0x42 check in onActivityResult, or the
						// picked photos are ignored.
						startActivityForResult(intent, 0x42);
					}
				});
				// Runs the listener just attached, so the picker also opens on this first tap, not
				// only on later taps on the image.
				imageView.performClick();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request leaves both the grid and mSelectPath unchanged.
		if (requestCode == 0x42 && resultCode == RESULT_OK) {
			// The returned list replaces earlier picks rather than adding to them. For example,
			// picking 2 photos and then 3 leaves 3 paths plus "a".
			mSelectPath = data
					.getStringArrayListExtra("select_result");
			//将mSelectPath的"a"也添进去
			mSelectPath.add("a");
			pubSelectedImgsAdapter = new NewPubSelectedImgsAdapter(getApplicationContext(),
					mSelectPath,null);
			pubSelectedImgsAdapter.notifyDataSetChanged();
			// Setting the new adapter makes the grid redraw from the new list.
			grid.setAdapter(pubSelectedImgsAdapter);

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		addGuideImage();
	}

	public void addGuideImage() {
		// 判断是否是第一次加载应用（根据sp保存的数据）
		View decorView = getWindow().getDecorView();
		// 可以强转为framelayout
		final View view = decorView.findViewById(R.id.my_content_view);
		if (view == null) {
			return;
		}
		// 被第一次加载应用
		if (!MyPreferences.activityIsGuided(this, getClass().getName())) {
			// 获取R.id.my_content_view的父布局
			ViewParent viewParent = view.getParent();
			if (!(viewParent instanceof FrameLayout)) {
				return;
			}
			final FrameLayout parent = (FrameLayout) viewParent;
			// 添加引导图到父布局
			if (guideResourceId != 0 && !guideShown) {
				final ImageView iv = new ImageView(this);
				// Size, scale, picture and dim background are applied only for this resource. For
				// any other id, a bare ImageView is still added and still takes the tap.
				if (guideResourceId == R.mipmap.ex_gongshifei) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					iv.setLayoutParams(params);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setImageResource(guideResourceId);
					iv.setBackgroundColor(Color.parseColor("#80000000"));
				}
				iv.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// 移除引导图
						parent.removeView(iv);
						// 修改数据保存，不是第一次加载应用
						MyPreferences.setIsGuided(getApplicationContext(),
								ExampleWorkerHoursActivity.this.getClass()
										.getName());
					}
				});
				parent.addView(iv);
				// Keeps a restart from adding a second overlay before the first is tapped away.
				guideShown = true;
			}
		}

	}

	protected void setGuideResId(int resId) {
		this.guideResourceId = resId;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// This is the only id that builds a dialog, and the dialog is shown right here instead of
		// being returned.
		case LISTITEM_DIALOG_TWO:
			AlertDialog.Builder listDialog1 = new AlertDialog.Builder(this);

			// The title embeds the entered fee, so input 120 gives "工时费为：120元，确定吗".
			listDialog1.setTitle(
					"工时费为：" + et_1.getText().toString() + "元，确定吗")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									/**
									 * 工人给雇主报的工时费
									 */
									Intent intent = getIntent();
									Intent data = new Intent(
											ExampleWorkerHoursActivity.this,
											UnpaidDetailsSampleActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("hourstext", et_1
											.getText().toString());
									/**
									 * 因为装修类型和进场时间是用intent由前面
									 * activity传过来的，所以需要用bundle再传到下界面
									 */
									bundle.putString("godoor4",
											intent.getStringExtra("godoor3"));
									/**
									 * 因为把选中的照片路径也就是相册里面的照片放进除去a之后的grid里
									 * 所以应该选中的照片应该放进去下界面的grid
									 */
									bundle.putStringArrayList("worker_ptoho_list", mSelectPath);
									// All values go in a single bundle, so the receiving screen
									// must read "allInfo" first and then the keys inside it.
									data.putExtra("allInfo", bundle);
									startActivity(data);
									// Finishing here means going back from the unpaid-details
									// screen skips this one.
									finish();
								}
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();break;
		default:
			break;
		}
		// Super returns null, so showDialog keeps no managed dialog and calls this method again on
		// the next request.
		return super.onCreateDialog(id);
	}

}
