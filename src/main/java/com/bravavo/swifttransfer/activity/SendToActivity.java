/*
 * Screen for choosing how to send, with two tabs: HaveSwiftFragment and NoSwiftFragment, shown in
 * a ViewPager under a SlidingTabLayout. onCreate inflates the layout, binds the views with
 * ButterKnife and then builds the toolbar and tabs in initViews. On the first visit only, it shows
 * a guide overlay that takes two taps to dismiss. Selecting the second tab logs an analytics event
 * through the tracker set up in BaseActivity. onCreate finally initialises AppDataManager with the
 * application context and refreshes it.
 */
package com.bravavo.swifttransfer.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.adapter.TabPagerAdapter;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.fragment.HaveSwiftFragment;
import com.bravavo.swifttransfer.fragment.NoSwiftFragment;
import com.bravavo.swifttransfer.view.SlidingTabLayout;
import com.bravavo.swifttransfer.view.TabColorizer;
import com.toprankapps.wififiletransfer.R;

import java.util.ArrayList;
import java.util.List;

public class SendToActivity extends BaseActivity {

	@InjectView(R.id.activity_sendto_viewpager)
	ViewPager mViewPager;
	@InjectView(R.id.activity_sendto_indicator)
	SlidingTabLayout mSlidingTabLayout;
	@InjectView(R.id.toolbar)
	Toolbar mToolbar;
	@InjectView(R.id.toolbar_subtitle)
	TextView mSubTitle;
	@InjectView(R.id.guide_send_to_layout)
	LinearLayout mGuideLayout;
	
	@InjectView(R.id.guide_swift_to_swift)
	ImageView mHaveSwiftIcon;
	@InjectView(R.id.guide_no_swift)
	ImageView mNoSwiftIcon;
	@InjectView(R.id.guide_tips)
	TextView mGuideTips;
	
	private Context appContext;
	private FragmentManager fragmentManager;

	private List<Fragment> fragments;
	private TabPagerAdapter pagerAdapter;

	/**
	 * Only onPageSelected does work; the scroll callbacks are left empty.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int pageState) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// the second tab is the one for receivers without the app
			if (position == 1) {
				// Index 1 is the NoSwiftFragment, because initViews adds it second; reordering the
				// fragments would change which tab logs this event.
				getAnalytics().logEvent("NoSwiftInstalled");
			}
		}
	};
	
	/**
	 * Must run after ButterKnife.inject, because it uses the injected toolbar, subtitle, pager and
	 * tab layout at once.
	 */
	private void initViews() {
		appContext = getApplicationContext();
		fragmentManager = getSupportFragmentManager();
		setSupportActionBar(mToolbar);
		// The toolbar title is hidden and the subtitle TextView carries the screen title instead;
		// the up arrow simply finishes the activity.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSubTitle.setText(getString(R.string.title_sendto));

		HaveSwiftFragment haveSwiftFragment = new HaveSwiftFragment();
		NoSwiftFragment noSwiftFragment = new NoSwiftFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(haveSwiftFragment);
		fragments.add(noSwiftFragment);
		// Tabs are matched by index: fragments, getTabTitles and getTabIcons each list the
		// have-swift entry first and the no-swift entry second, and they must stay in that order
		// together.
		pagerAdapter = new TabPagerAdapter(fragmentManager, fragments,
				getTabTitles());
		mViewPager.setAdapter(pagerAdapter);
		mSlidingTabLayout.setIconList(getTabIcons());
		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setViewPager(mViewPager);
		// The page listener is registered on the tab layout rather than on the pager directly.
		mSlidingTabLayout.setOnPageChangeListener(pageChangeListener);
		
		mSlidingTabLayout.setCustomTabColorizer(new TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				// The same colour is returned for every position, so both tabs share one indicator
				// colour.
				return getResources().getColor(R.color.viewpager_tab_strip);
			}
		});
	}

	private List<String> getTabTitles() {
		List<String> tabTitles = new ArrayList<String>();
		tabTitles.add(getResources().getString(
				R.string.activity_viewpager_haveswift));
		tabTitles
				.add(getResources().getString(R.string.activity_viewpager_noswift));
		return tabTitles;
	}

	private List<Integer> getTabIcons() {
		List<Integer> icons = new ArrayList<Integer>();
		icons.add(R.drawable.ic_swift_to_swift_selector);
		icons.add(R.drawable.ic_no_swift_selector);
		return icons;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendto);
		// Binding happens before initViews and the guide code, since both read the injected
		// fields.
		ButterKnife.inject(this);
		initViews();
		// show the guide overlay only on the first visit
		if (PrefsHelper.getBoolean(this, "Settings", "first_use_send_to", true)) {
			PrefsHelper.putBoolean(this, "Settings", "first_use_send_to", false);
			mGuideLayout.setVisibility(View.VISIBLE);
			mGuideTips.setText(getString(R.string.guide_activity_send_to_tips_have_swift));
			mGuideLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This is a two-step dismissal. While the have-swift icon is visible, a tap
					// swaps it for the no-swift icon and tip. Any later tap hides the whole guide.
					if (mHaveSwiftIcon.getVisibility() == View.VISIBLE) {
						mHaveSwiftIcon.setVisibility(View.INVISIBLE);
						mNoSwiftIcon.setVisibility(View.VISIBLE);
						mGuideTips.setText(getString(R.string.guide_activity_send_to_tips_no_swift));
					}else {
						mGuideLayout.setVisibility(View.GONE);
					}
				}
			});
		}
		AppDataManager.init(appContext).refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
