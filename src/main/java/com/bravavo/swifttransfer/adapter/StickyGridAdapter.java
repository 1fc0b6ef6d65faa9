/*
 * Feeds a sticky-header grid of media thumbnails, grouping items by their section value and
 * labelling each group with the year and month of an item's date. Each cell loads its image or
 * video thumbnail through Glide from a MediaStore content URI built from the item id. Tapping a
 * thumbnail forwards its position to the OnItemSelectListener. Tapping the choice area flips the
 * item's selected flag, updates selectedItems, notifies the listener and redraws the whole grid,
 * so cell icons and header select-all icons refresh together.
 */
package com.bravavo.swifttransfer.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.util.FileHelper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.toprankapps.wififiletransfer.R;

import java.util.List;

public class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private List<MediaItem> items;

    /**
     * Inflater used for the grid item and header views.
     */
    private LayoutInflater inflater;
    private Context context;

    OnItemSelectListener listener;

    /**
     * Taken from the AppDataManager singleton at construction; toggles add to and remove from this
     * list rather than one owned by the adapter.
     */
    List<MediaItem> selectedItems;

    public StickyGridAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
        selectedItems = AppDataManager.getInstance().getSelectedItems();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getHeaderId(int position) {
        // Items sharing a section share a header, so the list must keep each section's items
        // adjacent for headers to group correctly.
        return items.get(position).getSection();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header views are reused through their tag holder to avoid inflating again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        long headerId = getHeaderId(position);
        // Checks every item in the list: the header shows the selected icon only if no item in
        // this section is unselected. For example, sections 5, 5, 7 with the second 5 unselected
        // give section 5 the normal icon.
        boolean isAllSelected = true;
        for (MediaItem item : items) {
            if (item.getSection() == headerId && !item.isSelected()) {
                isAllSelected = false;
            }
        }
        if (isAllSelected) {
            holder.mSelectBtn.setImageResource(R.drawable.btn_photo_choice_select);
        } else {
            holder.mSelectBtn.setImageResource(R.drawable.btn_photo_choice_normal);
        }
        // The label comes from the item at this position, which belongs to the header's section.
        String date = FileHelper.formatYearMonth(items.get(position).getDateAdded());
        holder.mDateLabel.setText(date);
        return convertView;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws; selectedItems is left as it is.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever items move.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MediaItem item = items.get(position);
        Uri uri;
        // file type 2 is a video
        if (item.getFileType() == 2) {
            // Videos and images live in different MediaStore tables, so the same id is appended to
            // a different base URI.
            uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, item.getId());
        } else {
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.getId());
        }
        if (item.getFileType() == 2) {
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            // A null duration leaves the length label blank instead of formatting.
            holder.mVideoLength.setText(item.getDuration() == null ? "" : FileHelper.formatDuration(item.getDuration()));
            Glide.with(context).load(uri).placeholder(R.drawable.ic_browser_default_image_video).centerCrop().crossFade().into(holder.mImageView);
        } else {
            holder.mVideoLayout.setVisibility(View.GONE);
            Glide.with(context).load(uri).placeholder(R.drawable.ic_browser_default_image_pic).centerCrop().crossFade().into(holder.mImageView);
        }
        // The icon follows the item's own flag, not selectedItems membership.
        if (item.isSelected()) {
            holder.mIcon.setImageResource(R.drawable.btn_photo_choice_select);
        } else {
            holder.mIcon.setImageResource(R.drawable.btn_photo_choice_normal);
        }
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        holder.mSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag and list are changed together so isSelected and selectedItems stay in step;
                // the listener then receives the shared list itself.
                if (item.isSelected()) {
                    item.setIsSelected(false);
                    selectedItems.remove(item);
                } else {
                    item.setIsSelected(true);
                    selectedItems.add(item);
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedItems);
                }
                // A full refresh redraws headers too, so a section's select-all icon updates after
                // its last item changes.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    static class HeaderViewHolder {

        @InjectView(R.id.header_text)
        TextView mDateLabel;

        @InjectView(R.id.header_select_all)
        ImageView mSelectBtn;

        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    static class ViewHolder {

        @InjectView(R.id.grid_item)
        ImageView mImageView;

        @InjectView(R.id.grid_item_video)
        RelativeLayout mVideoLayout;

        @InjectView(R.id.video_length)
        TextView mVideoLength;

        @InjectView(R.id.icon_choose)
        ImageView mIcon;

        @InjectView(R.id.icon_choose_layout)
        FrameLayout mSelectLayout;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }
}
