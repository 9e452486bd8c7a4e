/*
 * Shows the about screen with a version label filled from Common.getVerName. The back view and the
 * system back key both close it with the exit_in/exit_out animations.
 */
package com.zb.doocare.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zb.doocare.R;
import com.zb.doocare.util.Common;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		TextView version = (TextView) findViewById(R.id.tv_version);
		// The version text is read when the screen is created and is not refreshed later.
		version.setText("版本号：" + Common.getVerName(this));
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
