/*
 * Main stops screen, whose start-up runs as a chain of AsyncTasks. onCreate starts
 * VersionCheckTask, which either goes straight to setupPages or first runs LoadingTask behind a
 * progress dialog. setupPages builds the tabbed pager and the bottom banner ad, then starts
 * StartupInfoTask, which shows at most one info dialog and then registers the notification
 * manager. Text typed in the toolbar search view goes out as local "boton_buscar" broadcasts, and
 * SearchAttachListener marks when a search starts and ends. Menu picks open help, share, about or
 * the privacy policy, and each is logged to Firebase Analytics only when the statistics preference
 * allows it.
 */
package com.branotia.cuencabus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branotia.cuencabus.adapter.PagerAdapter;
import com.branotia.cuencabus.callbacks.JsonCallback;
import com.branotia.cuencabus.data.InitialDataLoader;
import com.branotia.cuencabus.notifications.ExternalNotificationManager;
import com.branotia.cuencabus.notifications.NotificationDialog;
import com.branotia.cuencabus.screens.HelpSheetFragment;
import com.branotia.cuencabus.utils.AppUtils;
import com.branotia.cuencabus.utils.InfoDialogs;
import com.branotia.cuencabus.utils.SearchState;
import com.branotia.cuencabus.utils.SettingsPreferences;

