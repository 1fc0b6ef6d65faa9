/*
 * Pages through media items, starting at the index passed in the launching intent. onCreate binds
 * the views, sets up the toolbar, takes the item list from the shared AppDataManager, and gives a
 * PhotoPagerAdapter to the ViewPager before moving it to the requested page.
 */
package com.bravavo.swifttransfer.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.model.MediaItem;
import com.toprankapps.wififiletransfer.R;

import java.util.List;

public class PhotoDetailActivity extends BaseActivity {
	Context context;
	List<MediaItem> mediaItems;

	@InjectView(R.id.photo_detail_viewpager)
	ViewPager mViewPager;
	@InjectView(R.id.toolbar)
	Toolbar mToolbar;
	@InjectView(R.id.toolbar_subtitle)
	TextView mSubTitle;

	private void initAnalytics() {
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The count in the subtitle comes from the manager's photo list at the moment the screen
		// opens and is not refreshed afterwards.
		int size = AppDataManager.getInstance().getPhotos().size();
		String title = String.format(getString(R.string.title_photo_detail), size);
		mSubTitle.setText(title);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		ButterKnife.inject(this);
		context = getApplicationContext();
		initAnalytics();
		mediaItems = AppDataManager.getInstance().getMediaItems();

		// Without a position extra the pager opens at index 0; setCurrentItem follows setAdapter
		// so that the pages exist when the pager is moved.
		int position = getIntent().getIntExtra("position", 0);
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(PhotoDetailActivity.this);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(position);
	}

}
