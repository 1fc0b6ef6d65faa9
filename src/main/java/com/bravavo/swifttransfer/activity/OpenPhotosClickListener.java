package com.bravavo.swifttransfer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup menu action for MainActivity. It opens PhotoActivity to pick photos, then dismisses the
 * popup window so it is not left open over the activity.
 */
class OpenPhotosClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final PopupWindow popWindow;

    OpenPhotosClickListener(MainActivity mainActivity, PopupWindow popupWindow) {
        this.activity = mainActivity;
        this.popWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, PhotoActivity.class);
        this.activity.startActivity(intent);
        this.popWindow.dismiss();
    }
}
