/*
 * Binds a new bank card to the shop: the user types the card number or scans it with card.io,
 * enters the holder name and an SMS verification code, and the form is posted to the shop service.
 * The stored phone number is shown masked in its field. Tapping the verification label asks the
 * server for a code and then starts a MyCount countdown, which disables and relabels the label
 * until it ends. Two watchers share the card-number field: one regroups the digits into blocks of
 * four, and the other hides the camera image while the field has text. On submit, checkFinish
 * validates the form, then requireWeb sends the number with its spaces removed.
 */
package com.melretor.exiubang.module.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.CardList;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.util.CheckUtils;
import com.squareup.picasso.Picasso;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONObject;

public class AddBankCardActivity extends EActivity{
	final String TAG = getClass().getName();
	
	private ImageView activity_worker_camerbank;
	private EditText activity_worker_bangbankcard_writeyanzhengma;
	private EditText activity_worker_bangbankcard_bankedit,activity_worker_bangbankcard_bankedit_1;
	private EditText activity_worker_bangbankcard_name;
	private EditText activity_worker_bangbankcard_phonenumber;
	private TextView activity_worker_bangbankcard_yanzhengma;
	private TextView bar_title_tv,skill_count_tv;
	private ImageButton top_back_btn;
	private Button activity_worker_bangbankcard_btnfinish;
	private String shopsn;
	private MyCount myCount;
	private View parentView;
	/**
	 * Countdown length in milliseconds; onTick shows the time left as whole seconds, truncated by
	 * dividing by 1000.
	 */
	private final long TIMER_LENGTH  = 61*1000;//倒数时间
	private final long TIMER_SEQUENCE=1*1000;//间隔时间
	private String intentphone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This inflated copy is never set as the content view; it is only passed as the View
		// argument to onScanPress.
		parentView =getLayoutInflater().inflate(R.layout.activity_worker_bangbankcard, null);
		setContentView(R.layout.activity_worker_bangbankcard);
		
