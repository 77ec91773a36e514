/*
 * Handles taps on the status line by opening UpdatePasswdActivity for the screen's current device,
 * passing its id and name, with request code 200; DeviceAddActivity's onActivityResult treats
 * result code 200 as a new password.
 */
package com.syvelix.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class UpdatePasswdClickListener implements View.OnClickListener {
    final DeviceAddActivity activity;

    UpdatePasswdClickListener(DeviceAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent updatePasswd = new Intent(activity, UpdatePasswdActivity.class);
        Bundle fetch = new Bundle();
        fetch.putInt("dvrId", activity.mCurrDevice.getDvrId());
        fetch.putInt("pwdReqCode", 200);
        fetch.putInt("playReqCode", 0);
        fetch.putString("devicename", activity.mCurrDevice.getDeviceName());
        fetch.putInt("channel", 0);
        updatePasswd.putExtras(fetch);
        activity.startActivityForResult(updatePasswd, 200);
    }
}
