/*
 * Shows a full-screen, four-page help guide whose images depend on the device locale, with a row
 * of dots marking the current page and a close button. onCreate picks the image set and reads the
 * start page from the "startPos" extra. setupViewPager then builds one image page per entry, along
 * with the dots and the adapter. The page-change listener moves the highlighted dot, and it closes
 * the guide when the user drags past the last page by sending message 1 to finishHandler.
 */
package com.bravavo.swifttransfer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.swifttransfer.util.ZoomOutPageTransformer;
import com.bravavo.swifttransfer.view.PageChangeListener;
import com.bravavo.swifttransfer.view.ViewPagerCompat;
import com.toprankapps.wififiletransfer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FirstGuideActivity extends Activity {

	ViewPagerCompat viewPager;
	GuidePagerAdapter pagerAdapter;
	@InjectView(R.id.first_guide_close_layout) FrameLayout mCloseBtn;

	/**
	 * Drawable ids for the four pages, filled by setGuideImages; their count sets how many pages
	 * the adapter gets.
	 */
	private int[] guideImages = new int[4];
	ImageView[] dotViews = new ImageView[4];

	private List<View> pageViews = new ArrayList<View>();

	private int startPosition = 0;

	/**
	 * Finishes the activity when a message with what equal to 1 arrives; onPageScrolled sends it.
	 */
	Handler finishHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			if(msg.what == 1){
				finish();
			}
		}
	};

	private PageChangeListener pageChangeListener = new PageChangeListener() {
		// set while the user drags on the last page; scrolling on then closes the guide
		private boolean atLastPage = false;

		@Override
		public void onPageSelected(int position) {
			// Resets every dot to normal before marking the selected one, so that only one dot is
			// highlighted; position must be below 4 to index dotViews.
			for (int i = 0; i < dotViews.length; i++) {
				dotViews[i].setBackgroundResource(R.drawable.bt_help_dot_normal);
			}
			dotViews[position].setBackgroundResource(R.drawable.bt_help_dot_select);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int numPages = pagerAdapter.getCount();
			// With four pages, a drag that begins on page 3 sets atLastPage. If the scroll still
			// reports position 3, there is no page beyond it, so the guide closes. A drag back
			// toward page 2 reports position 2 and does not close it.
			if (atLastPage && position == numPages - 1) {
				Message message = new Message();
				message.what = 1;
				finishHandler.sendMessage(message);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Recomputed on every state change, so atLastPage stays true only during a drag that
			// began on the last page; settling or idle clears it.
			int numPages = pagerAdapter.getCount();
			// state 1 means the user is dragging
			if (viewPager.getCurrentItem() == numPages - 1
					&& state == 1) {
				atLastPage = true;
			} else {
				atLastPage = false;
			}
		}
	};

	private ImageView createPageView(int resId) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(resId);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	private void setupViewPager() {
		initViewPager();
		// Clears earlier pages so that a repeated setup does not duplicate them. The pages must
		// exist before the adapter is built from this list.
		pageViews.clear();
		for (int i = 0; i < guideImages.length; i++) {
			ImageView imageView = createPageView(guideImages[i]);
			pageViews.add(imageView);
		}
		initDots();
		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pagerAdapter = new GuidePagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		// Called after setAdapter so the pager has pages to move to; initDots has already
		// highlighted the same index.
		viewPager.setCurrentItem(startPosition);
		viewPager.clearAnimation();
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private void setGuideImages(int img0, int img1, int img2, int img3) {
		guideImages[0] = img0;
		guideImages[1] = img1;
		guideImages[2] = img2;
		guideImages[3] = img3;
	}

	/**
	 * Adds four 20 by 20 pixel dots with margins to dot_contain and highlights the one at
	 * startPosition; the fixed count of four matches dotViews.
	 */
	private void initDots() {
		ViewGroup linearLayout = (ViewGroup) findViewById(R.id.dot_contain);
		for (int i = 0; i < 4; i++) {
			final ImageView view = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
			layoutParams.setMargins(7, 10, 7, 10);
			view.setLayoutParams(layoutParams);

			dotViews[i] = view;
			if (i == startPosition) {
				dotViews[i].setBackgroundResource(R.drawable.bt_help_dot_select);
			} else {
				dotViews[i].setBackgroundResource(R.drawable.bt_help_dot_normal);
			}

			linearLayout.addView(dotViews[i]);
		}
	}

	private void initViewPager() {
		viewPager = (ViewPagerCompat) findViewById(R.id.first_guide_view_pager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String countryCode = locale.getCountry();

		// Example: zh with country CN gets the hans set, zh with TW or any other country gets
		// hant, ja gets the Japanese set, and every other language falls back to English.
		if ("zh".equalsIgnoreCase(lang)) {
			if ("CN".equalsIgnoreCase(countryCode)) {
				setGuideImages(R.drawable.help_hans_1, R.drawable.help_hans_2, R.drawable.help_hans_3, R.drawable.help_hans_4);
			} else {
				setGuideImages(R.drawable.help_hant_1, R.drawable.help_hant_2, R.drawable.help_hant_3, R.drawable.help_hant_4);
			}
		} else if ("ja".equalsIgnoreCase(lang)) {
			setGuideImages(R.drawable.help_ja_1, R.drawable.help_ja_2, R.drawable.help_ja_3, R.drawable.help_ja_4);
		} else {
			setGuideImages(R.drawable.help_en_1, R.drawable.help_en_2, R.drawable.help_en_3, R.drawable.help_en_4);
		}

		// Read before setupViewPager, which uses it for the first page and the first dot; defaults
		// to 0.
		startPosition = getIntent().getIntExtra("startPos", 0);
		setContentView(R.layout.activity_first_guide);
		ButterKnife.inject(this);
		setupViewPager();
	}
}
