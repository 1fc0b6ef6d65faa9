/*
 * Leaves delete mode in MainActivity's recent list. It hides the up arrow and the select and
 * deselect buttons, shows the bottom bar and delete button again, turns delete mode off in the
 * recent fragment, and clears the activity's deleteMode flag.
 */
package com.bravavo.swifttransfer.activity;

import android.view.View;

import com.bravavo.swifttransfer.data.AppDataManager;

class ExitDeleteModeClickListener implements View.OnClickListener {
    private final MainActivity activity;

    ExitDeleteModeClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.activity.mBottomLayout.setVisibility(View.VISIBLE);
        this.activity.mDeleteBtn.setVisibility(View.VISIBLE);
        this.activity.recentFragment.setDeleteMode(false);
        this.activity.mSelectAllBtn.setVisibility(View.GONE);
        this.activity.mDeselectAllBtn.setVisibility(View.GONE);
        // The popup menu icon shows only while recent items exist; with an empty list it stays
        // hidden.
        if (AppDataManager.getInstance().getRecentItems().size() > 0) {
            this.activity.mPopupMenuIcon.setVisibility(View.VISIBLE);
        }else{
            this.activity.mPopupMenuIcon.setVisibility(View.GONE);
        }
        this.activity.deleteMode = false;
    }
}
