/*
 * One gallery page. It takes its OrderImgEntity from the fragment arguments and starts a Picasso
 * download of that entity's file path on the server. When the bitmap arrives, it resizes the
 * ImageView so the picture fills the screen width and keeps its aspect ratio. A failed load or the
 * placeholder stage does nothing, which leaves the view empty.
 */
package com.melretor.exiubang.module.personal.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.OrderImgEntity;
import com.melretor.mframework.base.BaseFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Description: 画廊控件的子页面.
 */
public class ViewPagerGalleryFragment extends BaseFragment{

	/** 主视图*/
	private View parentView;

	/** 控件对象*/
	private ImageView view_pager_gallery_iv;

	/** 对象数据*/
	private OrderImgEntity orderImgEntity;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Reads the entity that ViewPagerGalleryActivity put in the arguments; getArguments must
		// be non-null, which holds for pages built there.
		orderImgEntity = (OrderImgEntity)getArguments().getSerializable(ViewPagerGalleryActivity.KEY_GALLERY_DATA);
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_view_pager_gallery, null);
		view_pager_gallery_iv = $(parentView, R.id.view_pager_gallery_iv);
		orderImgEntity = (OrderImgEntity)getArguments().getSerializable(ViewPagerGalleryActivity.KEY_GALLERY_DATA);
		// Loading into a Target rather than straight into the ImageView lets onBitmapLoaded size
		// the view before showing the bitmap. Picasso keeps only a weak reference to a Target, so
		// holding it in a field keeps it alive until the load finishes.
		Picasso.with(getActivity()).load("http://www.repairs.example/" + orderImgEntity.getFilePath()).into(target);
		return parentView;
	}

	/** 按屏幕宽度等比缩放图片高度后显示*/
	private Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// Height-to-width ratio. For example, a bitmap 800 wide and 600 high gives 0.75, so on
			// a screen 1080 pixels wide the view height becomes 810.
			float bitmapSize =  (float)bitmap.getHeight()/bitmap.getWidth();
			DisplayMetrics dm = view_pager_gallery_iv.getResources().getDisplayMetrics();
			int screenWidth = dm.widthPixels;
			int realDestinHeight = (int)((screenWidth) * bitmapSize);
			// The cast requires the ImageView's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) view_pager_gallery_iv.getLayoutParams();
			mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			mParams.height = realDestinHeight;
			view_pager_gallery_iv.setLayoutParams(mParams);
			view_pager_gallery_iv.requestLayout();
			view_pager_gallery_iv.setImageBitmap(bitmap);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};


}
