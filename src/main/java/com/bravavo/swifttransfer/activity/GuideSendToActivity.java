/*
 * Shows a two-step guide about sending: the first tap on the layout swaps the picture and tip text
 * to the second step, and the second tap closes it.
 */
package com.bravavo.swifttransfer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.toprankapps.wififiletransfer.R;

public class GuideSendToActivity extends Activity{
	@InjectView(R.id.guide_swift_to_swift) ImageView mGuideSwiftToSwift;
	@InjectView(R.id.guide_no_swift) ImageView mGuideNoSwift;
	@InjectView(R.id.guide_tips) TextView mGuideTips;
	@InjectView(R.id.guide_send_to_layout) LinearLayout mGuideSendToLayout;

	/**
	 * False while the first picture and tip are shown; once it is true, the next tap finishes the
	 * activity.
	 */
	boolean noSwiftShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_send_to);
		ButterKnife.inject(this);

		// Sets the first-step tip in code so the second step can later replace it with the other
		// string.
		mGuideTips.setText(getString(R.string.guide_activity_send_to_tips_have_swift));
		mGuideSendToLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!noSwiftShown) {
					noSwiftShown = true;
					mGuideSwiftToSwift.setVisibility(View.INVISIBLE);
					mGuideNoSwift.setVisibility(View.VISIBLE);
					mGuideTips.setText(getString(R.string.guide_activity_send_to_tips_no_swift));
				} else {
					finish();
				}
			}
		});
	}
}
