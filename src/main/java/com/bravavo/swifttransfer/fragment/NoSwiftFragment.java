/*
 * Shows how another device can reach this phone's file server: a URL built from the local IP and
 * AppDataManager.FILE_SERVER_PORT, a QR code of that URL, and the current network name, plus a
 * tappable tip that starts a hotspot. onCreateView binds the views, sets up the Wi-Fi and hotspot
 * managers and the tip text, then loads the connected SSID, in that order because later steps use
 * the managers and views. A receiver registered in onResume turns Wi-Fi state broadcasts into
 * delayed handler messages, which refresh the SSID, address and QR code. A hotspot started through
 * createHotspot reports back through onDone.
 */
package com.bravavo.swifttransfer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.ilsalib.ilsautils.log.Logger;
import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.activity.SendToActivity;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.network.ApToggleListener;
import com.bravavo.swifttransfer.network.WifiApToggleTask;
import com.bravavo.swifttransfer.util.NetworkUtils;
import com.bravavo.swifttransfer.util.QrCodes;
import com.bravavo.swifttransfer.util.WifiApManager;
import com.google.zxing.WriterException;
import com.toprankapps.wififiletransfer.R;

public class NoSwiftFragment extends Fragment implements ApToggleListener {
    @InjectView(R.id.frag_no_swift_have_wifi_layout)
    LinearLayout mWifiAvailLayout;

    @InjectView(R.id.frag_no_swift_no_wifi_layout)
    LinearLayout mWifiUnavailLayout;

    @InjectView(R.id.frag_no_swift_ssid_label)
    TextView mSSIDLabel;

    @InjectView(R.id.frag_no_swift_tips)
    TextView mTips;

    @InjectView(R.id.frag_no_swift_qrcode)
    ImageView mQRCodeImage;

    @InjectView(R.id.frag_no_swift_url)
    TextView mUrlText;

    @InjectView(R.id.create_hotspot_tips)
    TextView mCreateAPTips;

    /**
     * Replaced by a new task on each createHotspot call.
     */
    private WifiApToggleTask hotspotTask;
    /**
     * Stays null if its constructor throws NoSuchMethodException in initWifiState.
     */
    private WifiApManager hotspotManager;
    private WifiManager wifiManager;
    /**
     * Network name shown beside the URL; when empty, showUrlAndQrCode leaves the label as it is.
     */
    private String ssid;
    private String tipsText;
    private String apTipsText;
    /**
     * IP used in the URL; every path that redraws the URL reads it again first.
     */
    private String hostAddress;

    /**
     * Application context taken in onCreateView, used for system services, resources and
     * registering the receiver.
     */
    Context context;

