/*
 * Shows the member agreement layout and holds no data; the back view and the system back key both
 * close it with the exit_in/exit_out animations.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zb.doocare.R;

/**
 * 会员协议
 */
public class ProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.exit_in, R.anim.exit_out);
	}
}
