/*
 * Shows a one-screen guide that closes when tapped anywhere on its root layout.
 */
package com.bravavo.swifttransfer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.toprankapps.wififiletransfer.R;

public class GuideRecentActivity extends Activity{
	@InjectView(R.id.guide_recent_layout) LinearLayout mGuideRecentLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_recent);
		ButterKnife.inject(this);

		// The field is set only by ButterKnife.inject, so the listener has to be attached after
		// that call.
		mGuideRecentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GuideRecentActivity.this.finish();
			}
		});
	}
}
