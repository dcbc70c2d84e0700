/*
 * Lets a shop change its telephone number through two calls to Shop.aspx. EditTelephoneCode sends
 * a verification code to the typed number, and EditTelephone submits that number with the code and
 * the stored SN and password. Text watchers on both fields keep the confirm button enabled only
 * while the phone passes CheckUtils and the code has at least four characters. One MyCount
 * countdown locks the send-code button for about a minute, and either request resets it early when
 * it errors or fails. A successful change clears the stored phone and credentials, then closes the
 * screen after a short delay.
 */
package com.melretor.exiubang.module.personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.model.ShopModel;
import com.melretor.exiubang.util.SharedPreferencesTools;
import com.melretor.exiubang.util.http.HttpUtils;
import com.melretor.exiubang.util.http.JsonResponseHandler;
import com.melretor.mframework.http.RequestParams;
import com.melretor.mframework.util.CheckUtils;

import org.json.JSONObject;

/**
 * 修改电话
 */
public class UpdatePhoneActivity extends EActivity
{
	private TextView bar_title_tv;
	private ImageButton top_back_btn;
	private String shopsn;
	private String password;
	private EditText activity_worker_center_updata_phone;
	private EditText activity_worker_center_updata_card2;
	private Button activity_worker_center_updata_card1;
	private Button activity_worker_center_updata_yes;
	/**
	 * The countdown is 61000 ms with a tick every 1000 ms, and onTick divides the time left by
	 * 1000; the extra second makes the first label read 60, since about 60990 / 1000 = 60.
	 */
	private final long TIMER_LENGTH = 61 * 1000;
	private final long TIMER_SEQUENCE = 1000;
	private MyCount myTimer;
	private Bundle bundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiity_updata_phone);
		initView();
	}

	private void initView()
	{
		initCommon();
		initBody();
	}

	private void initBody()
	{
		activity_worker_center_updata_phone = (EditText) findViewById(R.id.activity_worker_center_updata_phone);
		activity_worker_center_updata_phone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				changeNextButtonStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		activity_worker_center_updata_card2 = (EditText) findViewById(R.id.activity_worker_center_updata_card2);
		activity_worker_center_updata_card2.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				changeNextButtonStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		activity_worker_center_updata_card1 = (Button) findViewById(R.id.activity_worker_center_updata_card1);
		activity_worker_center_updata_yes = (Button) findViewById(R.id.activity_worker_center_updata_yes);
		myTimer = new MyCount(TIMER_LENGTH, TIMER_SEQUENCE);
		activity_worker_center_updata_yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// checkValidity only checks the phone again; the four-character code rule is kept
				// by changeNextButtonStatus disabling this button.
				if (checkValidity())
				{
					requestUpdatePhone();
				}
			}
		});

		activity_worker_center_updata_card1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sending a code needs only a valid phone; with an invalid one a toast appears and
				// focus moves to the phone field.
				if (checkValidity())
				{
					postCode();
				}
			}
		});
	}

	private void initCommon()
	{
		bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
		bar_title_tv.setText("修改电话");
		top_back_btn = (ImageButton) findViewById(R.id.top_back_btn);
		top_back_btn.setVisibility(View.VISIBLE);
		top_back_btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private boolean checkValidity()
	{
		boolean isValid = false;
		String phone = activity_worker_center_updata_phone.getText().toString().trim();
		if (!CheckUtils.isPhoneNumberValid(phone) || phone.equals(""))
		{
			showToast(R.string.input_correct_phone);
			activity_worker_center_updata_phone.requestFocus();
		}
		else
		{
			isValid = true;
		}
		return isValid;
	}

	private boolean checkAll()
	{
		// Both parts must pass, and the code is judged by length alone: with a valid phone, "123"
		// keeps the confirm button off and "1234" turns it on.
		return CheckUtils.isPhoneNumberValid(activity_worker_center_updata_phone.getText().toString()) && activity_worker_center_updata_card2.getText().length() >= 4;
	}

	/**
	 * Only the two text watchers call this, so until the first edit the confirm button keeps
	 * whatever state the layout gives it.
	 */
	private void changeNextButtonStatus()
	{
		if (checkAll())
		{
			activity_worker_center_updata_yes.setBackgroundResource(R.drawable.next_btn);
			activity_worker_center_updata_yes.setEnabled(true);
		}
		else
		{
			activity_worker_center_updata_yes.setBackgroundResource(R.drawable.next_hui_btn);
			activity_worker_center_updata_yes.setEnabled(false);
		}
	}

	// 发送验证码
	private void postCode()
	{
		// The button is made unclickable before the request goes out, and only MyCount.onFinish
		// makes it clickable again, so no second code can be requested during the countdown.
		activity_worker_center_updata_card1.setClickable(false);
		myTimer.start();
		RequestParams data = new RequestParams();
		data.put("telephone", activity_worker_center_updata_phone.getText().toString().trim());
		data.put("action", "EditTelephoneCode");
		HttpUtils.post("https://www.app-host.example/appservice/Shop.aspx", this, data, new JsonResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject data)
			{

			}
			@Override
			public void onError(String mess)
			{
				// CountDownTimer.cancel() does not call onFinish, so onFinish is called by hand to
				// restore the button; isRunning becomes true only at the first tick.
				if (myTimer.isRunning)
				{
					myTimer.cancel();
					myTimer.onFinish();
				}
			}
			@Override
			public void onFailure(int statusCode, Throwable throwable)
			{
				if (myTimer.isRunning)
				{
					myTimer.cancel();
					myTimer.onFinish();
				}
			}
		});
	}

	private void requestUpdatePhone()
	{
		RequestParams data = new RequestParams();

		data.put("code", activity_worker_center_updata_card2.getText().toString());
		data.put("telephone", activity_worker_center_updata_phone.getText().toString().trim());
		data.put("password", SharedPreferencesTools.getPassword(this));
		data.put("shopsn", SharedPreferencesTools.getSN(this));
		data.put("action", "EditTelephone");
		HttpUtils.post("https://www.app-host.example/appservice/Shop.aspx", this, data, new JsonResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject data)
			{
				ShopModel model = JSON.parseObject(data.optJSONObject("shopmodel").toString(), ShopModel.class);
				// The stored phone and the SN/password pair are written as null before the delayed
				// toast asks the user to sign in again.
				SharedPreferencesTools.writePhone(UpdatePhoneActivity.this, null);
				SharedPreferencesTools.writeSNPassword(UpdatePhoneActivity.this, null, null);
				// After 800 ms the sign-in toast shows and finish() closes the screen; the Handler
				// posts to the looper of the thread running this callback.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						showToast(R.string.sign_in_again);
						finish();
					}
				}, 800);
			}
			@Override
			public void onError(String mess)
			{
				// A failed update also ends the countdown, so the user can ask for a new code at
				// once.
				if (myTimer.isRunning)
				{
					myTimer.cancel();
					myTimer.onFinish();
				}
				Log.e("hhhhhhhh", "here go");

			}
			@Override
			public void onFailure(int statusCode, Throwable throwable)
			{
				if (myTimer.isRunning)
				{
					myTimer.cancel();
					myTimer.onFinish();
				}
				super.onFailure(statusCode, throwable);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling here stops further ticks from writing to the send-code button after the
		// activity is gone.
		myTimer.cancel();
		super.onDestroy();
	}

	class MyCount extends CountDownTimer
	{
		String sendAgain = "s后再次发送";
		boolean isRunning = false;

		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			// Called at the natural end of the countdown, from onTick, and by hand from the
			// request callbacks; each time it clears isRunning and makes the button clickable.
			isRunning = false;
			String str = "点击重新获取";
			activity_worker_center_updata_card1.setText(str);
			activity_worker_center_updata_card1.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Whole seconds are truncated, so the last tick with under a second left gives 999 /
			// 1000 = 0 and ends the countdown there, while 1500 ms left still shows "1s后再次发送".
			if (millisUntilFinished / 1000 == 0)
				onFinish();
			else
			{
				isRunning = true;
				activity_worker_center_updata_card1.setText(millisUntilFinished / 1000 + sendAgain);
			}
		}
	}
}
