/*
 * Lets the user edit the device name. The field starts with NetworkUtils.getAccountName. Save
 * trims the text, rejects an empty result with a toast, stores it under the key account in the
 * Settings preferences, posts an AvatarChangedEvent and closes the screen.
 */
package com.bravavo.swifttransfer.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.event.AvatarChangedEvent;
import com.bravavo.swifttransfer.util.NetworkUtils;
import com.toprankapps.wififiletransfer.R;

import de.greenrobot.event.EventBus;

/** Edits the name this device shows to the others. */
public class ChangeNameActivity extends BaseActivity {
	@InjectView(R.id.toolbar)
	Toolbar mToolbar;
	@InjectView(R.id.toolbar_subtitle)
	TextView mSubTitle;
	@InjectView(R.id.activity_change_name_edit)
	EditText mNameEdit;
	@InjectView(R.id.activity_change_name_save)
	Button mSaveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_name);
		// Must follow setContentView, because the views are looked up in the inflated layout;
		// otherwise mToolbar would still be null on the next line.
		ButterKnife.inject(this);
		setSupportActionBar(mToolbar);
		// The bar's own title is hidden, so the subtitle view set below carries the screen's
		// heading.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSubTitle.setText(getString(R.string.activity_change_name_title));
		mNameEdit.setText(NetworkUtils.getAccountName(this));
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes a name of only spaces count as empty, so "   " is refused like
				// "".
				String name = mNameEdit.getText().toString().trim();
				if (name.length() == 0) {
					Toast.makeText(ChangeNameActivity.this, R.string.activity_change_name_empty, Toast.LENGTH_SHORT).show();
					return;
				}
				PrefsHelper.putString(ChangeNameActivity.this, "Settings", "account", name);
				// Posted only after the name is saved, so any subscriber that reads the account
				// preference sees the new value.
				EventBus.getDefault().post(new AvatarChangedEvent());
				finish();
			}
		});
	}
}
