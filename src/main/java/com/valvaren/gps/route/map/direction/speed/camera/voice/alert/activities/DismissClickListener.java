/*
 * Click listener that closes the AlertDialog it was built with; the exit dialog in MenuActivity
 * uses it for its "no" button.
 */
package com.valvaren.gps.route.map.direction.speed.camera.voice.alert.activities;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    final AlertDialog dialog;
}
