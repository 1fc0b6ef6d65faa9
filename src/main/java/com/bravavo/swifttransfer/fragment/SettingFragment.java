/*
 * Builds the settings screen. It inflates the layout, binds the views with ButterKnife, loads the
 * avatar image and account name, and sets the three switches from the "Settings" preferences, with
 * false as the default. ReceiveSoundCheckListener, SendSoundCheckListener and
 * DeleteAfterTransferCheckListener write switch changes back under the same
 * keys, so each value read here is the one last stored there. FAQ and support clicks come to
 * onClick, the rate row goes to RateClickListener, and the avatar row goes to AvatarClickListener.
 * The fragment registers itself with EventBus in onCreateView and unregisters in onDestroyView.
 */
package com.bravavo.swifttransfer.fragment;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.gc.materialdesign.views.Switch;
import com.bravavo.ilsalib.ilsautils.build.BuildVersion;
import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.ilsalib.ilsautils.image.PicassoHolder;
import com.bravavo.ilsalib.ilsautils.info.APPInfo;
import com.bravavo.swifttransfer.SwiftApplication;
import com.bravavo.swifttransfer.activity.FirstGuideActivity;
import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.event.AvatarChangedEvent;
import com.bravavo.swifttransfer.util.NetworkUtils;
import com.toprankapps.wififiletransfer.R;

import java.io.File;
import java.util.List;

public class SettingFragment extends Fragment implements View.OnClickListener {

	/**
	 * The view fields are package-visible because SettingFragment$$ViewInjector assigns them
	 * directly. They stay null until ButterKnife.inject runs.
	 */
	@InjectView(R.id.receive_sound_toggle)
	Switch mReceiveSoundToggle;
	@InjectView(R.id.send_sound_toggle)
	Switch mSendSoundToggle;
	@InjectView(R.id.delete_after_transfer)
	Switch mTransferDel;
	@InjectView(R.id.setting_faq)
	TextView mFaq;
	@InjectView(R.id.setting_support)
	TextView mSupport;
	@InjectView(R.id.setting_rate)
	TextView mRate;
	@InjectView(R.id.setting_avatar)
	ImageView mAvatar;
	@InjectView(R.id.setting_avatar_layout)
	RelativeLayout mAvatarLayout;
	@InjectView(R.id.setting_username)
	TextView mUserName;

	/**
	 * Set at the end of initViews. rateApp and the support click read it, so both depend on onCreateView
	 * having run first.
	 */
	private APPInfo appInfo;

	/**
	 * Application context taken in onCreateView. The listener classes read this field directly for
	 * preference writes and the store call.
	 */
	Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_setting, container, false);
		// Must run before initViews, which uses the injected fields. A view id missing from
		// frag_setting makes findRequiredView fail here.
		ButterKnife.inject(this, view);
		context = getActivity().getApplicationContext();

		mRate.setOnClickListener(new RateClickListener(this));
		initViews();
		// Registers this fragment with EventBus only once the views exist, because onEventMainThread
		// writes to mUserName and mAvatar. onDestroyView makes the matching unregister call.
		EventBus.getDefault().register(this);
		return view;
	}

	private void initViews() {
		// Loads avatar.png from the app's private files directory into mAvatar, passing MemoryPolicy.NO_CACHE
		// and ic_recent_head. onEventMainThread repeats the same chain when an AvatarChangedEvent
		// arrives.
		PicassoHolder.getPicasso()
				.load(new File(context.getFilesDir(), "avatar.png"))
				.fit()
				.centerCrop()
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.placeholder(R.drawable.ic_recent_head)
				.error(R.drawable.ic_recent_head)
				.into(mAvatar);
		mUserName.setText(NetworkUtils.getAccountName(getActivity()));
		mAvatarLayout.setOnClickListener(new AvatarClickListener(this));
		mReceiveSoundToggle.setOncheckListener(new ReceiveSoundCheckListener(this));
		mSendSoundToggle.setOncheckListener(new SendSoundCheckListener(this));
		mTransferDel.setOncheckListener(new DeleteAfterTransferCheckListener(this));
		// Each switch shows off when its key has never been written.
		boolean receiveSound = PrefsHelper.getBoolean(context, "Settings",
				"receive", false);
		mReceiveSoundToggle.setChecked(receiveSound);
		boolean sendSound = PrefsHelper.getBoolean(context, "Settings",
				"send", false);
		mSendSoundToggle.setChecked(sendSound);
		boolean deleteAfterTransfer = PrefsHelper.getBoolean(context,
				"Settings", "delete_after_transfer", false);
		mTransferDel.setChecked(deleteAfterTransfer);
		mFaq.setOnClickListener(this);
		mSupport.setOnClickListener(this);
		appInfo = SwiftApplication.getInstance().getAppInfo();
	}

	private void rateApp() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id="
				+ appInfo.getPkgNameFree()));
		// Only open the store page when some app can handle it
		boolean marketFound = false;
		final List<ResolveInfo> otherApps = getActivity().getPackageManager()
				.queryIntentActivities(intent, 0);
		// The loop only tests whether the list is non-empty: the first match sets marketFound and
		// exits.
		for (ResolveInfo otherApp : otherApps) {
			marketFound = true;
			break;
		}
		if (marketFound) {
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(),
					R.string.frag_setting_market, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Composes a mailto: SENDTO intent with the given recipients and subject. The body comes from
	 * frag_setting_email_content, filled with build host, "SDK/release" (for example "19/4.4.2"),
	 * app version, display id and manufacturer, in that order.
	 */
	public void sendEmail(String[] emailTo, String subject) {
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailTo);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The version is passed as a float, so the third placeholder of the format string must
		// accept a float, or String.format throws.
		float versionName = BuildVersion.getVersion();
		String emailContent = String.format(
				this.getResources().getString(R.string.frag_setting_email_content),
				android.os.Build.HOST, Build.VERSION.SDK_INT + "/" + Build.VERSION.RELEASE,
				versionName, Build.DISPLAY, android.os.Build.MANUFACTURER);
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent);

		// When no mail app resolves the intent, the method returns without any message.
		if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			startActivity(emailIntent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_faq:
			((MainActivity) getActivity()).getAnalytics().logEvent("FaqCount");
			Intent intent = new Intent(getActivity(), FirstGuideActivity.class);
			intent.putExtra("startPos", 0);
			startActivity(intent);
			break;
		case R.id.setting_support:
			sendEmail(new String[] { appInfo.getSupportEmail() },
					getResources().getString(
								R.string.frag_setting_email_subject));
			break;
		case R.id.setting_rate:
			rateApp();
			break;
		default:
			break;
		}
	}

	/**
	 * Re-reads the account name and reloads avatar.png through Picasso.with(context), with the same
	 * options as initViews, so the row matches what is stored when the event arrives.
	 */
	public void onEventMainThread(AvatarChangedEvent event) {
		mUserName.setText(NetworkUtils.getAccountName(getActivity()));
		Picasso.with(context)
				.load(new File(context.getFilesDir(), "avatar.png"))
				.fit()
				.centerCrop()
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.placeholder(R.drawable.ic_recent_head)
				.error(R.drawable.ic_recent_head)
				.into(mAvatar);
	}
}
