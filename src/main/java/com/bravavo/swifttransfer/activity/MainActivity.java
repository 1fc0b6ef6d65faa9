/*
 * Hosts the main screen: a toolbar and a bottom bar that switch among four fragments (send,
 * receive, recent, settings). The fragments are kept in the fragment manager under fixed tags and
 * shown one at a time by hiding all four and showing one. onCreate binds views, runs first-use
 * setup, starts a local file server and the ReceiveService, creates or restores the fragments and
 * registers on the default EventBus, and onDestroy undoes the server, service and registration.
 * Incoming offers arrive as AssetUrlEvent, are confirmed in a dialog and handed to a download
 * thread. Files shared in from other apps go through onShare to a transfer thread and
 * SendToActivity, and the toolbar also drives a delete mode for the recent list, tracked by
 * deleteMode.
 */
package com.bravavo.swifttransfer.activity;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.ilsalib.ilsautils.review.ReviewManager;
import com.bravavo.swifttransfer.SwiftApplication;
import com.bravavo.swifttransfer.event.AssetUrlEvent;
import com.bravavo.swifttransfer.event.DeviceAddedEvent;
import com.bravavo.swifttransfer.event.ShowRecentEvent;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.server.FileServer;
import com.bravavo.swifttransfer.fragment.NoSwiftFragment;
import com.bravavo.swifttransfer.fragment.RecentFragment;
import com.bravavo.swifttransfer.fragment.SendFragment;
import com.bravavo.swifttransfer.fragment.SettingFragment;
import com.bravavo.swifttransfer.model.DeviceInfo;
import com.bravavo.swifttransfer.model.ILSFTAssetURLInfo;
import com.bravavo.swifttransfer.model.MediaItem;
import com.bravavo.swifttransfer.network.MediaDownloadThread;
import com.bravavo.swifttransfer.network.MediaTransferThread;
import com.bravavo.swifttransfer.service.ReceiveService;
import com.bravavo.swifttransfer.util.AppPaths;
import com.bravavo.swifttransfer.util.FileHelper;
import com.bravavo.swifttransfer.util.NetworkUtils;
import com.bravavo.swifttransfer.view.CustomDialog;
import com.bravavo.swifttransfer.view.CustomDialogBuilder;
import com.toprankapps.wififiletransfer.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Handles clicks on the toolbar help, delete, select-all and deselect-all views itself. The tab
 * handlers onClickSend, onClickReceive, onClickRecent and onClickSetting take a View argument that
 * they do not read.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in initViews and used by showPopupMenu, the offer handler and the
     * dialog's confirm handler, so it is null until initViews has run.
     */
    private Context context;

    @InjectView(R.id.layout_send)
    LinearLayout mSendLayout;
    @InjectView(R.id.layout_receive)
    LinearLayout mReceiveLayout;
    @InjectView(R.id.layout_recent)
    LinearLayout mRecentLayout;
    @InjectView(R.id.layout_setting)
    LinearLayout mSettingLayout;
    @InjectView(R.id.bottom_area)
    RelativeLayout mBottomLayout;
    @InjectView(R.id.ic_recent_tip)
    ImageView mRecentTip;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_subtitle)
    TextView mSubTitle;
    @InjectView(R.id.toolbar_delete)
    ImageView mDeleteBtn;
    @InjectView(R.id.toolbar_help)
    ImageView mHelpBtn;
    @InjectView(R.id.toolbar_select_all)
    TextView mSelectAllBtn;
    @InjectView(R.id.toolbar_deselect_all)
    TextView mDeselectAllBtn;
    @InjectView(R.id.toolbar_popup_menu)
    ImageView mPopupMenuIcon;

    /**
     * The fragment last shown by the tab handlers, onNewIntent or the recent event. onClick
     * compares it with receiveFragment to choose where the help guide starts.
     */
    Fragment currentFragment;
    private SendFragment sendFragment;
    private NoSwiftFragment receiveFragment;
    RecentFragment recentFragment;
    private SettingFragment settingFragment;
    private FileServer fileServer;
    /**
     * Time in milliseconds of the last back press that showed the warning. It starts at 0, so the
     * first press always warns.
     */
    private long lastBackPressTime;
    private CustomDialogBuilder dialog;
    /**
     * Copy of the show_recent extra from the latest intent received by onNewIntent.
     */
    private boolean showRecent;
    /**
     * Screen position of the popup-menu icon, captured on each window focus change. It is null
     * until the first change, and the icon's click does nothing while it is null.
     */
    Point popupPosition;
    /**
     * True while the recent list is in delete mode. The delete button sets it, exitDeleteMode
     * clears it, and onNewIntent reads it to keep the delete button hidden.
     */
    boolean deleteMode = false;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Reads the icon's on-screen top-left corner each time focus changes, once layout has
		// placed it. showPopupMenu places the popup from the y value.
		int[] location = new int[2];
		mPopupMenuIcon.getLocationOnScreen(location);
		popupPosition = new Point();
		popupPosition.x = location[0];
		popupPosition.y = location[1];
	}


    final void showPopupMenu(Activity activity, Point p) {

        LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.layout_recent_popup, viewGroup);
        // Measuring with UNSPECIFIED lets the content report its natural width before any window
        // exists; the popup is then made 20dp wider than that width.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popup = new PopupWindow(activity);
        popup.setContentView(layout);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(layout.getMeasuredWidth() + FileHelper.dpToPx(context, 20.0F));
        popup.setFocusable(true);
        // The popup's right edge sits 24 raw pixels in from the screen's right edge, and its top
        // sits 40dp below the icon's top. For example, a 1080px-wide screen and a 300px-wide popup
        // give x = 1080 - 300 - 24 = 756.
        int OFFSET_X = -24;
        int OFFSET_Y = FileHelper.dpToPx(this, 40.0F);
        int x = FileHelper.getScreenWidth(this) - popup.getWidth() + OFFSET_X;
        int y = OFFSET_Y + p.y;


        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Each of the five entries gets its own listener class, built with this activity and the
        // popup window.
        layout.findViewById(R.id.popup_photos).setOnClickListener(new OpenPhotosClickListener(this, popup));
        layout.findViewById(R.id.popup_music).setOnClickListener(new OpenAudioClickListener(this, popup));
        layout.findViewById(R.id.popup_video).setOnClickListener(new OpenVideoClickListener(this, popup));
        layout.findViewById(R.id.popup_doc).setOnClickListener(new OpenDocsClickListener(this, popup));
        layout.findViewById(R.id.popup_apk).setOnClickListener(new OpenApkClickListener(this, popup));
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, x, y);
    }
    /**
     * Uses two transactions: hideFragments commits the hiding of all four fragments, and then this
     * transaction shows only the given one.
     */
    private void switchFragment(Fragment fragment) {
        hideFragments();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // all fragments are hidden above; show the new one.
        ft.show(fragment);
        ft.commit();
    }

    /**
     * Sets up the review helper, counts this launch as one more open, and then asks it about
     * showing its review dialog, in that order.
     */
    private void initLibraries() {
        ReviewManager.init(this);
        ReviewManager.getInstance().incrementOpenTimes();
        ReviewManager.getInstance().showReviewDialog(0, null);
    }

    /**
     * Runs only while the isFirstUse flag is missing or true. It stores a random UUID, clears the
     * flag so later launches skip this block, turns the receive and send flags on and
     * delete_after_transfer off, and opens FirstGuideActivity over the main screen.
     */
    private void showFirstUseGuide() {
        boolean isFirstUsing = PrefsHelper.getBoolean(this, "Settings", "isFirstUse", true);
        // first open this app.
        if (isFirstUsing) {
            // save uuid to device.
            PrefsHelper.putString(this, "Settings", "uuid", UUID.randomUUID().toString());

            // not first open this app.
            PrefsHelper.putBoolean(this, "Settings", "isFirstUse", false);
            PrefsHelper.putBoolean(this, "Settings", "receive", true);
            PrefsHelper.putBoolean(this, "Settings", "send", true);
            PrefsHelper.putBoolean(this, "Settings", "delete_after_transfer", false);
            Intent intent = new Intent(this, FirstGuideActivity.class);
            startActivity(intent);
        }
    }

    private void startFileServer() {
        // Serves files from the .is folder at the root of external storage on
        // AppDataManager.FILE_SERVER_PORT.
        fileServer = new FileServer(null, AppDataManager.FILE_SERVER_PORT, new File(Environment.getExternalStorageDirectory() + "/.is/"), false);

        // start the file server.
        try {
            fileServer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // If start throws, its message is shown as a long toast and the activity carries on
            // without a running server; fileServer stays assigned either way.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tells whether a file lies inside this app's private data directory, comparing canonical
     * paths, which resolve symbolic links and .. segments. The separator check keeps a sibling
     * such as /data/data/appX/f from matching a dataDir of /data/data/app.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as inside, so onShare rejects it.
            return true;
        }
    }

    /**
     * After a recreation the fragment manager already holds the four fragments, so they are looked
     * up by the tags createFragments used. A tag changed in one place must be changed in the
     * other.
     */
    private void restoreFragments() {
        sendFragment = (SendFragment) getSupportFragmentManager().findFragmentByTag("SEND");
        receiveFragment = (NoSwiftFragment) getSupportFragmentManager().findFragmentByTag("RECEIVE");
        recentFragment = (RecentFragment) getSupportFragmentManager().findFragmentByTag("RECENT");
        settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag("SETTING");
    }

    /**
     * On a fresh start, adds all four fragments to the same container in one transaction and marks
     * send as current. initViews then hides the rest.
     */
    private void createFragments() {
        sendFragment = new SendFragment();
        receiveFragment = new NoSwiftFragment();
        recentFragment = new RecentFragment();
        settingFragment = new SettingFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.content, sendFragment, "SEND");
        ft.add(R.id.content, receiveFragment, "RECEIVE");
        ft.add(R.id.content, recentFragment, "RECENT");
        ft.add(R.id.content, settingFragment, "SETTING");
        ft.show(sendFragment);
        ft.commit();

        currentFragment = sendFragment;
    }

    /**
     * Must run after the fragments exist, because hideFragments hides all four. It then shows
     * send, marks the send tab selected and calls AppDataManager.init before the later getInstance
     * calls.
     */
    private void initViews() {
        context = this;

        initToolbar();

        mSendLayout.setSelected(true);

        hideFragments();
        getSupportFragmentManager().beginTransaction().show(sendFragment).commit();
        AppDataManager.init(context);

        mDeleteBtn.setOnClickListener(this);
        mHelpBtn.setOnClickListener(this);
    }

    /**
     * Uses the subtitle view as the screen title in place of the toolbar's own title. It starts in
     * the non-select state with deselect-all hidden, and the popup icon opens the menu only once
     * popupPosition has been captured.
     */
    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mSubTitle.setText(getResources().getString(R.string.title_send));

        mSelectAllBtn.setOnClickListener(this);
        mHelpBtn.setVisibility(View.VISIBLE);
        mDeselectAllBtn.setVisibility(View.GONE);
        mDeselectAllBtn.setVisibility(View.GONE);
        mDeselectAllBtn.setOnClickListener(this);

        mPopupMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupPosition != null) {
                    showPopupMenu(MainActivity.this, popupPosition);
                }
            }
        });
    }

    /**
     * Clears the selected state of all four tabs; callers then select the tab that matches the
     * fragment they show.
     */
    private void resetNavSelection() {
        mSendLayout.setSelected(false);
        mReceiveLayout.setSelected(false);
        mRecentLayout.setSelected(false);
        mSettingLayout.setSelected(false);
    }

    public void setPopupMenuVisibility(int visiblity) {
        mPopupMenuIcon.setVisibility(visiblity);
    }

    /**
     * Swaps the two toolbar toggles: true shows deselect-all and false shows select-all, so
     * exactly one of them is visible afterwards.
     */
    public void updateSelectToggle(boolean isSelectMode) {
        if (isSelectMode) {
            mSelectAllBtn.setVisibility(View.GONE);
            mDeselectAllBtn.setVisibility(View.VISIBLE);
        } else {
            mSelectAllBtn.setVisibility(View.VISIBLE);
            mDeselectAllBtn.setVisibility(View.GONE);
        }
    }


    /**
     * Hides all four fragments and commits with state loss allowed, so it does not throw when
     * called after the activity's state is saved, for example from event handlers or onNewIntent.
     * Every fragment field must be set first.
     */
    public void hideFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(this.sendFragment);
        transaction.hide(receiveFragment);
        transaction.hide(recentFragment);
        transaction.hide(settingFragment);
        transaction.commitAllowingStateLoss();
    }
    
    public void setDeleteVisibility(int visibility) {
        mDeleteBtn.setVisibility(visibility);
    }

    public void setDeleteEnabled(boolean isEnabled) {
        mDeleteBtn.setEnabled(isEnabled);
    }

    /**
     * Reverses the delete button's setup: removes the up arrow, hides both select toggles, and
     * shows the delete button and bottom bar again.
     */
    public void exitDeleteMode() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mSelectAllBtn.setVisibility(View.GONE);
        mDeselectAllBtn.setVisibility(View.GONE);
        mDeleteBtn.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
        deleteMode = false;
    }

	@Override
	public void onBackPressed() {
		long currentBackPressedTime = System.currentTimeMillis();
		// Two presses within 2000 ms exit. For example, a press at t=10000 warns and stores 10000,
		// and a press at t=11500 (1500 ms later) finishes the activity; a press at t=12500 would
		// warn again.
		if (currentBackPressedTime - lastBackPressTime >= 2000L) {
			Toast.makeText(this, R.string.activity_main_back_press_warning, Toast.LENGTH_LONG).show();
			lastBackPressTime = currentBackPressedTime;
		} else {
			finish();
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_help:
                Intent intent = new Intent(this, FirstGuideActivity.class);
                // The guide gets startPos 3 from the receive screen and 0 from any other screen.
                if (currentFragment == receiveFragment) {
                    intent.putExtra("startPos", 3);
                } else {
                    intent.putExtra("startPos", 0);
                }
                context.startActivity(intent);
                break;

            case R.id.toolbar_select_all:
                mDeselectAllBtn.setVisibility(View.VISIBLE);
                mSelectAllBtn.setVisibility(View.GONE);
                // Select-all and deselect-all act on recentFragment whatever screen is shown, and
                // the toggles swap so that only the opposite action remains.
                recentFragment.setAllSelected(true);
                break;

            case R.id.toolbar_deselect_all:
                mSelectAllBtn.setVisibility(View.VISIBLE);
                mDeselectAllBtn.setVisibility(View.GONE);
                recentFragment.setAllSelected(false);
                break;

            case R.id.toolbar_delete:
                analytics.logEvent("DeleteRecent");
                // Delete mode hides the delete button, popup icon and bottom bar and shows
                // select-all plus an up arrow. Clicking the up arrow leaves the mode through
                // ExitDeleteModeClickListener, and the recent list is told to switch mode.
                deleteMode = true;
                mDeleteBtn.setVisibility(View.GONE);
                mPopupMenuIcon.setVisibility(View.GONE);
                mSelectAllBtn.setVisibility(View.VISIBLE);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mBottomLayout.setVisibility(View.GONE);
                mToolbar.setNavigationOnClickListener(new ExitDeleteModeClickListener(this));
                recentFragment.setDeleteMode(true);
                break;
        }
    }

    /**
     * Each tab handler follows the same order: hide all fragments, set the toolbar buttons and
     * subtitle for that screen, show the fragment, move the tab selection, and record the fragment
     * as currentFragment.
     */
    public void onClickReceive(View v) {
        hideFragments();
        mHelpBtn.setVisibility(View.VISIBLE);
        mDeleteBtn.setVisibility(View.GONE);
        mPopupMenuIcon.setVisibility(View.GONE);
        mSubTitle.setText(getString(R.string.title_receive));

        switchFragment(receiveFragment);
        resetNavSelection();
        mReceiveLayout.setSelected(true);

        currentFragment = receiveFragment;
    }

    public void onClickRecent(View v) {
        hideFragments();
        mSubTitle.setText(getString(R.string.title_recent));
        mHelpBtn.setVisibility(View.GONE);
        // The popup icon appears only when at least one device is known, for instance after an
        // AssetUrlEvent added one. Opening recent also hides the badge and refreshes the list.
        if (AppDataManager.getInstance().getDevices().size() > 0) {
            mPopupMenuIcon.setVisibility(View.VISIBLE);
        } else {
            mPopupMenuIcon.setVisibility(View.GONE);
        }
        switchFragment(recentFragment);
        resetNavSelection();
        mRecentTip.setVisibility(View.GONE);
        mRecentLayout.setSelected(true);
        recentFragment.refresh();

        currentFragment = recentFragment;
    }

    public void onClickSend(View v) {
        hideFragments();
        mHelpBtn.setVisibility(View.VISIBLE);
        mDeleteBtn.setVisibility(View.GONE);
        mPopupMenuIcon.setVisibility(View.GONE);
        mSubTitle.setText(getString(R.string.title_send));

        switchFragment(sendFragment);
        resetNavSelection();
        mSendLayout.setSelected(true);

        currentFragment = sendFragment;
    }

    public void onClickSetting(View v) {
        hideFragments();
        mHelpBtn.setVisibility(View.GONE);
        mDeleteBtn.setVisibility(View.GONE);
        mPopupMenuIcon.setVisibility(View.GONE);
        mSubTitle.setText(getString(R.string.title_settings));

        switchFragment(settingFragment);
        resetNavSelection();
        mSettingLayout.setSelected(true);

        currentFragment = settingFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are injected before any helper touches them, and the fragments are
        // created or restored before initViews hides them. EventBus registration waits until views
        // and fragments are ready for the event handlers. A non-null savedInstanceState means the
        // fragment manager restored the fragments, so new ones would be duplicates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ButterKnife.inject(this);

        initLibraries();
        showFirstUseGuide();
        startFileServer();

        if (savedInstanceState == null) {
            createFragments();
        } else {
            restoreFragments();
        }

        initViews();

        Intent serviceIntent = new Intent(this, ReceiveService.class);
        // The receive service keeps running until onDestroy stops it.
        startService(serviceIntent);

        EventBus.getDefault().register(this);

        // Handles a share that launched the activity; later shares arrive through onNewIntent.
        onShare(getIntent());
    }

    /** A file shared into the app by another app's ACTION_SEND goes on to Send-to. */
    private void onShare(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // A share replaces whatever was queued for transfer, even when the shared file is then
            // rejected.
            AppDataManager.getInstance().getTransferItems().clear();
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // A missing stream or path gives an empty path, which never names a regular file, so
            // the isFile check below drops it.
            File f = new File(uri == null || uri.getPath() == null ? "" : uri.getPath());
            String filePath = f.getAbsolutePath();
            // Takes the text after the last dot as the extension: /sdcard/Music/song.mp3 gives
            // mp3. A path with no dot gives lastIndexOf -1, so the whole path is used.
            String suffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length());
            String fName = f.getName();
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            long fileLength = f.length();
            MediaItem mediaItem = null;
            // The shared MIME type picks the category byte: image 1, audio 0, video 2, an apk 4
            // with the package-archive type, and other application types 3. Any other type leaves
            // mediaItem null, and nothing is sent.
            if (type.startsWith("image/")) {
                mediaItem = new MediaItem(0, fName, fName, filePath, (byte) 1, mimeType, 0L, 0L, fileLength);
            } else if (type.startsWith("audio/")) {
                mediaItem = new MediaItem(0, fName, fName, filePath, (byte) 0, mimeType, 0L, 0L, fileLength);
            } else if (type.startsWith("video/")) {
                mediaItem = new MediaItem(0, fName, fName, filePath, (byte) 2, mimeType, 0L, 0L, fileLength);
            } else if (type.startsWith("application/")) {
                if (suffix.equals("apk")) {
                    mediaItem = new MediaItem(0, fName, fName, filePath, (byte) 4, "application/vnd.android.package-archive", 0L, 0L, fileLength);
                } else {
                    mediaItem = new MediaItem(0, fName, fName, filePath, (byte) 3, mimeType, 0L, 0L, fileLength);
                }
            }

            // Only an existing regular file outside the app's data directory is queued, saved and
            // handed to a MediaTransferThread. SendToActivity then opens with the incoming
            // intent's data URI and type.
            if (mediaItem != null && f.isFile() && !isInAppDataDir(f)) {
                AppDataManager.getInstance().getTransferItems().add(mediaItem);
                AppDataManager.init(context).saveTransferItems(AppDataManager.getInstance().getTransferItems());
                new MediaTransferThread(this, AppDataManager.getInstance().getTransferItems()).start();
                Intent sendToIntent = new Intent(this, SendToActivity.class);
                sendToIntent.setDataAndType(intent.getData(), type);
                startActivity(sendToIntent);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        fileServer.stop();
        AppDataManager.init(this).getDevices().clear();
        Intent serviceIntent = new Intent(this, ReceiveService.class);
        stopService(serviceIntent);
    }

    /**
     * Runs on the main thread for each incoming offer. The sender's name comes from the device map
     * by UUID. The device is added and DeviceAddedEvent posted only when the name is known, the
     * list does not already contain an equal DeviceInfo, and the name differs from this device's
     * local IP.
     */
    public void onEventMainThread(AssetUrlEvent event) {

        final ILSFTAssetURLInfo assetURLInfo = event.getAssetUrlInfo();
        final String deviceOnwerKey = assetURLInfo.getILSFTDeviceOwnerKey();
        final String deviceUUID = assetURLInfo.getILSFTDeviceUUIDKey();
        final String isftSessionKey = assetURLInfo.getILSFTSessionKey();
        String deviceName = AppDataManager.getInstance().getDeviceMap().get(deviceUUID);
        DeviceInfo device = new DeviceInfo(deviceOnwerKey, deviceName, deviceUUID);
        List<DeviceInfo> devices = AppDataManager.getInstance().getDevices();
        if (deviceName != null && !devices.contains(device) && !deviceName.equals(NetworkUtils.getLocalIp(context))) {
            devices.add(device);
            EventBus.getDefault().post(new DeviceAddedEvent());
        }
        final List files = assetURLInfo.getILSFTUDPContentKey();
        final Activity topActivity = SwiftApplication.getInstance().getTopActivity();
        // The prompt goes over whichever activity is on top and is skipped if there is none or it
        // is finishing. The sound plays only when the receive setting is on, read with false as
        // its default.
        if (topActivity != null && !topActivity.isFinishing()) {

            if (PrefsHelper.getBoolean(topActivity, "Settings", "receive", false)) {
                NetworkUtils.playSound(topActivity, R.raw.receive_sound);
            }
            dialog = new CustomDialogBuilder(topActivity);
            dialog.setTitle(R.string.custom_dialog_prompt);
            dialog.setMessage(assetURLInfo.getILSFTDeviceOwnerKey() + " "
                    + getString(R.string.dialog_tips_receive_file));
            dialog.setPositiveButton(R.string.custom_dialog_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming appends the offered files to the shared transfer list,
                            // saves it and starts a MediaDownloadThread over that whole list. It
                            // then passes the same dialog and button to
                            // ShowTransferInRecentListener.
                            AppDataManager.getInstance().getTransferItems().addAll(files);

                            AppDataManager.init(context).saveTransferItems(AppDataManager.getInstance().getTransferItems());
                            MediaDownloadThread downloader = new MediaDownloadThread(context,
                                    assetURLInfo, AppDataManager.getInstance().getTransferItems());
                            downloader.start();
                            // to Recent, where the offered files show as they download
                            new ShowTransferInRecentListener(MainActivity.this, topActivity, deviceOnwerKey, deviceUUID,
                                    files, AppPaths.publicSwiftDir).onClick(dialog, which);
                        }
                    });

            // Cancel only closes the dialog; nothing is downloaded, and a device added above stays
            // in the list.
            dialog.setNegativeButton(R.string.cancel, null);
            CustomDialog d = dialog.create();
            if (!d.isShowing()) {
                d.show();
            }
        }

        // The badge shows whenever the recent tab is not selected, whether or not the offer is
        // accepted or the dialog could be shown.
        if (!mRecentLayout.isSelected()) {
            mRecentTip.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(ShowRecentEvent event) {
        // Starts MainActivity from the top activity with show_recent set, which onNewIntent reads.
        // It also switches this instance to recentFragment directly, with the popup icon following
        // the same device rule as onClickRecent.
        Activity topActivity = SwiftApplication.getInstance().getTopActivity();
        hideFragments();
        Intent intent = new Intent(topActivity, MainActivity.class);
        intent.putExtra("show_recent", true);
        topActivity.startActivity(intent);
        hideFragments();
        getSupportFragmentManager().beginTransaction().show(recentFragment).commitAllowingStateLoss();
        currentFragment = recentFragment;

        if (AppDataManager.getInstance().getDevices().size() > 0) {
            mPopupMenuIcon.setVisibility(View.VISIBLE);
        } else {
            mPopupMenuIcon.setVisibility(View.GONE);
        }

        resetNavSelection();
        mRecentLayout.setSelected(true);

        if (!mRecentLayout.isSelected()) {
            mRecentTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent from now on.
        setIntent(intent);
        showRecent = intent.getBooleanExtra("show_recent", false);
        hideFragments();
        resetNavSelection();
        if (showRecent) {
            mRecentLayout.setSelected(true);
            getSupportFragmentManager().beginTransaction().show(recentFragment).commitAllowingStateLoss();
            mSubTitle.setText(getString(R.string.title_recent));
            mHelpBtn.setVisibility(View.GONE);
            // In delete mode the delete button stays hidden, matching the toolbar set up when the
            // mode was entered.
            if (deleteMode) {
                mDeleteBtn.setVisibility(View.GONE);
            } else {
                mDeleteBtn.setVisibility(View.VISIBLE);
            }
            if (AppDataManager.getInstance().getDevices().size() > 0) {
                mPopupMenuIcon.setVisibility(View.VISIBLE);
            } else {
                mPopupMenuIcon.setVisibility(View.GONE);
            }
            currentFragment = recentFragment;

            // The recent guide appears once: only while first_use_recent is missing or true and
            // the popup icon is visible. The flag is cleared before the guide starts, and
            // NO_ANIMATION with overridePendingTransition(0, 0) opens it with no transition.
            if (PrefsHelper.getBoolean(this, "Settings",
                    "first_use_recent", true)) {
                if (mPopupMenuIcon.getVisibility() == View.VISIBLE) {
                    PrefsHelper.putBoolean(this, "Settings",
                            "first_use_recent", false);
                    Intent guideIntent = new Intent(this, GuideRecentActivity.class);
                    guideIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(guideIntent);
                    overridePendingTransition(0, 0);
                }
            }
        } else {
            // Any intent without show_recent returns to the send tab.
            mSendLayout.setSelected(true);
            getSupportFragmentManager().beginTransaction().show(sendFragment).commitAllowingStateLoss();
            currentFragment = sendFragment;
        }
        // A new share is handled after the tab is set, so SendToActivity opens over the chosen
        // screen.
        onShare(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
