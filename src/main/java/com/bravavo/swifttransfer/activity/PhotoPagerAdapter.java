/*
 * Pager adapter that builds one full-size page per entry of the owning PhotoDetailActivity's
 * mediaItems list and shows each photo with Glide. Each page has a choose icon that toggles the
 * item's selection. The toggle keeps the item's own flag and AppDataManager's shared selected list
 * in step, then rewrites the activity's subtitle with the new selected count.
 */
package com.bravavo.swifttransfer.activity;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.model.MediaItem;
import com.toprankapps.wififiletransfer.R;

import java.io.File;

class PhotoPagerAdapter extends PagerAdapter {

	final PhotoDetailActivity activity;

	public PhotoPagerAdapter(PhotoDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public int getItemPosition(Object object) {
		// Defers to the base PagerAdapter, which reports every item as unchanged, so
		// notifyDataSetChanged does not rebuild pages that already exist.
		return super.getItemPosition(object);
	}

	// builds the detail page for the photo at the given position
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The position indexes the same mediaItems list whose size getCount returns.
		final MediaItem item = activity.mediaItems.get(position);
		View view = LayoutInflater.from(activity).inflate(
				R.layout.layout_image_detail, null);
		ImageView detailImage = (ImageView) view
				.findViewById(R.id.image_detail);
		FrameLayout layout = (FrameLayout) view
				.findViewById(R.id.image_detail_chose_layout);

		final ImageView chooseIcon = (ImageView) view
				.findViewById(R.id.image_detail_chose);
		// The icon shows the selection state at the moment the page is built, so a page built
		// later reflects toggles made elsewhere.
		if (item.isSelected()) {
			chooseIcon.setImageResource(R.drawable.btn_big_photo_select);
		} else {
			chooseIcon.setImageResource(R.drawable.btn_big_photo_normal);
		}
		Glide.with(activity.context)
				.load(new File(item.getPath())).fitCenter().into(detailImage);
		
		// toggles the selection and updates the selected count in the title
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag and the shared list are always changed together: unselecting removes
				// the item and selecting adds it. For example, three selected items become two
				// after one tap on a selected photo.
				if (item.isSelected()) {
					item.setIsSelected(false);
					chooseIcon.setImageResource(R.drawable.btn_big_photo_normal);
					AppDataManager.getInstance().getSelectedItems().remove(item);
				} else {
					item.setIsSelected(true);
					AppDataManager.getInstance().getSelectedItems().add(item);
					chooseIcon.setImageResource(R.drawable.btn_big_photo_select);
				}
				int selectedImageSize = AppDataManager.getInstance().getSelectedItems().size();
				// The title resource is a format string that receives the current size of the
				// shared selected list.
				String title = String.format(activity.getString(R.string.title_photo_detail), selectedImageSize);
				activity.mSubTitle.setText(title);
			}
		});
		// The inflated view is also the returned key, which is why isViewFromObject can compare by
		// identity and destroyItem can cast the key back to a View.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// number of photos
	@Override
	public int getCount() {
		return activity.mediaItems.size();
	}

}
