/*
 * Dialog button handler that brings MainActivity forward on its recent tab and hands it a
 * transfer. It starts MainActivity with show_recent, shows only the recent fragment, sets the
 * popup icon by whether recent items exist, and may show the recent guide once. It then posts a
 * TransferEvent with the title, message, file names and path, and dismisses the dialog.
 */
package com.bravavo.swifttransfer.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import java.util.List;

import com.bravavo.ilsalib.ilsautils.prefs.PrefsHelper;
import com.bravavo.swifttransfer.data.AppDataManager;
import com.bravavo.swifttransfer.event.TransferEvent;

import de.greenrobot.event.EventBus;

class ShowTransferInRecentListener implements DialogInterface.OnClickListener {
    private final MainActivity mainActivity;
    private final Activity activity;
    private final List fileNames;
    private final String path;
    private final String progressMessage;
    private final String progressTitle;

    ShowTransferInRecentListener(MainActivity mainActivity, Activity activity, String progressTitle, String progressMessage, List fileNames, String path) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.progressTitle = progressTitle;
        this.progressMessage = progressMessage;
        this.fileNames = fileNames;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent(this.activity, MainActivity.class);
        intent.putExtra("show_recent", true);
        this.activity.startActivity(intent);
        this.mainActivity.hideFragments();
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // is saved, where a plain commit would throw an IllegalStateException.
        this.mainActivity.getSupportFragmentManager().beginTransaction().show(this.mainActivity.recentFragment).commitAllowingStateLoss();
        this.mainActivity.currentFragment = this.mainActivity.recentFragment;
        if (AppDataManager.getInstance().getRecentItems().size() > 0) {
            this.mainActivity.mPopupMenuIcon.setVisibility(View.VISIBLE);
        }else{
            this.mainActivity.mPopupMenuIcon.setVisibility(View.GONE);
        }

        // The guide appears only on first use, and only while the menu icon is visible. A missing
        // preference defaults to true and counts as first use. The flag is cleared before
        // launching, so later clicks skip the guide.
        if (PrefsHelper.getBoolean(this.mainActivity, "Settings", "first_use_recent", true) && (this.mainActivity.mPopupMenuIcon.getVisibility() == View.VISIBLE)) {
            PrefsHelper.putBoolean(this.mainActivity, "Settings", "first_use_recent", false);
            Intent guideIntent = new Intent(this.mainActivity, GuideRecentActivity.class);
            // The flag and overridePendingTransition(0, 0) together make the guide appear with no
            // transition animation.
            guideIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            this.mainActivity.startActivity(guideIntent);
            this.mainActivity.overridePendingTransition(0, 0);
        }

        TransferEvent event = new TransferEvent(this.progressTitle, this.progressMessage, this.fileNames, this.path);
        EventBus.getDefault().post(event);
        dialogInterface.dismiss();
    }
}
