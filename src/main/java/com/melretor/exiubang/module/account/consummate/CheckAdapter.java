/*
 * Backs a multi-choice list of classes. Each row shows the ClassName of one entry in names, plus a
 * checkbox whose state lives in the matching map of checkedItem under the key ischeck. All three
 * lists are read at the same position, so they must be at least as long as names. Toggling a
 * checkbox writes the new state into that map and refreshes the list, and getCheckedItem hands the
 * shared list back to the caller.
 */
package com.melretor.exiubang.module.account.consummate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melretor.exiubang.R;

import java.util.HashMap;
import java.util.List;

public class CheckAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

    private List<HashMap<String, Boolean>> checkedItem;
    private List<HashMap<String, String>> names;
    private List<HashMap<String, String>> goodClassSN;
    
    public CheckAdapter(Context context, List<HashMap<String, String>> names,
    		List<HashMap<String, Boolean>> checkedItem, List<HashMap<String, String>> goodClassSN) {
		this.names = names;
		this.checkedItem = checkedItem;
		this.goodClassSN = goodClassSN;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returns the same checkedItem list that the checkbox listeners update in place, so it
	 * reflects every toggle made so far.
	 */
	public List<HashMap<String, Boolean>> getCheckedItem() {
	    for (int i = 0; i < getCount(); i++) {
	        View v = getView(i, null, null);
	        CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_skill_cb);
	        HashMap<String, Boolean> checkMap = checkedItem.get(i);
	        if (checkMap.get("ischeck")) {
	        	checkedItem.set(i, checkMap);
	        }
	    }
	    return checkedItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so each row gets its
		// own fresh listener bound to its position.
		View view = mInflater.inflate(R.layout.dialog_multichoice_item, null);
		TextView tv = (TextView) view.findViewById(R.id.contact_name);
		CheckBox cb = (CheckBox) view.findViewById(R.id.select_skill_cb);
		HashMap<String, String> nameMap = names.get(position);
		HashMap<String, String> map = goodClassSN.get(position);
		final HashMap<String, Boolean> ischeck = checkedItem.get(position);
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The map is changed in place; setting it back at the same index keeps the list
				// entry pointing to it.
				if (isChecked) {
					ischeck.put("ischeck", true);
					checkedItem.set(position, ischeck);
				}else {
					ischeck.put("ischeck", false);
					checkedItem.set(position, ischeck);
				}
				notifyDataSetChanged();
			}
		});
		HashMap<String, Boolean> checkMap = checkedItem.get(position);
        if (checkMap != null ){
        	// A missing ischeck key is stored as false, so later reads of this map find an
        	// explicit value; a null map just shows the row unchecked.
        	if ( checkMap.get("ischeck")==null ) {
        		checkMap.put("ischeck", false);
        		cb.setChecked(false); // set state
			}else {
				cb.setChecked(checkMap.get("ischeck")); // set state
			}
        }else {
        	cb.setChecked(false); // set state
		}
        tv.setText(nameMap.get("ClassName").toString());
		return view;
	}
}