import dmax.dialog.SpotsDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ParadasActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, JsonCallback {

    /**
     * Package-private so SearchAttachListener can jump to the first page; it stays null until
     * setupPages runs.
     */
    ViewPager viewPager;

    /**
     * Assigned in onCreateOptionsMenu; sendSearchBroadcast relies on the menu having been created
     * first.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Set only when StartupInfoTask finishes, so onDestroy checks for null before unregistering.
     */
    private ExternalNotificationManager notifier;
    /**
     * The last query that was broadcast. Starting empty means an empty change is not sent until a
     * non-empty query has been sent.
     */
    private String lastQuery = "";
    /** The first start's data load, whose dialog goes with this screen. */
    private LoadingTask loadingTask;

    private void initNotifications() {
        // The activity itself is passed as the JsonCallback, so notification payloads arrive in
        // deliver.
        notifier = new ExternalNotificationManager(getBaseContext(), this, getIntent());
        notifier.register();
    }

    private void setupPages() {
        // A screen destroyed meanwhile, e.g. by a rotation, sets up no pages.
        if (getSupportFragmentManager().isDestroyed()) {
            return;
        }
        PagerAdapter adaptador = new PagerAdapter(getSupportFragmentManager(), this);
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(adaptador);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Started only after the pages exist, so info dialogs and notification registration follow
        // any data load.
        new StartupInfoTask(this).execute();

        loadAdBanner();
    }

    private View.OnAttachStateChangeListener createAttachListener() {
        return new SearchAttachListener(this);
    }

    private void loadAdBanner() {
        AdView adView = findViewById(R.id.adBannerBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paradas);

        // Entry point of the start-up chain. Pages are built only from this task's result, either
        // directly or after LoadingTask.
        new VersionCheckTask(this).execute();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_paradas, menu);

        MenuItem searchItem = menu.findItem(R.id.action_buscar);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.addOnAttachStateChangeListener(createAttachListener());
        this.broadcastManager = LocalBroadcastManager.getInstance(this);

        return true;
    }

    @Override
    protected void onDestroy() {
        if (notifier != null) {
            notifier.unregister();
            notifier = null;
        }
        if (loadingTask != null) {
            // The loading dialog belongs to this screen, so it is dismissed here if the screen is
            // destroyed while data still loads.
            loadingTask.dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_ayuda:
                HelpSheetFragment.newInstance().show(getSupportFragmentManager(), "BSAyuda");
                logContentSelected("ayuda");

                break;
            case R.id.action_compartir:
                // Creando el intent para compartir
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.compartir_asunto));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.compartir_mensaje));

                // With FLAG_ACTIVITY_NEW_TASK the chosen share target starts in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(Intent.createChooser(intent, getResources().getString(R.string.compartir_cuencabus)));
                logContentSelected("compartir");

                break;
            case R.id.action_acerca_de:
                startActivity(new Intent().setClass(ParadasActivity.this, AcercaDeActivity.class));
                logContentSelected("acerca_de");
                break;
            case R.id.action_politica_privacidad:
                logContentSelected("politica_privacidad");
                // openPrivacyPolicy resets the stored acceptance to 0, and this screen finishes.
                // Accepting the policy later starts a fresh ParadasActivity.
                PoliticaPrivacidadActivity.openPrivacyPolicy(this);
                finish();
                break;
            default:
                break;
        }
        // Handled items still return whatever the superclass returns, because every case breaks
        // instead of returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView default; filtering already happens on
        // each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Trace: "" with lastQuery "" sends nothing. "ab" sends "ab". A following "" sends "" once
        // to clear the results, and further empty changes send nothing.
        if (!s.equals("") || !lastQuery.equals("")) {
            lastQuery = s;
            sendSearchBroadcast(SearchState.BUSQUEDA, s);
            return false;
        }
        return false;
    }

    /**
     * The action travels as the enum's name. The query is null for the start and end actions sent
     * by SearchAttachListener.
     */
    void sendSearchBroadcast(SearchState action, String consulta) {
        Intent intent = new Intent("boton_buscar");
        intent.putExtra("accion_boton_buscar", action.name());
        intent.putExtra("busqueda_boton_buscar", consulta);

        broadcastManager.sendBroadcast(intent);
    }

    private void logContentSelected(String type) {
        try {
            // If the key is missing or not a boolean, org.json throws JSONException and the event
            // is not logged.
            if (SettingsPreferences.getInstance().getValues().getBoolean("registrar_estadisticas")) {
                Bundle bundle = new Bundle();
                bundle.putString("content_type", type);

                FirebaseAnalytics.getInstance(this).logEvent("select_content", bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliver(JSONObject data) {
        // Each payload from the notifier builds a NotificationDialog on this screen.
        new NotificationDialog(this, data);
    }

    /**
     * Inner class, so onPostExecute can set loadingTask and call setupPages on the activity.
     */
    private final class VersionCheckTask extends AsyncTask<Void, Void, Void> {

        private Context cont;
        private boolean versionChanged = false;

        public VersionCheckTask(Context cont) {
            this.cont = cont;
        }

        @Override
        protected Void doInBackground(Void... ts) {
            SettingsPreferences prefs = SettingsPreferences.getInstance();
            try {
                // Any stored value other than 11, e.g. 10, sets versionChanged and stores 11, so
                // the data reload runs once for that value. If the key is missing, the exception
                // leaves versionChanged false and the pages are set up directly.
                if (prefs.getValues().getInt("version_paradas") != 11) {
                    versionChanged = true;
                    prefs.save("version_paradas", 11);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            if (versionChanged) {
                loadingTask = new LoadingTask(cont);
                loadingTask.execute();
            } else {
                setupPages();
            }
        }
    }

    /**
     * Loads the initial data behind a dialog, then sets up the pages.
     */
    private final class LoadingTask extends AsyncTask<Void, Void, Void> {
        private Context cont;
        private AlertDialog dialog;

        public LoadingTask(Context cont) {
            this.cont = cont;
        }

        @Override
        protected Void doInBackground(Void... ts) {
            // The loader is built only for what its constructor does, off the UI thread. It gets
            // the application context, not the activity.
            new InitialDataLoader(getApplicationContext());
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Built in onPreExecute on the UI thread and dismissed in onPostExecute, before the
            // pages are set up, or in onDestroy when the screen goes first.
            dialog = new SpotsDialog.Builder().setContext(cont)
                    .setMessage(R.string.preparando_paradas).setTheme(R.style.DialogoCargando).build();

            dialog.show();
        }

        @Override
        protected void onPostExecute(Void v) {
            dialog.dismiss();
            setupPages();
        }
    }

    /**
     * Decides off the UI thread which start-up dialog to show. The priority order is source info,
     * then statistics info, then rating.
     */
    private final class StartupInfoTask extends AsyncTask<Void, Void, Void> {
        private boolean showRatingInfo = false, showSourceInfo = false, showStatsInfo = false;

        private Context cont;

        public StartupInfoTask(Context cont) {
            this.cont = cont;
        }

        @Override
        protected Void doInBackground(Void... ts) {
            SettingsPreferences prefs = SettingsPreferences.getInstance();
            try {
                showSourceInfo = prefs.getValues().getBoolean("info_fuente_tiempos");
                showStatsInfo = prefs.getValues().getBoolean("info_registro_estadisticas");

                if (showSourceInfo) {
                    // The source-info flag is cleared as soon as it is read, so that dialog
                    // appears on one start only.
                    prefs.save("info_fuente_tiempos", false);
                } else if (!showStatsInfo) {
                    // The rating check runs only when neither of the other dialogs is pending.
                    // showRatingInfo drives the rating dialog below.
                    if (AppUtils.shouldRateApp(prefs.getValues())) {
                        showRatingInfo = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // A screen destroyed meanwhile shows no dialog and registers no notifier.
            if (getSupportFragmentManager().isDestroyed()) {
                return;
            }
            if (showSourceInfo) {
                InfoDialogs.showInfo(cont);
            } else if (showStatsInfo) {
                InfoDialogs.showStatistics(cont);
            } else if (showRatingInfo) {
                InfoDialogs.showRating(cont);
            }
            // Notifications are registered only after the dialog choice, and only while the screen
            // is alive.
            initNotifications();
        }
    }
}
