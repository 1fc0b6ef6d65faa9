/*
 * Binds the seven NoSwiftFragment view fields to views found by id in the given source, and clears
 * them again on reset. ButterKnife.inject in the fragment's onCreateView runs inject once the
 * layout is inflated. Any field added to NoSwiftFragment with an id annotation needs a matching
 * line in both methods.
 */
package com.bravavo.swifttransfer.fragment;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.toprankapps.wififiletransfer.R;

public class NoSwiftFragment$$ViewInjector<T extends NoSwiftFragment> implements Injector<T> {
  /**
   * Each required lookup fails when the id is missing from the source, and the quoted field name
   * serves as the description in that failure. castView then casts the view to the field's
   * declared type, such as LinearLayout, TextView or ImageView.
   */
  @Override public void inject(Finder finder, T target, Object source) {
    target.mWifiAvailLayout = finder.castView(finder.findRequiredView(source, R.id.frag_no_swift_have_wifi_layout, "field 'mWifiAvailLayout'"), R.id.frag_no_swift_have_wifi_layout, "field 'mWifiAvailLayout'");
    target.mWifiUnavailLayout = finder.castView(finder.findRequiredView(source, R.id.frag_no_swift_no_wifi_layout, "field 'mWifiUnavailLayout'"), R.id.frag_no_swift_no_wifi_layout, "field 'mWifiUnavailLayout'");
    target.mSSIDLabel = finder.castView(finder.findRequiredView(source, R.id.frag_no_swift_ssid_label, "field 'mSSIDLabel'"), R.id.frag_no_swift_ssid_label, "field 'mSSIDLabel'");
    target.mTips = finder.castView(finder.findRequiredView(source, R.id.frag_no_swift_tips, "field 'mTips'"), R.id.frag_no_swift_tips, "field 'mTips'");
    target.mQRCodeImage = finder.castView(finder.findRequiredView(source, R.id.frag_no_swift_qrcode, "field 'mQRCodeImage'"), R.id.frag_no_swift_qrcode, "field 'mQRCodeImage'");
    target.mUrlText = finder.castView(finder.findRequiredView(source, R.id.frag_no_swift_url, "field 'mUrlText'"), R.id.frag_no_swift_url, "field 'mUrlText'");
    target.mCreateAPTips = finder.castView(finder.findRequiredView(source, R.id.create_hotspot_tips, "field 'mCreateAPTips'"), R.id.create_hotspot_tips, "field 'mCreateAPTips'");
  }

  /**
   * Nulling drops the references to the view hierarchy. It touches only these view fields, so the
   * fragment's strings and managers keep their values.
   */
  @Override public void reset(T target) {
    target.mWifiAvailLayout = null;
    target.mWifiUnavailLayout = null;
    target.mSSIDLabel = null;
    target.mTips = null;
    target.mQRCodeImage = null;
    target.mUrlText = null;
    target.mCreateAPTips = null;
  }
}
