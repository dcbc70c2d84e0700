/*
 * Holds one card row's views so the adapter can reuse them.
 */
package com.melretor.exiubang.module.withdraw;

import android.widget.CheckBox;
import android.widget.TextView;

class WithDrawCardHolder {
	public TextView contact_name, card_detail_tv;
	public CheckBox chk_selectone;
}
