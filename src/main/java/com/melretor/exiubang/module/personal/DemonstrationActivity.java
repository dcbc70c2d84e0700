/*
 * Shows a finished-registration screen titled 注册完成 whose one button, btn_next3, opens
 * MainSampleActivity.
 */
package com.melretor.exiubang.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melretor.exiubang.EActivity;
import com.melretor.exiubang.R;
import com.melretor.exiubang.module.sample.activity.MainSampleActivity;

public class DemonstrationActivity extends EActivity
{
	private TextView bar_title_tv;
	private Button btn_next3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout has to be set before initView, because findViewById only finds views in the
		// content already inflated.
		setContentView(R.layout.activity_worker_prompt);
		initView();
	}

	private void initView()
	{
		bar_title_tv = (TextView) findViewById(R.id.bar_title_tv);
		bar_title_tv.setText("注册完成");
		btn_next3 = (Button) findViewById(R.id.btn_next3);
		// The tap starts MainSampleActivity without calling finish(), so this screen stays on the
		// back stack and Back returns to it.
		btn_next3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DemonstrationActivity.this, MainSampleActivity.class);
				startActivity(intent);
			}
		});
	}
}
