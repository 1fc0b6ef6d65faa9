package com.bravavo.swifttransfer.fragment;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravavo.swifttransfer.TestServer;
import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.media.RecentItemLoader;
import com.bravavo.swifttransfer.util.MediaRecords;
import com.toprankapps.wififiletransfer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecentFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheHistoryAndDeletesTheSelectedItems() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        MediaRecords.insertRecord(main, new File(main.getFilesDir(), "a.txt"), 1, "Ann", "uuid-ann");
        MediaRecords.insertRecord(main, new File(main.getFilesDir(), "b.txt"), 0, "Bob", "uuid-bob");

        tap(main, R.id.layout_recent);
        ListView list = (ListView) main.findViewById(R.id.frag_recent_list);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount()); // today's header and the two files
        assertEquals(View.GONE, main.findViewById(R.id.frag_recent_empty).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_delete).getVisibility());

        tap(main, R.id.toolbar_delete);
        View delete = main.findViewById(R.id.frag_recent_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(!delete.isEnabled());
        tap(main, R.id.toolbar_select_all);
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_deselect_all).getVisibility());
        assertTrue(delete.isEnabled());

        tap(main, R.id.frag_recent_delete);
        assertEquals(0, RecentItemLoader.loadRecentItems(main).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_recent_empty).getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_area).getVisibility());
        controller.pause().stop().destroy();
    }
}
