/*
 * Lists the shop's bound bank cards in a pull-to-refresh list backed by a BankCardAdapter that
 * shares cardList. The list reloads on every onResume and on pull-down: refreshList clears
 * cardList, and requestCardList appends the server's cards. A long press remembers the card in
 * delCard and shows a confirmation dialog with this activity as its listener. onPositive then
 * posts the delete and removes the card locally on success. The add button opens
 * AddBankCardActivity, and the list reloads when this screen resumes.
 */
package com.melretor.exiubang.module.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.melretor.exiubang.Constants;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.CardList;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.widget.dialog.DialogFragmentListener;
import com.melretor.mframework.widget.dialog.SimpleDialogFragment;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshBase;
import com.melretor.mframework.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BankCardActivity extends EActivity implements DialogFragmentListener{
	
	private PullToRefreshListView activity_worker_banklist;
	private Button activity_worker_banklist_add;
	private TextView bar_title_tv,default_text;
	private ImageButton top_back_btn;
	private BankCardAdapter bankadapter;
	private List<CardList> cardList = new ArrayList<CardList>();
	private CardList delCard;
	public int position,ada;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_banklist);
		initView();
		
	}
	
	private void initView() {
		initCommon();
		initBody();
		
	}

	private void initBody() {
		
		activity_worker_banklist = (PullToRefreshListView)findViewById(R.id.activity_worker_banklist);
		
		bankadapter = new BankCardAdapter(this, cardList);
		activity_worker_banklist.setAdapter(bankadapter);
		
		activity_worker_banklist_add = (Button)findViewById(R.id.activity_worker_banklist_add);
		
		//刷新查询最新列表
		activity_worker_banklist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		
		activity_worker_banklist.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The adapter index is taken as one less than the ListView position passed in,
				// which assumes one leading row in the list.
				delCard = cardList.get(position - 1);
				SimpleDialogFragment.with(BankCardActivity.this).message(R.string.del_confirm).attach(BankCardActivity.this).showDialog();
				
				// Returning false leaves the long press unconsumed.
				return false;
			}

		});
		
				activity_worker_banklist_add.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(BankCardActivity.this,AddBankCardActivity.class);
						// Request code 20 is not handled in onActivityResult; new cards appear
						// because onResume reloads the list.
						startActivityForResult(intent, 20);
						
					}
				});		

	}

	
	
	private void initCommon() {
		bar_title_tv = (TextView)findViewById(R.id.bar_title_tv);
		bar_title_tv.setText(R.string.activity_bank_card_title);
		top_back_btn = (ImageButton)findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BankCardActivity.this.finish();
				
			}
		});
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
      
        super.onActivityResult(requestCode, resultCode, data);
    	
    }
    
  	private void requestCardList() {
  		RequestParams data = new RequestParams();
  		data.put("shopsn", SharedPreferencesTools.getSN(this));
  		data.put("action", "getshopcards");
  		
  		HttpUtils.post("https://www.repairapp.example/appservice/Shop.aspx", this, data, new JsonResponseHandler(){
  			
  			@Override
  			public void onSuccess(JSONObject data) {
    			
  				// Cards are appended, not replacing what is there, so this depends on refreshList
  				// clearing cardList first. The default card gets the default label and the orange
  				// colour.
  				List<CardList> cl = JSONArray.parseArray(data.optJSONArray("cardlist").toString(), CardList.class);
  				
  				for (int i = 0;i < cl.size(); i++) {
    				
    				CardList cardList = cl.get(i);
    				
    				if ( cardList.isdefault() == true) {
    					
    					cardList.setDefaultLabel(Constants.BANK_CARD_DEFAULT);
    					cardList.setColorRes(R.color.orange);  					
    				}
    				
    				BankCardActivity.this.cardList.add(cardList);
  				}
  				bankadapter.notifyDataSetChanged();
  			}

  			@Override
  			public void onFinished() {
  				// Stops the pull-to-refresh indicator.
  				activity_worker_banklist.onRefreshComplete();
  			}
  		});
  		
  	}
  	
  	@Override
  	public void onPositive() {
  		requestDelCard();
  	}
  	

  	@Override
  	public void onNegative() {
  		
  		}
  				

  	private void requestDelCard() {
  		RequestParams data = new RequestParams();
  		data.put("shopsn", SharedPreferencesTools.getSN(this));
  		// The stored password is sent together with the shop SN and the card's SN.
  		data.put("password", SharedPreferencesTools.getPassword(this));//<用户密码
  		data.put("CardSN", delCard.getSn()); //<被删除的银行卡序号
  		data.put("action", "DelShopBankCard");
  		HttpUtils.post("https://www.repairapp.example/appservice/Shop.aspx", this, data, new JsonResponseHandler(){
  			
  			@Override
  			public void onSuccess(JSONObject data) {
  				showToast(R.string.del_bank_card_success);
  				// Removes the same object that the long press took from cardList, then redraws the
  				// list.
  				cardList.remove(delCard);
  				bankadapter.notifyDataSetChanged();
  			}
  			
  			@Override
  			public void onFailure(int statusCode, Throwable throwable) {
  				super.onFailure(statusCode, throwable);
  				showToast(R.string.del_bank_card_fail);
  			}
  		});
  	}
  	
  private void refreshList() {
  		// Clears the list and notifies the adapter before the request, so old rows disappear while
  		// the new ones load.
  		cardList.clear();
  		bankadapter.notifyDataSetChanged();
  		requestCardList();
  	}

  	@Override 
  	protected void onResume() {
  		// Runs on every return to this screen, including after AddBankCardActivity closes, which
  		// is how a newly bound card shows up.
  		refreshList();
  		super.onResume();
  	}

}
