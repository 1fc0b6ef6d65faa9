/*
 * Click listener for the avatar row. It builds an Intent for PersonalInfoActivity with
 * fragment.getActivity() as its context and passes it to fragment.startActivity.
 */
package com.bravavo.swifttransfer.fragment;

import android.content.Intent;
import android.view.View;

import com.bravavo.swifttransfer.activity.PersonalInfoActivity;

class AvatarClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    AvatarClickListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(this.fragment.getActivity(), PersonalInfoActivity.class);
        this.fragment.startActivity(i);
    }
}
