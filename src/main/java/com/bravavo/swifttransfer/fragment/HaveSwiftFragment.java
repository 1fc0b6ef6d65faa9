/*
 * Shows a radar-style scan for nearby devices, the name of the current Wi-Fi network or hotspot,
 * and lets the user send to the devices they select. onCreateView binds the views, builds the
 * device list and animation in setupViews, reads the network state, then registers with EventBus.
 * DeviceChangeEvent adds found devices to the shared devices list behind the adapter, and
 * ScanResultsChangedEvent toggles the Send button. Wi-Fi broadcasts post delayed handler messages
 * that re-read the network or hotspot state. Sending starts one AssetListSenderThread per selected
 * device and then opens MainActivity.
 */
package com.bravavo.swifttransfer.fragment;

import de.greenrobot.event.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.swifttransfer.activity.MainActivity;
import com.bravavo.swifttransfer.activity.SendToActivity;
import com.bravavo.swifttransfer.adapter.ScanResultAdapter;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.event.DeviceAddedEvent;
import com.bravavo.swifttransfer.event.DeviceChangeEvent;
import com.bravavo.swifttransfer.event.ScanResultsChangedEvent;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.network.ApToggleListener;
import com.bravavo.swifttransfer.network.AssetListSenderThread;
import com.bravavo.swifttransfer.network.DeviceInfoBroadcastThread;
import com.bravavo.swifttransfer.network.WifiApToggleTask;
import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.util.NetworkUtils;
import com.bravavo.swifttransfer.util.WifiApManager;
import com.toprankapps.wififiletransfer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The button listener serves Send and Rescan. ApToggleListener receives onDone through the
 * listener set in startHotspot.
 */
public class HaveSwiftFragment extends Fragment implements View.OnClickListener, ApToggleListener {

    /**
     * The fields below stay null until ButterKnife.inject fills them in onCreateView, so
     * setupViews and the refresh methods must run after that.
     */
    @InjectView(R.id.frag_have_swift_ssid_label)
    TextView mSSIDLabel;

    @InjectView(R.id.frag_have_swift_scan_pointer)
    ImageView mScanPointer;

    @InjectView(R.id.frag_have_swift_recyclerview)
    RecyclerView mRecyclerView;

    @InjectView(R.id.frag_have_swift_send)
    Button mSendBtn;

    @InjectView(R.id.frag_have_swift_rescan)
    ImageView mRescanBtn;

    @InjectView(R.id.frag_have_swift_scan_layout)
    LinearLayout mScanLayout;

    @InjectView(R.id.frag_have_swift_no_device)
    LinearLayout mNoResultLayout;

    @InjectView(R.id.frag_have_swift_search_result_layout)
    RelativeLayout mSearchResultLayout;

    @InjectView(R.id.frag_no_swift_no_wifi_layout)
    LinearLayout mNoWifiLayout;

    @InjectView(R.id.create_hotspot_tips)
    TextView mCreateAPTips;

    @InjectView(R.id.frag_have_swift_hotspot_tip)
    TextView mHotspotTips;

    /**
     * Built over devices in setupRecyclerView. New entries appear after DeviceChangeEvent appends
     * to devices and calls notifyDataSetChanged.
     */
    private ScanResultAdapter adapter;
    /**
     * A single animation instance is reused by every scan. Its listener's start and end callbacks
     * drive the scan state and visibility of the layouts.
     */
    private Animation radarAnimation;

    private WifiApToggleTask hotspotTask;
    private LinearLayoutManager layoutManager;

    private Context context;


    private WifiManager wifiManager;

    /**
     * Static, so it is shared across fragment instances and replaced on each setupViews. If the
     * constructor throws, it keeps whatever an earlier instance stored.
     */
    private static WifiApManager hotspotManager;

    /**
     * Devices found in the current scan, kept unique through contains, so DeviceInfo equality
     * decides duplicates. Cleared by resetScan and startHotspot.
     */
    List<DeviceInfo> devices;

    /**
     * Network name shown in the label. It comes either from the Wi-Fi connection, with surrounding
     * quotes removed, or from the hotspot configuration.
     */
    private String ssid;

