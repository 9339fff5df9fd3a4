/*
 * Shows one text view holding the accreditation string, the bundled maputils_license.txt asset and
 * the Play services license text, joined by a newline and a separator line.
 */
package com.pelvolio.roundtrip;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.io.InputStream;

public class OpenSrcLicensesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AssetManager am = getAssets();
        
        String licenseText = getString(R.string.map_utils_accredition);
        
        InputStream inputStream = null;
        try {
          inputStream = am.open("maputils_license.txt");
          StringBuilder buf=new StringBuilder();
          int avail = inputStream.available();
          // Reads in chunks sized by available() until it reports 0, decoding each chunk with the
          // platform default charset.
          while (avail > 0) {
           byte[] chunk=new byte[avail];
           inputStream.read(chunk);
           buf.append(new String(chunk));
           avail = inputStream.available();
          }
          licenseText += "\n" + buf.toString();
        } catch (IOException e) {
          e.printStackTrace();
          // finish only schedules the close; the rest of onCreate still runs, so the view is set
          // without the asset text.
          finish();
        } finally {
          if (inputStream != null) {
            try {
              inputStream.close();
            } catch (IOException e) {
            }
          }
        }
        
        setContentView(R.layout.opensrcs);
        
        licenseText += "\n=====================================================\n" + GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(this);
       
        ((TextView) findViewById(R.id.licenses)).setText(licenseText);
    }
}
