package com.bravavo.swifttransfer.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class GuidePagerAdapter extends PagerAdapter {

	final FirstGuideActivity activity;
	private List<View> pages;

	public GuidePagerAdapter(final FirstGuideActivity firstGuideActivity,
			List pages) {
		super();
		activity = firstGuideActivity;
		this.pages = pages;
	}

	// no state is saved
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	// adds the page at the given position to the container
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}

	// removes the page at the given position from the container
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView(pages.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// number of pages
	@Override
	public int getCount() {
		return pages.size();
	}

}
