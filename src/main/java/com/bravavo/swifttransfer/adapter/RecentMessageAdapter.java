/*
 * Backs a sticky-header list of recent transfers in which each row shows one RecentItemEntity,
 * grouped under headers keyed by the entity's date string. Rows use one of two layouts, right for
 * items the user sent and left for received ones, and getView fills in the thumbnail, owner
 * caption, progress or completion state and selection mark. Selection state lives on the entities
 * in the shared items list. Toggling it redraws the list and posts an ItemSelectEvent or
 * SelectAllEvent on the default EventBus.
 */
package com.bravavo.swifttransfer.adapter;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.squareup.picasso.Picasso;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.views.ProgressBarDeterminate;
import com.bravavo.ilsalib.ilsautils.image.PicassoHolder;
import com.bravavo.swifttransfer.SwiftApplication;
import com.bravavo.swifttransfer.cache.CacheEntry;
import com.bravavo.swifttransfer.event.ItemSelectEvent;
import com.bravavo.swifttransfer.event.SelectAllEvent;
import com.bravavo.swifttransfer.media.MediaType;
import com.bravavo.swifttransfer.model.RecentItemEntity;
import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.util.MediaRecords;
import com.bravavo.swifttransfer.view.CircleImageView;
import com.toprankapps.wififiletransfer.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class RecentMessageAdapter extends BaseAdapter implements StickyListHeadersAdapter{
    Context context;
    private List<RecentItemEntity> items;
    private LayoutInflater inflater;
    private boolean editMode;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public RecentMessageAdapter(Context context, List<RecentItemEntity> items, boolean edit) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.editMode = edit;
        // The list is kept by reference, not copied, so a caller that changes it must call
        // notifyDataSetChanged afterwards.
        this.items = items;

    }

    /**
     * Returns true only if every entity is selected, so an empty list yields true. The loop does
     * not stop at the first unselected item and always walks the whole list.
     */
    final boolean isAllSelected() {
        boolean isAllSelected = true;
        for (RecentItemEntity element : items) {
            if (!element.isSelect()) {
                isAllSelected = false;
            }
        }
        return isAllSelected;
    }

    @Override
    public long getHeaderId(int i) {
        // The header id is the parsed date in seconds since the epoch, so rows with the same
        // yyyy-MM-dd string share one header. For example, an item dated 1970-01-02 gives 86400
        // when the default time zone is UTC. A string that fails to parse falls back to epoch 0,
        // which puts all such rows under one group.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(0);
        String title = items.get(i).getDate();
        try {
            date = simpleDateFormat.parse(title);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = date.getTime() / 1000;
        return time;
    }

    /**
     * Recycled header views reuse the holder stored in their tag. The text shown is the raw date
     * string, the same value that getHeaderId parses.
     */
    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        RecentMessageAdapter.HeaderViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_recent_message_header_item, viewGroup, false);
            holder = new RecentMessageAdapter.HeaderViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (RecentMessageAdapter.HeaderViewHolder) view.getTag();
        }
        String title = items.get(i).getDate();
        holder.mHeaderText.setText(title);
        return view;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.text)
        TextView mHeaderText;

        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Sets every entity's flag, redraws, then posts a SelectAllEvent carrying the same value;
     * unlike a single-row tap, no ItemSelectEvent is sent.
     */
    public void selectAll(boolean allSelect) {
        for (RecentItemEntity item : items) {
            item.setIsSelect(allSelect);
        }
        notifyDataSetChanged();
        EventBus.getDefault().post(new SelectAllEvent(allSelect));
    }

    /**
     * Edit mode only changes the row margin applied in getView, so the list is redrawn for the
     * change to show.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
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
        return i;
    }

    /**
     * Two view types let the list recycle left and right layouts separately, so a recycled view
     * handed to getView always matches the layout that its item type needs.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // itemType为1代表自己发送的文件(右侧布局), 0代表接收的文件(左侧布局)
        return items.get(position).getIsSelf() == 1 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        final RecentItemEntity entity = items.get(position);
        final int itemType = getItemViewType(position);
        ViewHolder holder = null;
        // Both layouts are bound through the same ViewHolder, so each must contain all twelve ids
        // the holder injects.
        if (view == null) {
            if (itemType == 1) {
                view = inflater.inflate(R.layout.item_recent_msg_right, viewGroup, false);
                holder = new ViewHolder(view);
            } else {
                view = inflater.inflate(R.layout.item_recent_msg_left, viewGroup, false);
                holder = new ViewHolder(view);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        //根据是否为编辑模式更改layout的左边距
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mRecentMsgLayout.getLayoutParams();
        // The cast assumes the main layout sits in a RelativeLayout. Outside edit mode it gets a
        // left margin of -76 raw pixels, not dp, which shifts it left. Edit mode resets the margin
        // to zero.
        if(editMode) {
            params.setMargins(0, 0, 0, 0);
        } else {
            params.setMargins(-76, 0, 0, 0);
        }
        holder.mRecentMsgLayout.setLayoutParams(params);

        //设置文件名,文件大小,视频图标
        holder.mFileName.setText(entity.getFileName());
        holder.mFileSize.setText(entity.getSize());
        // The video icon is hidden first because the holder may come from a recycled video row;
        // only the video branch below shows it again.
        holder.mVideoIcon.setVisibility(View.GONE);
        //依据是否被选择来改变图标显示
        if(entity.isSelect()) {
            holder.mChoseBtn.setImageResource(R.drawable.recent_delete_choice_select);
        } else {
            holder.mChoseBtn.setImageResource(R.drawable.recent_delete_choice_normal);
        }
        //通过后缀名读取文件显示缩略图
        String path = entity.getPath();

        String displayName = entity.getFileName();
        // The extension is the text after the last dot. A name with no dot gives lastIndexOf -1,
        // so the whole name is used: "clip.mp4" gives "mp4", while "README" is looked up as
        // "README".
        String extension = displayName.substring(displayName.lastIndexOf(".") + 1, displayName.length());
        MediaType type = MediaType.fromExtension(extension);
        String mediaType = type.getCategory();
        // The category chooses the thumbnail. Images load from the file path, video tries a
        // thumbnail path from MediaRecords, application uses FileHelper.getApkIcon, and audio and
        // all other categories show fixed drawables.
        if(mediaType.equals("image")) {
            PicassoHolder.getPicasso().load(new File(path)).fit().centerCrop().placeholder(R.drawable.ic_recent_default_image_pic).error(R.drawable.ic_recent_default_image_pic).into(holder.mThumbView);
        } else if(mediaType.equals("video")) {
            // An empty path skips the thumbnail lookup and keeps the default video drawable. When
            // a thumbnail path is found, Picasso replaces the default that was set just before.
            if(!TextUtils.isEmpty(entity.getPath())){
                holder.mVideoIcon.setVisibility(View.VISIBLE);
                holder.mThumbView.setImageResource(R.drawable.ic_browser_default_image_video);
                String videoThumbPath = MediaRecords.queryThumbnailPath(context, entity.getPath());
                if(videoThumbPath != null) {
                    Picasso.with(context).load(new File(videoThumbPath)).fit().centerCrop().placeholder(R.drawable.ic_browser_default_image_video).error(R.drawable.ic_browser_default_image_video).into(holder.mThumbView);
                }
            }else{
                holder.mThumbView.setImageResource(R.drawable.ic_browser_default_image_video);
            }
        } else if(mediaType.equals("application")) {
            holder.mThumbView.setImageDrawable(FileHelper.getApkIcon(context, entity.getPath()));
        } else if(mediaType.equals("audio")) {
            holder.mThumbView.setImageResource(R.drawable.ic_browser_default_image_music);
        } else {
            holder.mThumbView.setImageResource(R.drawable.ic_browser_default_image_docum);
        }

        //设置发送者与发送的进度显示等逻辑判断
        if(getItemViewType(position) == 1) {
            holder.mReceiveFrom.setText(context.getString(R.string.frag_recent_send_to) + entity.getOwner());
            holder.mProgressBar.setVisibility(View.GONE);
            // Sent rows show the circular spinner until progress equals exactly 100 and then
            // switch to the complete icon; any other value, even one above 100, keeps the spinner.
            if(entity.getProgress() != 100) {
                holder.mCircularProgress.setVisibility(View.VISIBLE);
                holder.mCompleteIcon.setVisibility(View.GONE);
            } else {
                holder.mCircularProgress.setVisibility(View.GONE);
                holder.mCompleteIcon.setVisibility(View.VISIBLE);
            }
        } else if(getItemViewType(position) == 0){
            holder.mReceiveFrom.setText(entity.getOwner() + context.getString(R.string.frag_recent_receive_from));
            // The avatar first gets a default drawable, with a separate upload icon when the uuid
            // is upload_from_webserver. If the disk cache holds an entry under the md5 of the
            // uuid, that cached bitmap then replaces the default.
            try {
                if (entity.getUuid().equals("upload_from_webserver")) {
                    holder.mUserIcon.setImageResource(R.drawable.ic_recent_default_image_upload);
                } else {
                    holder.mUserIcon.setImageResource(R.drawable.btn_swift_android_default_image);
                }
                holder.mUserIcon.setVisibility(entity.isShowAvatar() ? View.VISIBLE : View.INVISIBLE);
                String hashedUuid = FileHelper.md5(entity.getUuid());
                CacheEntry cacheEntry = SwiftApplication.getInstance().getDiskCache().get(hashedUuid);
                if (cacheEntry != null) {
                    // Stream 0 of the cache entry is decoded as the avatar image, and the stream
                    // is closed right after decoding. A failed decode gives a null bitmap, which
                    // falls back to the default drawable.
                    InputStream in = cacheEntry.getInputStream(0);
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (!entity.isShowAvatar()) {
                        holder.mUserIcon.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mUserIcon.setVisibility(View.VISIBLE);
                        if (bitmap != null) {
                            holder.mUserIcon.setImageBitmap(bitmap);
                        } else {
                            holder.mUserIcon.setImageResource(R.drawable.btn_swift_android_default_image);
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException while reading the cache is only printed, and the avatar set above
                // stays.
                e.printStackTrace();
            }

            holder.mCircularProgress.setVisibility(View.GONE);
            // A received row with an empty path is treated as still in progress, so the
            // determinate bar shows the entity's progress. Once a path is set, the complete icon
            // replaces the bar.
            if(TextUtils.isEmpty(entity.getPath())) {
                holder.mProgressBar.setVisibility(View.VISIBLE);
                holder.mCompleteIcon.setVisibility(View.GONE);
                holder.mProgressBar.setProgress(entity.getProgress());
            } else {
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mCompleteIcon.setVisibility(View.VISIBLE);
            }
        }
        //选择按钮点击事件
        holder.mChoseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are replaced on every bind and capture this position and entity,
                // so a recycled row always acts on its current item. Each branch flips the flag,
                // computes isAllSelected after the flip, redraws, then posts the event. For
                // example, with three items of which two are selected, tapping the third sends
                // selected true and allSelected true.
                ItemSelectEvent event = new ItemSelectEvent();
                event.setPosition(position);
                boolean isSelected = entity.isSelect();
                if(isSelected) {
                    entity.setIsSelect(false);
                    event.setSelected(false);
                    boolean isAllSelected = isAllSelected();
                    event.setAllSelected(isAllSelected);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(event);
                } else {
                    entity.setIsSelect(true);
                    event.setSelected(true);
                    boolean isAllSelected = isAllSelected();
                    event.setAllSelected(isAllSelected);
                    notifyDataSetChanged();
                    EventBus.getDefault().post(event);
                }
            }
        });

        //文件点击打开事件
        holder.mThumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file at the entity's path through FileHelper, also for received rows
                // whose path may still be empty.
                FileHelper.openFile(context, entity.getPath());
            }
        });
        return view;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        @InjectView(R.id.iv_chose)
        ImageView mChoseBtn;
        @InjectView(R.id.recent_file_thumb)
        ImageView mThumbView;
        @InjectView(R.id.recent_file_video_icon)
        ImageView mVideoIcon;
        @InjectView(R.id.recent_file_name)
        TextView mFileName;
        @InjectView(R.id.recent_file_size)
        TextView mFileSize;
        @InjectView(R.id.recent_send_from)
        TextView mReceiveFrom;
        @InjectView(R.id.recent_file_progress)
        ProgressBarDeterminate mProgressBar;
        @InjectView(R.id.recent_file_circular)
        ProgressBarCircularIndeterminate mCircularProgress;
        @InjectView(R.id.recent_file_complete_icon)
        ImageView mCompleteIcon;
        @InjectView(R.id.iv_chose_layout)
        FrameLayout mChoseLayout;
        @InjectView(R.id.recent_msg_layout)
        RelativeLayout mRecentMsgLayout;
        @InjectView(R.id.iv_usericon)
        CircleImageView mUserIcon;


        public ViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

}