		 // initCommon and allInitialize must run before initBody, because initBody attaches
		 // listeners to the views those methods look up.
		 initCommon();
		 allInitialize();
		 initBody();
	}

	@Override
	protected void onDestroy() {
		if (myCount != null) {
			myCount.cancel();
		}
		super.onDestroy();
	}
	/**
	 * onActivityResult never compares requestCode, so it acts only on whether the card.io scan
	 * extra is present.
	 */
	private int MY_SCAN_REQUEST_CODE = 100;
    /**
    * This method is executed when the user accepts or cancels a scan
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
      
       String resultStr;
       // A result with no data or no scan extra counts as cancelled. Otherwise the text goes into
       // the card-number field, and both of its watchers then format it and hide the camera image.
       if (data != null
           && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
           CreditCard scanResult = data
               .getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

           // Never log a raw card number. Avoid displaying it, but if necessary use getFormattedCardNumber().
           resultStr = scanResult.cardNumber;

           if (scanResult.postalCode != null) {
        	   resultStr = scanResult.postalCode;
        	   showToast(R.string.scan_success);
           }
       } else {
           showToast(R.string.scan_canceled);
           return; // a cancelled scan leaves the card-number field as it was
       }
       
       activity_worker_bangbankcard_bankedit.setText(resultStr);
   }
	
	
	/**
	* Starts card.io to scan a bank card.
	*/
	public void onScanPress(View v) {
		// Asks card.io to require an expiry date but not a CVV or postal code, keeps manual entry
		// available, and lets card.io use its own theme instead of the application theme.
		Intent scanIntent = new Intent(this, CardIOActivity.class);
	    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
	    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
	    scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
	    scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
	    scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false);
	    
	    startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
	}

	
	
	/*
	* Get the id of you layout references
	*/
	private void allInitialize() {
		activity_worker_camerbank = (ImageView)findViewById(R.id.activity_worker_camerbank);//picture
		activity_worker_bangbankcard_writeyanzhengma = (EditText)findViewById(R.id.activity_worker_bangbankcard_writeyanzhengma);
		activity_worker_bangbankcard_bankedit = (EditText)findViewById(R.id.activity_worker_bangbankcard_bankedit);
		activity_worker_bangbankcard_name = (EditText)findViewById(R.id.activity_worker_bangbankcard_name);
		activity_worker_bangbankcard_phonenumber=(EditText) findViewById(R.id.activity_worker_bangbankcard_phonenumber);
		// Keeps the first three characters and characters 7 to 10, so 13812345678 becomes
		// 138****5678. The stored phone must be at least 11 characters long, or substring throws.
		if (SharedPreferencesTools.getPhone(this)!= null) {
	        String arr1 = SharedPreferencesTools.getPhone(this).substring(0,3);
			String arr2 = SharedPreferencesTools.getPhone(this).substring(7,11);
	        activity_worker_bangbankcard_phonenumber.setText(arr1+"****"+arr2);	
	       }
		activity_worker_bangbankcard_yanzhengma = (TextView)findViewById(R.id.activity_worker_bangbankcard_yanzhengma);
		activity_worker_bangbankcard_btnfinish = (Button)findViewById(R.id.activity_worker_bangbankcard_btnfinish);		
	}
	
	
	/*
	* Glue up you event here
	*/
	private void initBody() {
		String address = "http://img0.bdstatic.com/img/image/shitulogo-r.png";
		 //加载网络图
		 Picasso.with(this)
           .load(address)
           .into(activity_worker_camerbank);
		activity_worker_camerbank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 onScanPress(parentView);	
				
			}
		});
		
		// 银行卡号码每隔4位自增加空格
		bankCardNumAddSpace(activity_worker_bangbankcard_bankedit);
		
		// Registered after the spacing watcher. It hides the camera image on any change and shows
		// it again only when the field is empty.
		activity_worker_bangbankcard_bankedit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				activity_worker_camerbank.setVisibility(View.GONE);// 隐藏照相机图片
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String bankCardEdit = activity_worker_bangbankcard_bankedit.getText().toString();
				if (bankCardEdit.equals("")) {
					activity_worker_camerbank.setVisibility(View.VISIBLE);// 显示照相机图片
				}
				
			}

		});
		
		activity_worker_bangbankcard_yanzhengma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requireWebYanZhengMa();
			}
		});
		
		activity_worker_bangbankcard_btnfinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 30 is set before the request is sent, so it stays set even if
				// binding fails and the screen is not closed.
				if (checkFinish() == true) {
				 AddBankCardActivity.this.setResult(30);	
				 requireWeb();
				}
				
			}
		});	
	}
	
	/**
	 * Checks the fields in order and toasts the first problem it finds. The length is measured on
	 * the formatted text, so the inserted spaces count toward the 16; for example, 13 digits
	 * become "1234 5678 9012 3" with 16 characters.
	 */
	private boolean checkFinish(){
		
		if (activity_worker_bangbankcard_bankedit.getText().toString().length()<16) {
			showToast(R.string.input_correct_card_num);
			return false;
		} else if (activity_worker_bangbankcard_name.getText().toString().equals("")) {
			showToast(R.string.input_name);
			return false;
		} else if (activity_worker_bangbankcard_writeyanzhengma.getText().toString().equals("")) {
			showToast(R.string.need_write_verification);
			return false;
		} else {
			return true;
		}
	}
		
	
	/*
	* call this to initalize those common bar
	*/
	private void initCommon() {
		
		bar_title_tv = (TextView)findViewById(R.id.bar_title_tv);
		bar_title_tv.setText("添加银行卡");
		
		
		top_back_btn = (ImageButton)findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddBankCardActivity.this.finish();
				
			}
		});
	}
	
	

	//检查手机号格式
	private boolean checkValidity() {
		String phone;

		phone = activity_worker_bangbankcard_phonenumber.getText().toString().trim();

		if (CheckUtils.isPhoneNumberValid(phone) && !phone.equals("")) {
			return true;
		} else {
			showToast(R.string.input_correct_phone);
			activity_worker_bangbankcard_phonenumber.requestFocus();
			return false;
		}

	}

	
	// 银行卡号码每隔4位自增加空格
	@SuppressWarnings("deprecation")
	protected void bankCardNumAddSpace(final EditText mEditText) {
		// The three callbacks share their state. beforeTextChanged records the old length and how
		// many spaces the old text had, and clears buffer. onTextChanged copies the new text into
		// buffer and decides whether to reformat. afterTextChanged rebuilds the text, calls
		// setText and restores the cursor.
		mEditText.addTextChangedListener(new TextWatcher() {
		    int beforeTextLength = 0;
		    int onTextLength = 0;
		    boolean isChanged = false;

		    int location = 0;// 记录光标的位置
		    private char[] tempChar;
		    private StringBuffer buffer = new StringBuffer();
		    int konggeNumberB = 0;

		    public void onTextChanged(CharSequence s, int start, int before,
		        int count) {
		       onTextLength = s.length();
		      buffer.append(s.toString());
		      // The calls to setText in afterTextChanged fire this watcher again while isChanged
		      // is still true. That nested pass only resets the flag and returns, which stops
		      // endless reformatting. Text of three characters or fewer, or text whose length did
		      // not change, is also left alone.
		      if(onTextLength == beforeTextLength || onTextLength <= 3 ||isChanged){
		       isChanged = false;
		       return;
		      }
		      isChanged = true;
		     }
		    public void afterTextChanged(Editable s) {
		        if(isChanged){
		       location = mEditText.getSelectionEnd();
		       int index = 0;
		       // Removes every space first, so the groups are always rebuilt from bare digits,
		       // even after an edit in the middle of the text.
		       while (index < buffer.length()) {
		           if (buffer.charAt(index) == ' ') {
		            buffer.deleteCharAt(index);
		           } else {
		            index++;
		           }
		          }
		       
		       index = 0;
		       int konggeNumberC = 0;
		       while (index < buffer.length()) {
		           // Each inserted space shifts later digits by one, so the breaks fall at 4, 9,
		           // 14 and 19. For example, "12345678" becomes "1234 5678". At most four spaces
		           // are added.
		           if ((index == 4) || (index == 9 )||(index == 14) ||(index == 19)) {
		              buffer.insert(index, ' ');
		               konggeNumberC++;
		           }
		        
		           index++;
		          }
		       
		       // The cursor only moves right, by the number of new spaces. Typing a 5 after "1234"
		       // leaves the cursor at 5, and it becomes 6, just after the "5" in "1234 5".
		       // Deletions never move it left.
		       if(konggeNumberC > konggeNumberB){
		        location += (konggeNumberC - konggeNumberB);
		       }
		       
		       tempChar = new char[buffer.length()];
		       buffer.getChars(0, buffer.length(), tempChar, 0);
		       String str = buffer.toString();
		       // Keeps the cursor within the new text's bounds before calling setSelection.
		       if(location>str.length()){
		        location = str.length();
		       }else if(location<0){
		        location = 0;
		       }
		       
		       mEditText.setText(str);
		       Editable etable = mEditText.getText();
		       Selection.setSelection(etable, location);
		       isChanged = false;
		       }
		      }

		      public void beforeTextChanged(CharSequence s, int start, int count,
		        int after) {
		       beforeTextLength = s.length();
		       if (buffer.length() > 0) {
		        buffer.delete(0, buffer.length());
		       }
		       konggeNumberB = 0;
		       for (int i = 0; i < s.length(); i++) {
		           if (s.charAt(i) == ' ') {
		            konggeNumberB++;
		           }
		          }
		     }
	       });
		
	}


	/**
	 * The empty check only looks at the field, but the request always sends the stored phone
	 * number. The label is made unclickable at once and becomes clickable again only when a
	 * countdown finishes or the request fails.
	 */
	private void requireWebYanZhengMa() {
		if(activity_worker_bangbankcard_phonenumber.getText().toString().equals("")){
		showToast("请输入手机号码");	
		}
		else {
		activity_worker_bangbankcard_yanzhengma.setClickable(false);
		RequestParams data = new RequestParams();
		data.put("telephone", SharedPreferencesTools.getPhone(this));
		data.put("action", "sendshopaddcardcode");
		
		HttpUtils.post("https://www.repairapp.example/appservice/Shop.aspx", this, data, new JsonResponseHandler(){
			
			@Override
			public void onSuccess(JSONObject data) {
				// Each successful request creates a new timer and stores it in myCount. onDestroy
				// cancels whichever timer it holds.
				myCount = new MyCount(TIMER_LENGTH, TIMER_SEQUENCE);
				myCount.start();
			}
			@Override
			public void onError(String mess) {
				super.onError(mess);
				
				// If a countdown is running, it is cancelled and onFinish is called directly to
				// restore the label text and clickability. Otherwise only clickability is
				// restored.
				if (myCount != null && myCount.isRunning==true) {
					myCount.cancel();
					myCount.onFinish();
				} else {
					activity_worker_bangbankcard_yanzhengma.setClickable(true);
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable throwable) {
				super.onFailure(statusCode, throwable);
				if (myCount != null && myCount.isRunning==true) {
					myCount.cancel();
					myCount.onFinish();
				} else {
					activity_worker_bangbankcard_yanzhengma.setClickable(true);
				}
			}
		});
	}}

	private void requireWeb() {
		RequestParams data = new RequestParams();
		data.put("code", activity_worker_bangbankcard_writeyanzhengma.getText().toString());
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("telephone", SharedPreferencesTools.getPhone(this));
		data.put("owner", activity_worker_bangbankcard_name.getText().toString());
		// The spaces added by the formatting watcher are stripped here, so the server gets digits
		// only. The phone comes from preferences because the field holds the masked form.
		data.put("cardnum", activity_worker_bangbankcard_bankedit.getText().toString().replace(" ", ""));
		data.put("action", "addshopcard");
		
		HttpUtils.post("https://www.repairapp.example/appservice/Shop.aspx", this, data, new JsonResponseHandler(){
			
			@Override
			public void onSuccess(JSONObject data) {
				
				// On success a toast is shown and the screen closes. The card list screen reloads
				// its cards in onResume.
				CardList  objectCard = com.alibaba.fastjson.JSONObject.parseObject(data.optJSONObject("cardlist").toString(), CardList.class);
			
				showToast(R.string.add_bank_card_success);
				AddBankCardActivity.this.finish();
			}
			
			@Override
			public void onFailure(int statusCode, Throwable throwable) {				
				showToast(R.string.add_bank_card_fail);
			}
		});
	}
	
	
	
	//计时器
	class MyCount  extends CountDownTimer{
		String str="重新发送";
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);			
		}
		boolean isRunning=false;
		@Override
		public void onFinish() {
			isRunning=false;
			str="点击重新获取";
			activity_worker_bangbankcard_yanzhengma.setText(str);
			activity_worker_bangbankcard_yanzhengma.setClickable(true);
			
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Once less than a second remains, the truncated value is 0, and onTick calls onFinish
			// itself instead of showing "0s".
			if (millisUntilFinished/1000 == 0) {
				onFinish();
			} else {
				isRunning=true;
				activity_worker_bangbankcard_yanzhengma.setText(((millisUntilFinished/1000))+"s"+str);
					
			}
		}
	}
}
