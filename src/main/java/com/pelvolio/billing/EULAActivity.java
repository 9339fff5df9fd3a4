/*
 * Reads an HTML asset named by the "EULAAssetFile" extra and shows it in a text view. Unless the
 * "dontShowAccept" extra is true, it also attaches accept, checkbox and long-press listeners and
 * shows a scroll hint toast. A read failure finishes the activity.
 */
package com.pelvolio.billing;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

public class EULAActivity extends Activity {
	Activity activity;
    Button acceptButton;
    ScrollView scrollView;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_eula);
        activity = this;
        // The launching intent must carry extras, because both the file name and the accept flag
        // are read from them.
        Bundle extras = getIntent().getExtras();
        String eulaFile = extras.getString("EULAAssetFile");
        TextView textView = (TextView) findViewById(ViewIds.textView1);
        AssetManager assets = getAssets();
        try {
			InputStream istream = assets.open(eulaFile);
			StringBuilder sb = new StringBuilder();
			// Reads in chunks of whatever available() reports. Each chunk is decoded with the
			// platform default charset. Once available() returns 0, the collected text is rendered
			// as HTML and the stream is closed.
			do {
				int available = istream.available();
				if (available > 0) {
					byte[] contents = new byte[available];
					istream.read(contents);
					sb.append(new String(contents));
				}
				else {
					textView.setText(Html.fromHtml(sb.toString()));
					istream.close();
					break;
				}
			}
			while (true);
		} 
        catch (IOException e) {
			e.printStackTrace();
			// finish() does not return, so the rest of onCreate still runs after a read failure.
			finish();
		}
        
        boolean dontShowAccept = extras.getBoolean("dontShowAccept", false);
        acceptButton = (Button) findViewById(ViewIds.button1);
        CheckBox checkBox = (CheckBox) findViewById(ViewIds.checkBox1);
        // When both controls are hidden, the screen is only for reading.
        if (dontShowAccept) {
        	acceptButton.setVisibility(View.GONE);
        	checkBox.setVisibility(View.GONE);
        }
        else {
	        OnClickListener okListener = new EulaAcceptListener(this);
	        acceptButton.setOnClickListener(okListener);
			
			OnCheckedChangeListener checkListener = new EulaCheckedListener(this);
			checkBox.setOnCheckedChangeListener(checkListener);
			
			scrollView = (ScrollView) findViewById(ViewIds.scrollView1);
			Toast.makeText(this, getString(StringIds.scroll_down), Toast.LENGTH_LONG).show();
			OnLongClickListener longClickListener = new EulaScrollListener(this);
			textView.setOnLongClickListener(longClickListener);
        }
	}
}
