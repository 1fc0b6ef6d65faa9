// Stand-in for StickyListHeaders' StickyListHeadersListView, built on android.widget.ListView:
// it shows a section's header as a row above the section's first item (the header scrolls
// with the list rather than sticking to the top).
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a sectioned adapter into one flat list whose rows mix header rows with items, rebuilding
 * that row map whenever the wrapped adapter reports a change, so a plain ListView can show it.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other ListAdapter is passed on unwrapped in this stub, whereas the library's
        // setAdapter accepts only a StickyListHeadersAdapter.
        super.setAdapter(adapter instanceof StickyListHeadersAdapter
                ? new HeaderRowsAdapter((StickyListHeadersAdapter) adapter) : adapter);
    }

    /** The adapter's items with a header row before each section. */
    private static class HeaderRowsAdapter extends BaseAdapter {

        private final StickyListHeadersAdapter adapter;
        /** Each row: an item position, or -1 - position for the header of that item. */
        private final List<Integer> rows = new ArrayList<Integer>();

        HeaderRowsAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
            findRows();
        }

        private void findRows() {
            rows.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    rows.add(-1 - i);
                }
                rows.add(i);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            findRows();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int row) {
            return rows.get(row) >= 0 ? adapter.getItem(rows.get(row)) : null;
        }

        @Override
        public long getItemId(int row) {
            return rows.get(row) >= 0 ? adapter.getItemId(rows.get(row)) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int row) {
            return rows.get(row) >= 0 ? adapter.getItemViewType(rows.get(row)) : adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int row) {
            return rows.get(row) >= 0 && adapter.isEnabled(rows.get(row));
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            int position = rows.get(row);
            return position >= 0 ? adapter.getView(position, convertView, parent)
                    : adapter.getHeaderView(-1 - position, convertView, parent);
        }
    }
}
