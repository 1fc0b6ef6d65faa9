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
        this.activity.mBottomLayout.setVisibility(0);
        this.activity.mDeleteBtn.setVisibility(0);
        this.activity.recentFragment.setDeleteMode(false);
        this.activity.mSelectAllBtn.setVisibility(8);
        this.activity.mDeselectAllBtn.setVisibility(8);
        if (AppDataManager.getInstance().getRecentItems().size() > 0) {
            this.activity.mPopupMenuIcon.setVisibility(0);
        }else{
            this.activity.mPopupMenuIcon.setVisibility(8);
        }
        this.activity.deleteMode = false;
    }
}
