// Stand-in for StickyGridHeaders' StickyGridHeadersSimpleAdapter: a grid adapter whose items
// fall in sections, each with a header.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /** Items that follow each other with the same id share one header. */
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
