/*
 * Shows the shop's bank cards as list rows with the bank name, card type, masked number, logo and
 * a default label. Tapping a row's label opens a confirmation dialog. Confirming posts a request
 * to make that card the default. When the request succeeds, changeCardStatus rewrites the
 * in-memory list so that only the chosen card carries the default label and orange color, and
 * notifyDataSetChanged redraws every row from those model fields.
 */
package com.melretor.exiubang.module.bankcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melretor.exiubang.Constants;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.CardList;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.base.BaseActivity;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.dialog.DialogFragmentListener;
import com.melretor.mframework.widget.dialog.SimpleDialogFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

public class BankCardAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<CardList> listdata;
	private int myposition;
	private View myitemview;

	public BankCardAdapter(Context context, List<CardList> data) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listdata = data;
	}

	@Override
	public int getCount() {

		return listdata.size();
	}

	@Override
	public Object getItem(int position) {

		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so each row's click
		// listener captures its own final position.
		View view = inflater.inflate(R.layout.item_worker_banklist, null);

		TextView BankName = (TextView) view
				.findViewById(R.id.item_worker_banklist_t1);
		TextView CardType = (TextView) view
				.findViewById(R.id.item_worker_banklist_t2);
		TextView CardNum = (TextView) view
				.findViewById(R.id.item_worker_banklist_t3);
		TextView isDefault = (TextView) view
				.findViewById(R.id.item_worker_banklist_t4);
		// Only the dialog's positive button sends the request, and the negative button does
		// nothing.
		isDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragmentListener listener = new DialogFragmentListener() {

					@Override
					public void onPositive() {

						postEditCardDefault(position);
					}

					@Override
					public void onNegative() {

					}
				};
				// The cast requires the context passed to the constructor to be a BaseActivity.
				SimpleDialogFragment
						.with((BaseActivity) context)
						.message(R.string.set_bank_card_default_confirm)
						.attach(listener).showDialog();
			}
		});

		ImageView Logo = (ImageView) view
				.findViewById(R.id.item_worker_banklist_image);

		// 获取
		CardList map = listdata.get(position);
		BankName.setText(map.getBankname());
		CardType.setText(map.getCardtype());
		String cardNum = map.getCardnum();
		int length = cardNum.length();

		String mask1 = "****";
		String mask2 = "****";
		String mask3 = "****";
		String mask4 = "****";

		// The number needs at least four characters; for example, a 16-character number gives
		// substring(12, 16), which is its last four digits, shown after four mask groups.
		String lastFour = cardNum.substring(length - 4, length);

		CardNum.setText(mask1 + " " + mask2 + " " + mask3 + " " + mask4 + " "
				+ lastFour);
		// The logo is loaded only when its value is not empty. The placeholder shows while it
		// loads, and the error image shows if loading fails.
		if (!"".equals(map.getLogo())) {
			Picasso.with(context)
					.load("http://www.api.example/" + map.getLogo())
					.placeholder(R.mipmap.btn_back).error(R.mipmap.back)
					.into(Logo);
		}
		// The label text and color come from the model, so changeCardStatus can restyle rows just
		// by editing list items.
		isDefault.setText(map.getDefaultLabel());
		isDefault.setTextColor(context.getResources().getColor(
				map.getColorRes()));

		return view;
	}

	/**
	 * The card's sn identifies it to the server, and the local list changes only inside onSuccess,
	 * so a failed request leaves the screen as it was.
	 */
	private void postEditCardDefault(final int position) {
		RequestParams data = new RequestParams();
		data.put("sn", listdata.get(position).getSn());
		data.put("action", "editshopcarddefault");

		HttpUtils.post("https://www.api.example/appservice/Shop.aspx", context, data,
				new JsonResponseHandler() {

					@Override
					public void onSuccess(JSONObject data) {
						Toast.makeText(context,
								R.string.set_bank_card_default_success,
								Toast.LENGTH_SHORT).show();
						changeCardStatus(position);
					}

					@Override
					public void onFinished() {
						super.onFinished();
					}
				});
	}

	private void changeCardStatus(int position) {
		// 设置点击的position 的状态为默认,其他都设置为非默认
		CardList sd = listdata.get(position);
		sd.setIsdefault(true);
		sd.setDefaultLabel(Constants.BANK_CARD_DEFAULT);
		sd.setColorRes(R.color.orange);
		listdata.set(position, sd);

		// Every other card whose label is the default constant is reset to the non-default label
		// and blue, leaving exactly the tapped card marked default.
		for (int w = 0; w < listdata.size(); w++) {
			if (position == w) {
				continue;
			}
			CardList singleData = listdata.get(w);
			String q = singleData.getDefaultLabel();
			if (q == Constants.BANK_CARD_DEFAULT) {
				singleData.setIsdefault(false);
				singleData.setDefaultLabel(Constants.BANK_CARD_NOT_DEFAULT);
				singleData.setColorRes(R.color.common_blue);
			}
		}
		// Triggers getView for all visible rows so the new labels and colors appear.
		notifyDataSetChanged();
	}
}
