/*
 * Shows a rating prompt built from rate_layout, with the app name and icon in its title and text,
 * and rate now, later and never buttons. Views are looked up and filled in onCreate, which Dialog
 * runs on first display. So setCoins changes the button label only if it is called before the
 * dialog is first shown. Each of the three buttons hands the context to ReviewPrompt or
 * ReviewManager, notifies the optional ReviewListener, then dismisses the dialog. show() does
 * nothing when the context is an Activity that is finishing.
 */
package com.bravavo.ilsalib.ilsautils.review;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.bravavo.ilsalib.ilsautils.AnimIds;
import com.bravavo.ilsalib.ilsautils.DrawableIds;
import com.bravavo.ilsalib.ilsautils.LayoutIds;
import com.bravavo.ilsalib.ilsautils.StringIds;
import com.bravavo.ilsalib.ilsautils.StyleIds;
import com.bravavo.ilsalib.ilsautils.ViewIds;

public class ReviewDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private TextView titleView;
	private TextView contentView;
	private Button reviewNowButton;
	private Button reviewLaterButton;
	private Button reviewNeverButton;

	private Drawable icon;
	private String appName;
	/**
	 * When above zero, the rate-now label gets " +" and this count, plus a coin icon on its right.
	 */
	private int coins;

	private ReviewListener listener;

	ReviewDialog(Context context, Drawable icon, String appName, int coins) {
		super(context, StyleIds.rateDialogTheme);
		this.context = context;
		this.icon = icon;
		this.appName = appName;
		this.coins = coins;
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(ViewIds.review_title);
		contentView = (TextView) findViewById(ViewIds.review_content);
		reviewNowButton = (Button) findViewById(ViewIds.btn_review_now);
		reviewLaterButton = (Button) findViewById(ViewIds.Btn_review_later);
		reviewNeverButton = (Button) findViewById(ViewIds.btn_review_never);
		
		titleView.setText(String.format(context.getString(StringIds.review_title), appName));
		
		// setCompoundDrawables draws nothing without bounds; bounds from 0,0 to the minimum size
		// draw the icon at its natural size.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		titleView.setCompoundDrawables(icon, null, null, null);
		
		contentView.setText(String.format(context.getString(StringIds.review_content), appName));
		
		// With coins = 3 the label becomes the review_now text followed by " +3"; zero or negative
		// values keep the layout's own label and no icon.
		if (coins > 0) {
			reviewNowButton.setText(context.getString(StringIds.review_now) + " +" + coins);
			Drawable coinsDrawable = context.getResources().getDrawable(DrawableIds.lib_ic_coins);
			
			coinsDrawable.setBounds(0, 0, coinsDrawable.getMinimumWidth(), coinsDrawable.getMinimumHeight());
			
			reviewNowButton.setCompoundDrawables(null, null, coinsDrawable, null);
		}
		
		reviewNowButton.setOnClickListener(this);
		reviewLaterButton.setOnClickListener(this);
		reviewNeverButton.setOnClickListener(this);
		
		// Together with the empty onBackPressed, this leaves the three buttons as the only way to
		// close the dialog.
		setCanceledOnTouchOutside(false);
		
		// The shake runs once, when the views are set up on the dialog's first creation.
		Animation animation = AnimationUtils.loadAnimation(context, AnimIds.shake);
		reviewNowButton.startAnimation(animation);
	}

	protected void setCoins(int coins) {
		this.coins = coins;
	}

	protected void setListener(ReviewListener listener) {
		this.listener = listener;
	}

	/**
	 * Left empty so the back key neither cancels nor dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void onClick(View v) {
		// Rate now goes through ReviewManager's singleton, which must already exist via
		// ReviewManager.init or this call fails on null.
		if (v.getId() == ViewIds.btn_review_now) {
				ReviewManager.getInstance().openStore();
				ReviewPrompt.markRated(context);
				if (listener != null) {
					listener.onReviewAccepted();
				}
		} else if (v.getId() == ViewIds.Btn_review_later) {
			// Later hands the context to ReviewPrompt twice, once for the later-show flag and once
			// to save the date, and only then notifies the listener.
			ReviewPrompt.setLaterShow(context, true);
			
				ReviewPrompt.saveDate(context);
			
			if (listener != null) {
				listener.onReviewDismissed();
			}
		} else if (v.getId() == ViewIds.btn_review_never) {
			// ReviewManager.incrementOpenTimes sets this never-show flag back to false when the
			// app version changes.
			ReviewPrompt.setNeverShow(context, true);
			if (listener != null) {
				listener.onReviewDismissed();
			}
		}

		// Each handled click closes the dialog after the listener has run.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViewById only finds views after setContentView, so initViews must follow it.
		setContentView(LayoutIds.rate_layout);
		initViews();
	}
	
	@Override
	public void show() {
		// Adding a window for a finishing Activity can throw BadTokenException, so the call is
		// dropped then; non-Activity contexts go straight to super.show().
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				super.show();
				return;
			} else {
				return;
			}
		}
		super.show();
	}

}
