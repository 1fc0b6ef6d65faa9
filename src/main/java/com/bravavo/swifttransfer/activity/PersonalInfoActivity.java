/*
 * Shows the user's avatar and account name under a toolbar with a back arrow, and opens the avatar
 * chooser or the name editor when their rows are tapped. onCreate inflates the layout, binds the
 * annotated views with ButterKnife, loads both values, wires the click listeners and then
 * registers with the default EventBus; onDestroy unregisters. While registered, an
 * AvatarChangedEvent delivered on the main thread reloads the name and image from the same sources
 * used at start-up.
 */
package com.bravavo.swifttransfer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.bravavo.swifttransfer.event.AvatarChangedEvent;
import com.bravavo.swifttransfer.util.NetworkUtils;
import com.toprankapps.wififiletransfer.R;

import java.io.File;

import de.greenrobot.event.EventBus;

public class PersonalInfoActivity extends BaseActivity {
	@InjectView(R.id.activity_info_avatar)
	ImageView mActivityInfoAvatar;
	@InjectView(R.id.activity_info_head)
	RelativeLayout mActivityInfoHead;
	@InjectView(R.id.activity_info_username)
	TextView mActivityInfoUsername;
	@InjectView(R.id.activity_info_username_layout)
	RelativeLayout mActivityInfoUsernameLayout;
	@InjectView(R.id.toolbar)
	Toolbar mToolbar;
	@InjectView(R.id.toolbar_subtitle)
	TextView mSubTitle;

	/**
	 * Makes the toolbar the action bar with its title hidden and an up arrow that closes this
	 * screen, and puts the screen title in the subtitle view instead; it reads the bound views, so
	 * it must run after ButterKnife.inject.
	 */
	private void initAnalytics() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSubTitle.setText(getString(R.string.title_personal_info));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		ButterKnife.inject(this);
		mSubTitle.setText(getString(R.string.title_personal_info));
		// The avatar is read from avatar.png in the app's private files directory with the memory
		// cache skipped, so a newly written file replaces the old image instead of a cached
		// bitmap; the default head drawable shows while loading and when the file is missing or
		// unreadable.
		Picasso.with(this).load(new File(getFilesDir(), "avatar.png")).fit().centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_recent_head).error(R.drawable.ic_recent_head).into(mActivityInfoAvatar);
		mActivityInfoUsername.setText(NetworkUtils.getAccountName(PersonalInfoActivity.this));
		mActivityInfoHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalInfoActivity.this, AvatarChoserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}
		});
		mActivityInfoUsernameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalInfoActivity.this, ChangeNameActivity.class));
			}
		});
		initAnalytics();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(AvatarChangedEvent change) {
		mActivityInfoUsername.setText(NetworkUtils.getAccountName(PersonalInfoActivity.this));

        Picasso.with(this).load(new File(getFilesDir(), "avatar.png")).fit().centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.ic_recent_head).error(R.drawable.ic_recent_head).into(mActivityInfoAvatar);
	}
}
