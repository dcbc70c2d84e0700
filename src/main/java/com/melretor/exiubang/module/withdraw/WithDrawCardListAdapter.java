/*
 * Backs the card-picker list. Each row shows a bank name, a tail line built from the card number,
 * and a checkbox whose state lives in the CardList items rather than in the recycled views.
 * Checking one row clears every other item's flag, so at most one card stays checked.
 * getSelectedCard reads that choice back when the picker closes.
 */
package com.melretor.exiubang.module.withdraw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melretor.exiubang.R;
import com.melretor.exiubang.model.CardList;

import java.util.List;

public class WithDrawCardListAdapter extends BaseAdapter {

	private Context context;
	private List<CardList> data;
	
	public WithDrawCardListAdapter(Context context,
			List<CardList> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		WithDrawCardHolder holder=null;
		// Row views are recycled; the holder stored in the tag spares the repeated findViewById
		// lookups.
		if(view==null){
			view=LayoutInflater.from(context).inflate(R.layout.item_pop_adapter, null);
			holder = new WithDrawCardHolder();
			holder.contact_name = (TextView) view.findViewById(R.id.contact_name);
			holder.chk_selectone = (CheckBox) view.findViewById(R.id.select_skill_cb);
			holder.card_detail_tv=(TextView) view.findViewById(R.id.card_detail_tv);
			view.setTag(holder);
		} else {
			holder = (WithDrawCardHolder) view.getTag();
		}
		final CardList card = data.get(position);
		String cardID=card.getCardnum();
		String weihao="尾号";
		String bankType = card.getCardtype();
		
		String x="";
		String cardIDx = "";
		int length = cardID.length();
		// The card number needs at least four characters or substring throws. The tail line is 尾号
		// plus the last four characters, a space and the card type.
		x = cardID.substring(length-4,length);
		cardIDx=weihao+x+" "+bankType;
		
		String bankName = card.getBankname();
		holder.contact_name.setText(bankName);   
		holder.card_detail_tv.setText(cardIDx);
		
		//防止Checkbox错位
		holder.chk_selectone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				data.get(position).setIsChecked(isChecked);
				if(isChecked){
					trySingleChoice(position);
				}
				notifyDataSetChanged();
			}
		});
		
		// The listener is replaced before setChecked, so on a recycled row the state change writes
		// to this position's item, not to the item the view showed last.
		holder.chk_selectone.setChecked(data.get(position).isChecked());
		
		return view;
	}

	
	/**
	 * Clears every flag except the chosen index; the chosen item was already set true by the
	 * listener before this call.
	 */
	private void trySingleChoice(int chosen){
		for(int i = 0; i < data.size(); i++){
			if(i != chosen){
				data.get(i).setIsChecked(false);
			}
		}
		notifyDataSetChanged();
	}


	/**
	 * 获取被选中的卡片实体
	 */
	public CardList getSelectedCard(){
		// Returns the first checked item, or null when none is checked; trySingleChoice keeps the
		// checked count at one or zero.
		CardList card = null;
		for (CardList item: data) {
			if(item.isChecked()){
				card = item;
				break;
			}
		}
		return card;
	}
}
