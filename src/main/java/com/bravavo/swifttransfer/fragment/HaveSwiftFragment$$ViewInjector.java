/*
 * Binds the eleven view fields of a HaveSwiftFragment to views looked up by resource id in a given
 * source, and clears them again. inject resolves each id through the ButterKnife Finder, requires
 * the view to exist and casts it to the field's declared type. reset sets the same fields back to
 * null. Fragment code that reads these fields depends on inject having run first.
 */
package com.bravavo.swifttransfer.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.toprankapps.wififiletransfer.R;

/**
 * T is bounded by HaveSwiftFragment, so the same injector serves any subclass. The target fields
 * are package-private and are assigned directly, so this class must stay in the fragment's
 * package.
 */
public class HaveSwiftFragment$$ViewInjector<T extends HaveSwiftFragment> implements ButterKnife.Injector<T> {
  
  /**
   * Each line finds the view by id, fails if it is absent, then casts it to the field's type. The
   * quoted field name is only used to identify the field if either step fails. Assignments are
   * independent of one another, so if one lookup fails, the fields assigned before it remain set.
   */
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.mSSIDLabel = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_ssid_label, "field \'mSSIDLabel\'"), R.id.frag_have_swift_ssid_label, "field \'mSSIDLabel\'");
    target.mScanPointer = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_scan_pointer, "field \'mScanPointer\'"), R.id.frag_have_swift_scan_pointer, "field \'mScanPointer\'");
    target.mRecyclerView = (RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_recyclerview, "field \'mRecyclerView\'"), R.id.frag_have_swift_recyclerview, "field \'mRecyclerView\'");
    target.mSendBtn = (Button)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_send, "field \'mSendBtn\'"), R.id.frag_have_swift_send, "field \'mSendBtn\'");
    target.mRescanBtn = (ImageView)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_rescan, "field \'mRescanBtn\'"), R.id.frag_have_swift_rescan, "field \'mRescanBtn\'");
    target.mScanLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_scan_layout, "field \'mScanLayout\'"), R.id.frag_have_swift_scan_layout, "field \'mScanLayout\'");
    target.mNoResultLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_no_device, "field \'mNoResultLayout\'"), R.id.frag_have_swift_no_device, "field \'mNoResultLayout\'");
    target.mSearchResultLayout = (RelativeLayout)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_search_result_layout, "field \'mSearchResultLayout\'"), R.id.frag_have_swift_search_result_layout, "field \'mSearchResultLayout\'");
    // Unlike the other ids, this one has the frag_no_swift prefix. The layout passed as source
    // must still contain it, or injection fails here.
    target.mNoWifiLayout = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.frag_no_swift_no_wifi_layout, "field \'mNoWifiLayout\'"), R.id.frag_no_swift_no_wifi_layout, "field \'mNoWifiLayout\'");
    target.mCreateAPTips = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.create_hotspot_tips, "field \'mCreateAPTips\'"), R.id.create_hotspot_tips, "field \'mCreateAPTips\'");
    target.mHotspotTips = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.frag_have_swift_hotspot_tip, "field \'mHotspotTips\'"), R.id.frag_have_swift_hotspot_tip, "field \'mHotspotTips\'");
  }

  /**
   * Clears exactly the fields that inject assigns, so the target no longer refers to the views
   * once this returns.
   */
  @Override
  public void reset(T target) {
    target.mSSIDLabel = null;
    target.mScanPointer = null;
    target.mRecyclerView = null;
    target.mSendBtn = null;
    target.mRescanBtn = null;
    target.mScanLayout = null;
    target.mNoResultLayout = null;
    target.mSearchResultLayout = null;
    target.mNoWifiLayout = null;
    target.mCreateAPTips = null;
    target.mHotspotTips = null;
  }
}
