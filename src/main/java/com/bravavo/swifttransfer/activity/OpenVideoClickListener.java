package com.bravavo.swifttransfer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup menu action for MainActivity. It opens VideoActivity to pick videos, then dismisses the
 * popup window so it is not left open over the activity.
 */
class OpenVideoClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final PopupWindow popWindow;

    OpenVideoClickListener(MainActivity mainActivity, PopupWindow popupWindow) {
        this.activity = mainActivity;
        this.popWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, VideoActivity.class);
        this.activity.startActivity(intent);
        this.popWindow.dismiss();
    }
}
