/*
 * Feeds a RecyclerView of category shortcuts from a title list and an icon array that run in
 * parallel. Tapping an item logs an analytics event through the hosting activity and opens the
 * activity fixed for that position. Titles and icon ids must line up index for index.
 */
package com.bravavo.swifttransfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.swifttransfer.activity.ApkActivity;
import com.bravavo.swifttransfer.activity.AudioActivity;
import com.bravavo.swifttransfer.activity.DocsActivity;
import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.activity.PhotoActivity;
import com.bravavo.swifttransfer.activity.VideoActivity;
import com.toprankapps.wififiletransfer.R;

import java.util.List;

public class RecentScrollAdapter extends RecyclerView.Adapter<RecentScrollAdapter.ViewHolder> {
    private List<String> titles;
    private int[] iconResIds;
    Context context;

    /**
     * The title list sets the item count, so iconResIds needs at least as many entries or binding
     * throws an index error.
     */
    public RecentScrollAdapter(Context context, List<String> titles, int[] iconResIds) {
        this.context = context;
        this.titles = titles;
        this.iconResIds = iconResIds;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the item root's own layout parameters are not
        // applied and the RecyclerView supplies defaults.
        View view = View.inflate(parent.getContext(), R.layout.item_recent_scroll_item, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.mTitle.setText(titles.get(position));
        holder.mIcon.setBackgroundResource(iconResIds[position]);

        holder.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).getAnalytics().logEvent("ResendCount");
                // The click handler casts the context to MainActivity, so the context passed in
                // must be one, or the first tap throws. The position is the one captured at bind
                // time: 0 to 4 open PhotoActivity, VideoActivity, AudioActivity, ApkActivity and
                // DocsActivity, and any other position logs the event but opens nothing.
                switch (position) {
                    case 0:
                        context.startActivity(new Intent(context, PhotoActivity.class));
                        break;
                    case 1:
                        context.startActivity(new Intent(context, VideoActivity.class));
                        break;
                    case 2:
                        context.startActivity(new Intent(context, AudioActivity.class));
                        break;
                    case 3:
                        context.startActivity(new Intent(context, ApkActivity.class));
                        break;
                    case 4:
                        context.startActivity(new Intent(context, DocsActivity.class));
                        break;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        @InjectView(R.id.recent_scroll_view_item_title)
        TextView mTitle;
        @InjectView(R.id.recent_scroll_view_item_icon)
        ImageView mIcon;
        @InjectView(R.id.recent_scroll_view_item)
        RelativeLayout mLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
