// Stand-in for the Android support library's RecyclerView, built on platform widgets: it
// shows every item of its adapter in a scrolling row or column (by its LinearLayoutManager),
// and shows them again when the adapter reports a change. Items are not recycled.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends FrameLayout {

    private final LinearLayout itemsLayout;
    private FrameLayout scroller;
    private Adapter<?> adapter;
    private LinearLayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
    }

    /**
     * Does nothing in this stub; the real RecyclerView uses this flag to skip re-measuring itself
     * when only the adapter's contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        showItems();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        showItems();
    }

    void showItems() {
        itemsLayout.removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        boolean horizontal = layoutManager.orientation == LinearLayoutManager.HORIZONTAL;
        if (scroller == null || scroller instanceof HorizontalScrollView != horizontal) {
            removeAllViews();
            if (scroller != null) {
                scroller.removeAllViews();
            }
            scroller = horizontal ? new HorizontalScrollView(getContext()) : new ScrollView(getContext());
            scroller.addView(itemsLayout);
            addView(scroller);
        }
        itemsLayout.setOrientation(layoutManager.orientation);
        for (int position = 0; position < adapter.getItemCount(); position++) {
            itemsLayout.addView(adapter.createBoundView(itemsLayout, position));
        }
    }

    public static abstract class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {

        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /** -1, NO_ID: the items have no stable ids. */
        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.showItems();
            }
        }

        View createBoundView(ViewGroup parent, int position) {
            // Always asks for view type 0, unlike the real RecyclerView, which passes the
            // adapter's getItemViewType for the position; each call also builds a fresh holder
            // instead of reusing one.
            VH holder = onCreateViewHolder(parent, 0);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
