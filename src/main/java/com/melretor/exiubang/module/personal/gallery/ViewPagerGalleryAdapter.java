/*
 * Feeds a ViewPager from a list of fragments supplied by the caller, one page per list entry.
 */
package com.melretor.exiubang.module.personal.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melretor.mframework.base.BaseFragment;

import java.util.List;

/**
 * Description: 图片回看的页面适配器.
 */
public class ViewPagerGalleryAdapter extends FragmentPagerAdapter {

	/**
	 * Kept by reference, so the caller's later edits to the list show up here, but the pager only
	 * notices a new size after notifyDataSetChanged.
	 */
	private final List<BaseFragment> fragments;

	public ViewPagerGalleryAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
