/*
 * Click handler that opens the EULA screen showing the bundled eula.html asset, with the
 * dontShowAccept extra set to true.
 */
package com.pelvolio.roundtrip;

import android.content.Intent;
import android.view.View;

import com.pelvolio.billing.EULAActivity;

class EulaClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    EulaClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View v) {
        aboutActivity.startActivity(new Intent(aboutActivity.context, EULAActivity.class).
                putExtra("EULAAssetFile", "eula.html").putExtra("dontShowAccept", true));
    }
}
