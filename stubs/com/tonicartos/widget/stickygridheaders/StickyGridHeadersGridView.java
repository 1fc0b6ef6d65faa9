// Stand-in for StickyGridHeaders' StickyGridHeadersGridView, built on android.widget.GridView:
// given a StickyGridHeadersSimpleAdapter, each section starts on a new row under a header
// that spans the row (the header scrolls with the grid rather than sticking to the top).
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {

    private HeaderCellsAdapter headerAdapter;

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a header is drawn across its row, beyond its own cell
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerAdapter = adapter instanceof StickyGridHeadersSimpleAdapter
                ? new HeaderCellsAdapter((StickyGridHeadersSimpleAdapter) adapter) : null;
        super.setAdapter(headerAdapter != null ? headerAdapter : adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the cells are laid out anew once the grid knows its number of columns
        if (headerAdapter != null && headerAdapter.columns != Math.max(1, getNumColumns())) {
            headerAdapter.columns = Math.max(1, getNumColumns());
            headerAdapter.notifyDataSetChanged();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The adapter's items, each section starting a row with its header, empty cells filling rows. */
    private class HeaderCellsAdapter extends BaseAdapter {

        private static final int FILLER = Integer.MIN_VALUE;

        private final StickyGridHeadersSimpleAdapter adapter;
        /** Each cell: an item position, -1 - position for the header of that item, or FILLER. */
        private final List<Integer> cells = new ArrayList<Integer>();
        int columns = 1;
        /** The view last given for a row's first cell: the grid asks for a row's cells in order. */
        private View rowStart;

        HeaderCellsAdapter(StickyGridHeadersSimpleAdapter adapter) {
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
            findCells();
        }

        private void findCells() {
            cells.clear();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    while (cells.size() % columns != 0) {
                        cells.add(FILLER);
                    }
                    cells.add(-1 - i);
                    while (cells.size() % columns != 0) {
                        cells.add(FILLER);
                    }
                }
                cells.add(i);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            findCells();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int cell) {
            return cells.get(cell) >= 0 ? adapter.getItem(cells.get(cell)) : null;
        }

        @Override
        public long getItemId(int cell) {
            return cells.get(cell) >= 0 ? adapter.getItemId(cells.get(cell)) : -1;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int cell) {
            int position = cells.get(cell);
            return position >= 0 ? adapter.getItemViewType(position)
                    : adapter.getViewTypeCount() + (position == FILLER ? 0 : 1);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int cell) {
            return cells.get(cell) >= 0 && adapter.isEnabled(cells.get(cell));
        }

        @Override
        public View getView(int cell, View convertView, ViewGroup parent) {
            int position = cells.get(cell);
            View view;
            if (position >= 0) {
                view = adapter.getView(position, convertView, parent);
            } else if (position == FILLER) {
                Filler filler = convertView != null ? (Filler) convertView : new Filler(getContext());
                filler.rowStart = rowStart;
                view = filler;
            } else {
                HeaderCell headerCell = convertView != null ? (HeaderCell) convertView : new HeaderCell(getContext());
                View old = headerCell.getChildCount() > 0 ? headerCell.getChildAt(0) : null;
                View header = adapter.getHeaderView(-1 - position, old, headerCell);
                if (header != old) {
                    headerCell.removeAllViews();
                    headerCell.addView(header);
                }
                view = headerCell;
            }
            if (cell % columns == 0) {
                rowStart = view;
            }
            return view;
        }
    }

    /** An empty cell as high as the first cell of its row, so that the next row starts below both. */
    private static class Filler extends View {

        View rowStart;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowStart != null ? rowStart.getMeasuredHeight() : 0);
        }
    }

    /** The first cell of a header row: it lays its header out across the whole row. */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View header = getChildAt(0);
            int rowWidth = StickyGridHeadersGridView.this.getMeasuredWidth()
                    - getListPaddingLeft() - getListPaddingRight();
            header.measure(MeasureSpec.makeMeasureSpec(Math.max(rowWidth, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View header = getChildAt(0);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }
}
