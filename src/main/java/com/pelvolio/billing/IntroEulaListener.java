/*
 * Click handler for the intro screen: opens EULAActivity with the given asset file name in the
 * "EULAAssetFile" extra, then finishes the intro activity.
 */
package com.pelvolio.billing;

import android.content.Intent;
import android.view.View;

class IntroEulaListener implements View.OnClickListener {

    private final String assetFile;

    IntroEulaListener(IntroActivity activity, String assetFile) {
        this.activity = activity;
        this.assetFile = assetFile;
    }

    final IntroActivity activity;

    public void onClick(View v) {
        activity.startActivity( new Intent(activity.activity, EULAActivity.class)
            .putExtra( "EULAAssetFile", this.assetFile ));
        // Finishing after startActivity takes the intro screen off the back stack.
        activity.finish();
    }

}
