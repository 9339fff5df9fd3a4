/*
 * Loads the URL from the "IntroAssetURL" extra into a web view. The "EULAAssetFile" extra is
 * passed to the button's IntroEulaListener. Both extras must be present in the intent.
 */
package com.pelvolio.billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

public class IntroActivity extends Activity {
	Activity activity;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_intro);
		activity = this;
		Bundle extras = getIntent().getExtras();
		String assetUrl = extras.getString("IntroAssetURL");
		WebView webView = (WebView) findViewById(ViewIds.webView1);
		webView.loadUrl(assetUrl);
		String eulaFile = extras.getString("EULAAssetFile");
		
		Button button = (Button) findViewById(ViewIds.button1);
		OnClickListener clickListener = new IntroEulaListener(this, eulaFile);
		button.setOnClickListener(clickListener);
	}
}
