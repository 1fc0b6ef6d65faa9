// Stand-in for StickyListHeaders' StickyListHeadersAdapter: a list adapter whose items
// fall in sections, each with a header.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /** Items that follow each other with the same id share one header. */
    long getHeaderId(int position);
}
