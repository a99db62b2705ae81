/*
 * Gates the app behind the privacy policy, with a stored "politica_privacidad" value of 1 meaning
 * accepted. onCreate shows the bundled HTML policy in a WebView unless the value is 1, and
 * otherwise forwards straight to ParadasActivity. The accept button stores 1 and forwards.
 * openPrivacyPolicy stores 0 before launching, so the policy is shown again.
 */
package com.branotia.cuencabus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.branotia.cuencabus.utils.ErrorReporter;
import com.branotia.cuencabus.utils.SettingsPreferences;

import org.json.JSONException;

public class PoliticaPrivacidadActivity extends AppCompatActivity {

	/**
	 * Only set when the policy is shown, so onDestroy checks for null.
	 */
	private WebView webView;
	private SettingsPreferences prefs;

	public static void openPrivacyPolicy(Activity activity) {
		SettingsPreferences prefs = SettingsPreferences.getInstance();
		prefs.save("politica_privacidad", 0);

		activity.startActivity(new Intent().setClass(activity,PoliticaPrivacidadActivity.class));
	}

	/**
	 * Finishing removes this screen from the back stack, so Back from the stops screen does not
	 * return here.
	 */
	private void goToParadas()
	{
		startActivity(new Intent().setClass(PoliticaPrivacidadActivity.this,ParadasActivity.class));
        finish();
	}
	
	/**
	 * Click handler for android:onClick; it records acceptance before forwarding.
	 */
	public void btnAceptar(View v)
	{
		prefs.save("politica_privacidad", 1);
		
		goToParadas();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_politica_privacidad);
		
		prefs = SettingsPreferences.getInstance();
		try {
			if(1 != prefs.getValues().getInt("politica_privacidad")) {
			
				findViewById(R.id.parent).setVisibility(View.VISIBLE);
		
    			webView = findViewById(R.id.webview);
    			
    			// Scale 1 with overview mode and a wide viewport shows the page zoomed out to the
    			// screen width.
    			webView.setInitialScale(1);
    			webView.getSettings().setLoadWithOverviewMode(true);
    			webView.getSettings().setUseWideViewPort(true);
    			webView.loadUrl("file:///android_asset/politica_privacidad.html");
            } else {
    	    	goToParadas();
            } 
    	} catch(JSONException e) {
    		// If the value is missing or unreadable, neither branch runs and the screen keeps its
    		// layout state.
    		ErrorReporter.report(e, "Error al comprobar la versión de la política de privacidad");
    	}
	}
	
	@Override
	protected void onDestroy() {
		if(webView != null) {
			webView.clearHistory();
			webView.clearCache(true);
			webView.destroy();
		}
		super.onDestroy();
	}
		
}
