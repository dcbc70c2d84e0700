/*
 * Holds the text views of one bill row so BillsListAdapter finds them once per inflated view and
 * reuses them through the view tag.
 */
package com.melretor.exiubang.module.bills;

import android.widget.TextView;

class BillHolder {

	public TextView activity_worker_mymoneycount_t1;

	public TextView activity_worker_mymoneycount_t2;

	public TextView activity_worker_mymoneycount_t4;

	public TextView activity_worker_mymoneycount_t5;

	public TextView activity_worker_mymoneycount_t3;

	public TextView order_origin_tv;
}
