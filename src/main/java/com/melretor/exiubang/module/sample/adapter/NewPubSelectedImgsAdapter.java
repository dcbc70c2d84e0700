/*
 * Shows up to five selected local image paths as thumbnail rows and reports taps on a row's delete
 * image to a callback supplied by the caller. The constructor trims the given list in place to
 * five entries and keeps it by reference. getView inflates a new row on every call, loads the path
 * through the shared ImageLoader instance and attaches an OnPhotoClick that carries that row's
 * path. getPostList returns the same trimmed list.
 */
package com.melretor.exiubang.module.sample.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melretor.exiubang.R;

import java.util.ArrayList;
import java.util.List;

public class NewPubSelectedImgsAdapter extends BaseAdapter {

	public interface OnItemClickClass{
		public void OnItemClick(View v,String path);
	} 
	List<String> postList=new ArrayList<String>();
	Context context;
	List<String> list;
	int myposition;

	OnItemClickClass onItemClickClass;

    public NewPubSelectedImgsAdapter(Context context, List<String> list, OnItemClickClass onItemClickClass) {
    	this.context = context;
		// keep at most five images
		while (list.size() > 5) {
			list.remove(5);
		}
		this.list = list;
		this.onItemClickClass = onItemClickClass;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position , View view, ViewGroup parent) {
		
		// myposition is overwritten on each call, so it only ever holds the last position bound.
		myposition = position;
		View view2=LayoutInflater.from(context).inflate(R.layout.pub_selected_imgs_item,null);
		ImageView imageView = (ImageView)view2.findViewById(R.id.imageView);
		ImageView delete_img = (ImageView)view2.findViewById(R.id.delete_img);
		delete_img.setVisibility(View.GONE);
		if (list.get(myposition) =="a" ) {
			imageView.setVisibility(View.VISIBLE);
			delete_img.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage("file://"+list.get(position), imageView);
			// Each row gets its own listener holding its own path, so the callback receives the
			// tapped row's path and not the last bound position.
			delete_img.setOnClickListener(new OnPhotoClick(list.get(position)));
		}
		return view2;
	}
	
	public List<String> getPostList() {
		return list;
	}

	class Holder{
		ImageView delete_img;
		ImageView imageView;
	}
	
	class OnPhotoClick implements View.OnClickListener{
		String filepath;
		public OnPhotoClick(String path) {
			filepath=path;
		}
    	@Override
    	public void onClick(View v) {
    		// Taps are dropped when no callback was supplied.
    		if (list!=null && onItemClickClass != null) {
    			onItemClickClass.OnItemClick(v, filepath);
			}
    	}
	}
}