    /**
     * devices must be created before setupRecyclerView hands it to the adapter. The radar
     * animation starts right away, so a scan begins as soon as the view is created.
     */
    private void setupViews() {
        context = getActivity();

        mSearchResultLayout.setVisibility(View.GONE);

        devices = new ArrayList<DeviceInfo>();

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // The constructor declares NoSuchMethodException. On failure the trace is printed and
        // setup continues.
        try {
            hotspotManager = new WifiApManager(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        mSendBtn.setOnClickListener(this);
        // Send stays disabled until a ScanResultsChangedEvent reports at least one selected
        // device.
        mSendBtn.setEnabled(false);
        mRescanBtn.setOnClickListener(this);

        setupRecyclerView();

        startRadarAnimation();

        setupTips();
    }

    /**
     * Appends the plain tip text plus a space, then a clickable span covering the whole
     * creating-hotspot string. For example, a 15-character string gets a span over 0..15.
     * LinkMovementMethod is required for taps on the span to reach HaveSwiftLinkSpan.
     */
    private void setupTips() {
        String tips = getString(R.string.frag_no_swift_no_wifi_tips);
        mCreateAPTips.append(tips + " ");

        SpannableString spanableText = new SpannableString(getString(R.string.frag_no_swift_creating_hotspot));
        tips = getString(R.string.frag_no_swift_creating_hotspot);
        spanableText.setSpan(new HaveSwiftLinkSpan(this, tips),0,tips.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mCreateAPTips.append(spanableText);

        mCreateAPTips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Horizontal list. setHasFixedSize tells RecyclerView that content changes do not alter its
     * own size.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new ScanResultAdapter(context,devices);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Loads the rotation with a linear interpolator so the pointer turns at constant speed.
     */
    private void startRadarAnimation() {
        radarAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.radar_rotate);
        radarAnimation.setInterpolator(new LinearInterpolator());
        radarAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Clears the AppDataManager device list, not this fragment's devices, every time
                // any scan restarts the animation.
                AppDataManager.getInstance().getDevices().clear();
                AppDataManager.getInstance().prepareForScan();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScanLayout.setVisibility(View.GONE);

                // Decides the result screen from whatever arrived during the rotation. For
                // example, one device found shows the result list, and zero shows the no-device
                // layout.
                if (devices.size() > 0) {
                    mNoResultLayout.setVisibility(View.GONE);
                    mSearchResultLayout.setVisibility(View.VISIBLE);
                } else {
                    mNoResultLayout.setVisibility(View.VISIBLE);
                    mSearchResultLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mScanPointer.startAnimation(radarAnimation);
    }

    /**
     * update hotspot title according to wifi
     */

    final void refreshWifiState() {
        if (wifiManager.isWifiEnabled()) {
            mNoWifiLayout.setVisibility(View.VISIBLE);

            // getSSID returns the name wrapped in double quotes, so substring drops the first and
            // last characters. For example, "\"Home\"" becomes Home. If the string is empty, ssid
            // keeps its previous value.
            String oriSsid = wifiManager.getConnectionInfo().getSSID();
            if (!TextUtils.isEmpty(oriSsid))
                ssid = oriSsid.substring(1, oriSsid.length() - 1);

            updateSsidLabel(true);
        } else if (hotspotManager.getWifiApState() == 13) { // 13: access point enabled
            mNoWifiLayout.setVisibility(View.GONE);
            // The hotspot configuration SSID is used as-is, with no quote stripping.
            ssid = hotspotManager.getWifiApConfiguration().SSID;
            updateSsidLabel(true);
        } else {
            mNoWifiLayout.setVisibility(View.VISIBLE);
            updateSsidLabel(false);
        }
    }

    /**
     * Reached three seconds after Wi-Fi is reported disabled. When the access point is not on,
     * only the label is cleared and the no-Wi-Fi layout is left unchanged.
     */
    final void refreshHotspotState() {
        if (hotspotManager.getWifiApState() == 13) {
            ssid = hotspotManager.getWifiApConfiguration().SSID;
            updateSsidLabel(true);
            mNoWifiLayout.setVisibility(View.GONE);
        } else {
            updateSsidLabel(false);
        }
    }

    /**
     * Runs when the hotspot task reports done. It hides every result layout, restarts the
     * animation (whose start callback resets AppDataManager) and labels the hotspot's SSID.
     */
    private void resetScan() {
        devices.clear();
        mNoWifiLayout.setVisibility(View.GONE);
        mNoResultLayout.setVisibility(View.GONE);
        mSearchResultLayout.setVisibility(View.GONE);
        mScanLayout.setVisibility(View.VISIBLE);
        mScanPointer.startAnimation(radarAnimation);

        ssid = hotspotManager.getWifiApConfiguration().SSID;
        updateSsidLabel(true);
    }

    /**
     * Clears found devices and prepares AppDataManager before the toggle task runs with true. The
     * host activity must be a SendToActivity for the cast here. The hotspot tip shown at the end
     * is hidden again when a Wi-Fi-enabled broadcast arrives.
     */
    final void startHotspot() {
        devices.clear();

        AppDataManager.getInstance().prepareForHotspot();
        hotspotTask = new WifiApToggleTask(true, context);
        hotspotTask.setListener(this);
        hotspotTask.execute();

        ((SendToActivity)getActivity()).getAnalytics().logEvent("CreatingHotspot");

        mHotspotTips.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike resetScan, this keeps the current devices list. Each call starts a new
     * DeviceInfoBroadcastThread.
     */
    private void startScan() {
        mScanLayout.setVisibility(View.VISIBLE);
        mNoResultLayout.setVisibility(View.GONE);

        mScanPointer.startAnimation(radarAnimation);
        DeviceInfoBroadcastThread deviceBroadcastThread = new DeviceInfoBroadcastThread(context);
        deviceBroadcastThread.start();
    }

    /**
     * A valid label shows ssid with the Wi-Fi icon. Otherwise the text is blank with the
     * no-network icon. The zeros leave the other three drawable sides empty.
     */
    private void updateSsidLabel(boolean valid) {
        if (valid) {
            mSSIDLabel.setText(ssid);
            mSSIDLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_network_wifi, 0, 0, 0);
        } else {
            mSSIDLabel.setText("");
            mSSIDLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no_network_wifi, 0, 0, 0);
        }
    }

    @Override
    public void onDone() {
        resetScan();
    }

    /**
     * Order matters: views must be injected before setupViews, and setupViews creates wifiManager
     * and hotspotManager before refreshWifiState reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_have_swift, container, false);

        ButterKnife.inject(this, view);

        setupViews();
        refreshWifiState();

        // Lets EventBus deliver the onEventMainThread methods on the main thread. The fragment is
        // unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listens only for Wi-Fi enabled or disabled changes. The receiver is unregistered in
        // onDestroyView.
        context.registerReceiver(wifiReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        context.unregisterReceiver(wifiReceiver);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Each selected device gets its own sender thread and a random 5-character session id,
     * including devices already in the recent list. With a null selection the loop is skipped, but
     * MainActivity still opens with show_recent set.
     */
    private void onClickSend() {
        ((SendToActivity)getActivity()).getAnalytics().logEvent("SendToDevice");

        List<DeviceInfo> selectedDevices = adapter.getSelectedDevices();

        if (selectedDevices != null) {
            for (DeviceInfo device : selectedDevices) {
                List<DeviceInfo> recentDevices = AppDataManager.getInstance().getDevices();

                // A device is added to the recent list only if it is new and its IP key differs
                // from this device's local IP. Each addition posts a DeviceAddedEvent.
                if (!recentDevices.contains(device) && !device.getILSFTDeviceIPKey().equals(NetworkUtils.getLocalIp(context))) {
                    recentDevices.add(device);
                    DeviceAddedEvent deviceAddedEvent = new DeviceAddedEvent();
                    EventBus.getDefault().post(deviceAddedEvent);
                }


                String sessionId = FileHelper.randomString(5);
                AssetListSenderThread sender = new AssetListSenderThread(context, device, sessionId);
                sender.start();
            }
        }

        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("show_recent", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_have_swift_send:
                onClickSend();
                break;
            case R.id.frag_have_swift_rescan:
                startScan();
                break;
            default:
                break;
        }
    }

    /**
     * Ignores every state other than enabled and disabled. Enabled schedules message 2 and
     * disabled schedules message 1, each after 3000 ms.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN);

            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    mHotspotTips.setVisibility(View.GONE);
                    // The delay makes refreshWifiState read connection info 3000 ms after the
                    // broadcast rather than immediately.
                    handler.sendEmptyMessageDelayed(2, 3000);
                    break;
                case WifiManager.WIFI_STATE_DISABLED:
                    handler.sendEmptyMessageDelayed(1, 3000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles Wi-Fi state changes after a delay: message 1 refreshes the hotspot state,
     * message 2 refreshes the Wi-Fi state.
     */

    Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread constructing the fragment, so
        // refreshes run on that thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshHotspotState();
                    break;
                case 2:
                    refreshWifiState();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Enables Send exactly when the adapter reports one or more selected devices.
     */
    public void onEventMainThread(ScanResultsChangedEvent event) {
        if (adapter.getSelectedDevices().size() > 0)
            mSendBtn.setEnabled(true);
        else
            mSendBtn.setEnabled(false);
    }

    /**
     * The first reported device ends the scanning view: results are shown and the radar pointer
     * stops.
     */
    public void onEventMainThread(DeviceChangeEvent event) {
        mSearchResultLayout.setVisibility(View.VISIBLE);
        mScanLayout.setVisibility(View.GONE);
        mNoResultLayout.setVisibility(View.GONE);

        mScanPointer.clearAnimation();

        DeviceInfo newDevice = event.getContent().getILSFTUDPContentKey();
        // Duplicate reports are dropped. Otherwise the whole list is refreshed with
        // notifyDataSetChanged.
        if (!devices.contains(newDevice)) {
            devices.add(newDevice);
            adapter.notifyDataSetChanged();
        }
    }


}