    /**
     * Must run after view injection, because setupTips appends to mCreateAPTips.
     */
    private void initWifiState() {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        try {
            hotspotManager = new WifiApManager(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        tipsText = getString(R.string.frag_no_swift_tips);
        apTipsText = getString(R.string.frag_no_swift_ap_tips);
        setupTips();
    }

    /**
     * Builds "<no-Wi-Fi tip> <hotspot text>" in mCreateAPTips, and only the hotspot text carries
     * TipsLinkSpan. LinkMovementMethod is what routes taps to that span. The text is appended, so
     * it runs once per created view.
     */
    private void setupTips() {
        String tips = getString(R.string.frag_no_swift_no_wifi_tips);
        mCreateAPTips.append(tips + " ");
        SpannableString span = new SpannableString(getString(R.string.frag_no_swift_creating_hotspot));
        String hotspot = getString(R.string.frag_no_swift_creating_hotspot);
        // The span covers 0 to hotspot.length(), which is the whole span text because both come
        // from the same string resource.
        span.setSpan(new TipsLinkSpan(this, hotspot), 0, hotspot.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCreateAPTips.append(span);
        mCreateAPTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs the toggle task with this fragment as listener, so onDone fires when it finishes. The
     * event is logged through the hosting activity, which must be a MainActivity or a
     * SendToActivity.
     */
    final void createHotspot() {
        hotspotTask = new WifiApToggleTask(true, getActivity());
        hotspotTask.setListener(this);
        hotspotTask.execute();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getAnalytics().logEvent("CreatingHotspot");
        } else {
            ((SendToActivity) getActivity()).getAnalytics().logEvent("CreatingHotspot");
        }
    }

    final void loadCurrentSsid() {
        String wifiSSID = wifiManager.getConnectionInfo().getSSID();
        // Example: a reported SSID of "Home" with its quotes has length 6, and substring(1, 5)
        // keeps Home. Null or empty input leaves ssid empty.
        if (!TextUtils.isEmpty(wifiSSID)) {
            // strip the quotes around the SSID
            ssid = wifiSSID.substring(1, wifiSSID.length() - 1);
        } else {
            ssid = "";
        }
        mTips.setText(tipsText);
        // Shown whether or not an SSID was found; refreshHotspotInfo and onHotspotStateChanged
        // hide it again.
        mWifiUnavailLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from onDone. Takes the SSID from the hotspot configuration instead of the Wi-Fi
     * connection, hides the no-Wi-Fi layout and redraws the URL and QR code.
     */
    private void refreshHotspotInfo() {
        ssid = hotspotManager.getWifiApConfiguration().SSID;
        hostAddress = NetworkUtils.getLocalIp(getActivity().getApplicationContext());
        mWifiUnavailLayout.setVisibility(View.GONE);
        updateHostAddress();
    }

    /**
     * Reached through handler message 1, two seconds after Wi-Fi reports disabled. When the state
     * equals 13, the SSID comes from the hotspot configuration and the no-Wi-Fi layout is hidden.
     * Any other state clears the SSID label. Both branches redraw the URL.
     */
    final void onHotspotStateChanged() {
        final int state = hotspotManager.getWifiApState();
        // updateHostAddress overwrites this value again in either branch.
        hostAddress = NetworkUtils.getLocalIp(getActivity());
        if (state == 13) {
            ssid = hotspotManager.getWifiApConfiguration().SSID;
            setHotspotState(true);
            mWifiUnavailLayout.setVisibility(View.GONE);
        } else {
            setHotspotState(false);
        }
    }

    /**
     * Reads the IP again right before drawing, so the URL matches the current interface.
     */
    private void updateHostAddress() {
        hostAddress = NetworkUtils.getLocalIp(context);
        showUrlAndQrCode();
    }

    private void showUrlAndQrCode() {
        String url = String.format("http://%s:%d", hostAddress, AppDataManager.FILE_SERVER_PORT);
        int length = url.length();
        SpannableString span = new SpannableString(url);
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.frag_no_swift_url_color)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Size 40 is in pixels, because the dip flag is not passed.
        span.setSpan(new AbsoluteSizeSpan(40), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mUrlText.setText(span);

        try {
            Bitmap bmp = QrCodes.createQrBitmap(url, 320);
            mQRCodeImage.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // An empty ssid keeps the label and icon already shown, such as the no-network icon set by
        // setHotspotState(false).
        if (!TextUtils.isEmpty(ssid)) {
            mSSIDLabel.setText(ssid);
            mSSIDLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_network_wifi, 0, 0, 0);
        }
    }

    /**
     * Both modes redraw the URL. Only the off mode first clears the SSID and swaps to the
     * no-network icon, so the label cannot keep an old name.
     */
    private void setHotspotState(boolean isAPMode) {
        if (isAPMode) {
            updateHostAddress();
        } else {
            ssid = "";
            mSSIDLabel.setText(ssid);
            mSSIDLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_network_wifi, 0, 0, 0);
            updateHostAddress();
        }
    }

    /**
     * Defers its work through the handler. Disabled queues message 1 after 2000 ms, for the
     * hotspot check. Enabled queues message 2 after 3000 ms, to reload the SSID and redraw. Other
     * states are ignored.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            final ConnectivityManager connManager = (ConnectivityManager) NoSwiftFragment.this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            switch (state) {
                case WifiManager.WIFI_STATE_DISABLED:
                    handler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo.State networkState = info.getState();
                    // Connected or connecting only logs; message 2 is queued in every enabled
                    // case.
                    if (networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.CONNECTING) {
                        Logger.debug("WIFI CONNECTED");
                    }
                    handler.sendEmptyMessageDelayed(2, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built with no looper argument, so messages run on the thread that creates the fragment,
     * which is where the view updates happen.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onHotspotStateChanged();
                    break;
                case 2:
                    // Loads the SSID, which also shows the tips and the no-Wi-Fi layout, then
                    // redraws through setHotspotState(true), which keeps that SSID.
                    loadCurrentSsid();
                    setHotspotState(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ApToggleListener callback from the WifiApToggleTask started in createHotspot.
     */
    @Override
    public void onDone() {
        refreshHotspotInfo();
    }

    // lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_no_swift, container, false);
        // Must come before initWifiState and loadCurrentSsid, which write to the injected views.
        ButterKnife.inject(this, view);
        context = getActivity().getApplicationContext();
        initWifiState();
        loadCurrentSsid();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filters for WIFI_STATE_CHANGED_ACTION only, on the same application context later used
        // to unregister.
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        context.unregisterReceiver(wifiReceiver);
    }

}
