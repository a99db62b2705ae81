/*
 * Runs the about screen: it puts the installed package's versionName into the version text, hides
 * the Facebook image when its link string is empty, and closes the screen when the up arrow is
 * pressed.
 */
package com.branotia.cuencabus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.branotia.cuencabus.utils.AppUtils;

public class AcercaDeActivity extends AppCompatActivity {

    /**
     * Click handler with the View-taking signature that android:onClick in a layout calls;
     * AppUtils opens the configured Facebook link.
     */
    public void abrirFacebook(View v) {
        AppUtils.openUrl(AcercaDeActivity.this, getString(R.string.link_facebook));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        try {
            TextView textView = findViewById(R.id.txt_version);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            String version = pInfo.versionName;
            // The version resource is a format string, and versionName fills its placeholder.
            textView.setText(String.format(getResources().getString(R.string.version), version));

            // An empty link string hides the Facebook icon, so the icon never offers an empty
            // address.
            if (getString(R.string.link_facebook).equals(""))
                findViewById(R.id.img_facebook).setVisibility(View.GONE);

        } catch (PackageManager.NameNotFoundException e) {
            // The package looks up its own name, so this rarely fails; if it does, the error is
            // only logged, the version text keeps its layout value, and the Facebook check is
            // skipped.
            e.printStackTrace();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
