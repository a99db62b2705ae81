package com.branotia.cuencabus;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.orm.SugarContext;
import com.branotia.cuencabus.data.TransportRepository;
import com.branotia.cuencabus.utils.SettingsPreferences;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

public class Aplicacion extends Application {

    /***
     * Inicia todos los módulos específicos de la ciudad
     */
    protected void initModules() {
        // Stub function
    }

    /***
     * Se ejecuta cuando la aplicación es llamada por primera vez.
     * <br><br>
     * <strong>Solo llamar desde Aplicacion, dentro de onCreate</strong>
     */
    protected void initBackend() {
        TransportRepository.createInstance();
    }

    protected void initSentry() {
        Sentry.init(this.getString(R.string.SENTRY_DSN), new AndroidSentryClientFactory(this));

    }

    /**
     * Sentry starts first so errors in the later steps can be reported. Database and preferences
     * are ready before the city hook and the repository run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        initSentry();
        SugarContext.init(this);
        SettingsPreferences.init(this);
        initModules();
        initBackend();
    }

    @Override
    public void onTerminate() {

        super.onTerminate();

        // Android calls onTerminate only in emulated processes, so this cleanup does not run on
        // real devices.
        SugarContext.terminate();
    }

}
