/*
 * Lets the user photograph or pick the front and back of an ID card, previews each locally, then
 * compresses and uploads every chosen side, while loading the images already stored on the server
 * each time the screen resumes. Tapping a card area opens a popup that records the side in
 * clickType. The camera or gallery choice then starts an activity with a side-specific request
 * code, and onActivityResult routes that code into frontPath or backPath. Each path goes through
 * CompressTask and then postImage, and the screen closes once both sides have reported a
 * successful upload.
 */
package com.melretor.exiubang.module.account.consummate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.interfaces.CompressAsyncTaskListener;
import com.melretor.exiubang.model.IDCardEntity;
import com.melretor.exiubang.module.CompressTask;
import com.melretor.exiubang.photos.activities.MultiImageSelectorActivity;
import com.melretor.exiubang.photos.utils.FileUtils;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传身份证
 */
public class UpLoadIDCardActivity extends EActivity implements
		android.view.View.OnClickListener {

	/**
	 * Kept so the popup has an anchor view for showAtLocation.
	 */
	private View parentView;
	// common
	private TextView bar_title_tv;
	private Button bar_right_top_btn;
	private ImageButton top_back_btn;

	/**
	 * These final Strings have constant initializers, which is what lets them serve as case labels
	 * in the switch statements on clickType and paramsType.
	 */
	private final String CLICK_TYPE_FRONT = "card_front";
	/**
	 * The four request codes must all differ, since handleRequestCode tells side and source apart
	 * only by the returned code.
	 */
	private final int CAMERA_REQUEST_CODE_FRONT = 8755;
	private final int PHOTO_REQUEST_CODE_FRONT = 5240;
	/**
	 * Sent as the datatype form field and also compared with each server entry's DataType in
	 * requestIDCard, so both sides must use the same strings.
	 */
	private final String PARAMS_FRONT = "IDCardFront";

	private final String CLICK_TYPE_BACK = "card_back";
	private final int CAMERA_REQUEST_CODE_BACK = 13124;
	private final int PHOTO_REQUEST_CODE_BACK = 12888;
	private final String PARAMS_BACK = "IDCardBack";

	/**
	 * Prepended to plain filesystem paths so Picasso receives a file URI.
	 */
	private final String START_WITH_FILE = "file://";

	/**
	 * Null until an image has been chosen for that side. When both are set, handleRequestCode
	 * shows the upload button.
	 */
	private String frontPath;
	private String backPath;

	// body
	private ImageView id_card_front_img_iv;
	private ImageView id_card_back_img_iv;

	/**
	 * Show the images already stored on the server, separate from the local previews above.
	 */
	private ImageView id_card_online_front_img_iv;
	private ImageView id_card_online_back_img_iv;

	// popwindow
	private PopupWindow popupWindow;
	/**
	 * tempCameraType holds a copy of the side so dismissPopupWindow can restore clickType before
	 * the popup closes.
	 */
	private String clickType;
	private String tempCameraType;

	/**
	 * Set by openCamera and read back by handleCameraResult, so only the most recent capture is
	 * tracked.
	 */
	private Uri uri;
	private File mTmpFile;

	/**
	 * Each flag turns true when that side's post succeeds and stays true for the life of the
	 * activity.
	 */
	private boolean frontStatus = false;
	private boolean backStatus = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(
				R.layout.activity_upload_id_card, null);
		setContentView(parentView);
		initView();
	}

	private void initView() {
		initCommon();
		initBody();
		initPopupWindow();
	}

	private void initCommon() {
		bar_title_tv = $(R.id.bar_title_tv);
		bar_title_tv.setText("上传身份证");

		bar_right_top_btn = $(R.id.bar_right_top_btn);
		bar_right_top_btn.setText("上传");
		bar_right_top_btn.setOnClickListener(this);
		bar_right_top_btn.setTextColor(getResources().getColor(
				R.color.common_blue));

		top_back_btn = $(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(this);
	}

	private void initBody() {
		id_card_front_img_iv = $(R.id.id_card_front_img_iv);
		id_card_online_front_img_iv = $(R.id.id_card_online_front_img_iv);

		id_card_back_img_iv = $(R.id.id_card_back_img_iv);
		id_card_online_back_img_iv = $(R.id.id_card_online_back_img_iv);

		$(R.id.id_card_front_fl).setOnClickListener(this);
		$(R.id.id_card_back_fl).setOnClickListener(this);
	}

	private void initPopupWindow() {
		// The popup fills the screen, so a tap on the content's parent view (handled below) acts
		// as a dismiss.
		popupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.activity_worker_user_item, null);
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_phone));
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(true);

		$(view, R.id.parent).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		$(view, R.id.item_popupwindows_camera).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopupWindow();
						// dismissPopupWindow has just reassigned clickType from tempCameraType,
						// which holds the side set by showPopupWindow.
						switch (clickType) {
						case CLICK_TYPE_FRONT:
							openCamera(CAMERA_REQUEST_CODE_FRONT);
							break;
						case CLICK_TYPE_BACK:
							openCamera(CAMERA_REQUEST_CODE_BACK);
							break;
						default:
							break;
						}
					}
				});

		$(view, R.id.item_popupwindows_Photo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopupWindow();
						switch (clickType) {
						case CLICK_TYPE_FRONT:
							openPhoto(PHOTO_REQUEST_CODE_FRONT);
							break;
						case CLICK_TYPE_BACK:
							openPhoto(PHOTO_REQUEST_CODE_BACK);
							break;
						default:
							break;
						}
					}
				});
	}

	private void dismissPopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			// Restores the side before dismissing, so the camera and gallery handlers still see
			// the side that was tapped.
			clickType = tempCameraType;
			popupWindow.dismiss();
		}
	}

	/**
	 * Passing the temp file as EXTRA_OUTPUT makes the camera write the full image there. The
	 * result Intent is therefore not needed to find the picture.
	 */
	private void openCamera(int cameraRequestCode) {
		Intent intent = new Intent();
		// 指定开启系统相机的Action
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		mTmpFile = FileUtils.createTmpFile(this);
		uri = Uri.fromFile(mTmpFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, cameraRequestCode);
	}

	/**
	 * Configures the selector with no camera tile and single-select mode. Its result arrives as
	 * the "select_result" list.
	 */
	private void openPhoto(int photoRequestCode) {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", false);
		intent.putExtra("1", 1);
		intent.putExtra("select_count_mode", 1);
		startActivityForResult(intent, photoRequestCode);
	}

	private void showPopupWindow(String clickType) {
		if (popupWindow == null) {
			initPopupWindow();
		}
		// Both fields get the same side. clickType is reset from tempCameraType when the popup is
		// dismissed.
		this.clickType = clickType;
		tempCameraType = clickType;
		popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Gallery results take the first selected path. Camera results read the temp file instead of
	 * data. For example, if the front came from the gallery earlier and the back now comes from
	 * the camera, both paths are non-null and the upload button appears.
	 */
	private void handleRequestCode(int requestCode, Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_CODE_FRONT:
			List<String> frontList = data
					.getStringArrayListExtra("select_result");
			frontPath = frontList.get(0);
			showPhoto(START_WITH_FILE + frontPath, id_card_front_img_iv);
			break;
		case CAMERA_REQUEST_CODE_FRONT:
			frontPath = handleCameraResult(id_card_front_img_iv);
			break;
		case PHOTO_REQUEST_CODE_BACK:
			List<String> backList = data
					.getStringArrayListExtra("select_result");
			backPath = backList.get(0);
			showPhoto(START_WITH_FILE + backPath, id_card_back_img_iv);
			break;
		case CAMERA_REQUEST_CODE_BACK:
			backPath = handleCameraResult(id_card_back_img_iv);
			break;
		default:
			break;
		}
		// The button is only ever made visible here. Nothing hides it again.
		if (frontPath != null && backPath != null) {
			bar_right_top_btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the captured file's path if the file exists, otherwise null, which clears the
	 * caller's stored path for that side.
	 */
	private String handleCameraResult(ImageView target) {

		if (mTmpFile != null) {
			File file = new File(uri.getPath());
			if (file.exists()) {
				String path = uri.getPath();
				showPhoto(START_WITH_FILE + path, target);
				return path;
			}
		}
		return null;
	}

	private void showPhoto(String targetPath, ImageView target) {
		Picasso.with(this).load(targetPath).fit().into(target);
	}

	/**
	 * Uploads whichever sides are set. Each one gets its own compress task and request, so the two
	 * run independently.
	 */
	private void prepareCompressImage() {

		if (frontPath == null && backPath == null) {
			showToast("没有文件可上传");
			return;
		}

		showToast("正在进行压缩并上传");
		if (frontPath != null) {
			compressImageAndPost(frontPath, PARAMS_FRONT);
		}
		if (backPath != null) {
			compressImageAndPost(backPath, PARAMS_BACK);
		}
	}

	/**
	 * paramsType is final so the listener can pass it on. The post starts only when compression
	 * reports the compressed path.
	 */
	private void compressImageAndPost(String imagePath, final String paramsType) {
		CompressAsyncTaskListener taskListener = new CompressAsyncTaskListener() {
			@Override
			public void onTaskDone(String compressImgaePath) {
				postImage(compressImgaePath, paramsType);
			}
		};
		CompressTask compressTask = new CompressTask();
		compressTask.setOnTaskDoneListener(taskListener);
		compressTask.execute(imagePath);
	}

	/**
	 * If the compressed file is missing, put throws FileNotFoundException, which is only logged,
	 * and the request is still sent without a file.
	 */
	private void postImage(String imagePath, final String paramsType) {

		File file = new File(imagePath);

		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("datatype", paramsType);
		try {
			data.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		data.put("action", "EditShopIDCard");

		HttpUtils.post("https://www.shopservice.example/appservice/Shop.aspx", UpLoadIDCardActivity.this,
				data, new JsonResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {
						// Records which side this response belongs to, using the paramsType
						// captured for this request.
						switch (paramsType) {
						case PARAMS_FRONT:
							frontStatus = true;
							break;
						case PARAMS_BACK:
							backStatus = true;
							break;
						default:
							break;
						}
						// The activity finishes only after both flags are true, waiting 800 ms so
						// the toast can be seen. If only the front is ever uploaded, backStatus
						// stays false and the screen stays open.
						if (frontStatus && backStatus) {
							showToast("上传成功");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 800);
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error) {
						super.onFailure(statusCode, error);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}
				});
	}

	/**
	 * Fetches the stored card list. A response without shopidcardlist is ignored.
	 */
	private void requestIDCard() {
		RequestParams data = new RequestParams();
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("action", "GetShopIDCard");

		HttpUtils.post("https://www.shopservice.example/appservice/Shop.aspx", data,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {
						if (data.optJSONArray("shopidcardlist") == null) {
							return;
						}
						List<IDCardEntity> idCardEntityList = JSONArray
								.parseArray(
										data.optJSONArray("shopidcardlist")
												.toString(), IDCardEntity.class);
						for (IDCardEntity idCardEntity : idCardEntityList) {
							// Entries whose DataType matches neither side are skipped. An entry
							// can fill at most one view.
							if (idCardEntity.getDataType().equals(PARAMS_FRONT)) {
								Picasso.with(UpLoadIDCardActivity.this)
										.load(idCardEntity.getFilePath()).fit()
										.into(id_card_online_front_img_iv);
							}
							if (idCardEntity.getDataType().equals(PARAMS_BACK)) {
								Picasso.with(UpLoadIDCardActivity.this)
										.load(idCardEntity.getFilePath()).fit()
										.into(id_card_online_back_img_iv);
							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_btn:
			finish();
			break;
		case R.id.bar_right_top_btn:
			prepareCompressImage();
			break;

		case R.id.id_card_front_fl:
			showPopupWindow(CLICK_TYPE_FRONT);
			break;

		case R.id.id_card_back_fl:
			showPopupWindow(CLICK_TYPE_BACK);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results are ignored, leaving any earlier path for that side in
		// place.
		if (resultCode == RESULT_OK) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			handleRequestCode(requestCode, data);
		}

	}

	@Override
	protected void onPause() {
		// Dismissing here and in onStop and onDestroy keeps the popup from staying attached after
		// the activity leaves the foreground.
		dismissPopupWindow();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		dismissPopupWindow();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		dismissPopupWindow();
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the return from the camera or gallery, so the server
		// images are refreshed each time.
		requestIDCard();
		super.onResume();
	}
}
