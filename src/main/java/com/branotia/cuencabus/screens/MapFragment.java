/*
 * Shows bus stops on a map, behind an access pass that lasts one hour after a rewarded video is
 * watched. onResume checks the stored pass time. With a valid pass, showMap starts MapLoadTask
 * once per view: it loads the lines and stops in the background, then initMap asks for the map,
 * and onMapReady adds one marker per stop. Without a pass, the access layout is shown and the ads
 * are set up, and onRewarded stores the time and calls showMap. A filter change runs FilterTask,
 * which looks up the stop codes of the chosen lines and hides every other marker.
 */
package com.branotia.cuencabus.screens;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.branotia.cuencabus.R;
import com.branotia.cuencabus.adapter.MapInfoWindowAdapter;
import com.branotia.cuencabus.snapshots.LineSnapshot;
import com.branotia.cuencabus.snapshots.StopSnapshot;
import com.branotia.cuencabus.utils.ErrorReporter;
import com.branotia.cuencabus.utils.SettingsPreferences;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends StopTimesFragment implements OnMapReadyCallback, RewardedVideoAdListener {

    private MapView mapView;
    private GoogleMap map;
    /**
     * Filled by MapLoadTask. Index i here matches index i in markerOptions and markers, and the
     * text of marker i's title.
     */
    List<StopSnapshot> stops;
    /**
     * Line codes in the same order as categories, rebuilt on each load.
     */
    List<String> filterNames = new ArrayList<>();

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_mapa, container, false);
    }

    /**
     * Built from stops in list order and added to the map in that same order, so the three lists
     * stay aligned by index.
     */
    private List<MarkerOptions> markerOptions = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();
    private List<LineSnapshot> categories;

    /**
     * Indexes into categories, not line ids. A load starts with every index selected, so three
     * lines give {0, 1, 2} and every stop is visible.
     */
    Integer[] selectedFilters;

    RewardedVideoAd videoAd;

    InterstitialAd interstitialAd;

    /**
     * Set by showMap and cleared when the view goes, so data and map load once per view.
     */
    private boolean dataLoading = false;

    /**
     * Guards adRequested, which is read and written both from loadVideoAd and from the ad
     * callbacks.
     */
    private final Object lock = new Object();

    private boolean adRequested;

    /**
     * The repository reads run in doInBackground, and initMap runs in onPostExecute on the UI
     * thread once stops and categories are set.
     */
    private class MapLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            initMap();
        }

        @Override
        protected Void doInBackground(Void... params) {

            initServices();

            //Obtener los datos para llenar con ellos el filtro
            filterNames = new ArrayList<>();

            //Obtener las líneas
            categories = stopRepository.getLineItems();
            // Sized to the line count, with each index stored once, so the first filter state
            // selects all lines.
            selectedFilters = new Integer[categories.size()];
            int i = 0;

            for(LineSnapshot line: categories){
                filterNames.add(line.code);
                selectedFilters[i] = i;
                i++;
            }

            //Obtener las paradas
            stops = stopRepository.getStopItems();

            //Cargar todos los iconos
            try {
                // A failure is only reported. The task still returns, so initMap runs anyway.
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception ex){
                ErrorReporter.report(ex, "Error al inicializar el mapa");
            }

            return null;
        }
    }

    public MapFragment(){
        origin = "peticion_desde_mapa";
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Each title is the stop's position in stops, as text. The counter is read before it is
     * incremented, so the first stop gets "0" and the third gets "2".
     */
    private void createMarkers() {
        int i = 0;
        for(StopSnapshot stop: stops){

            LatLng point = new LatLng(stop.latitude, stop.longitude);

            markerOptions.add(new MarkerOptions()
                    .position(point)
                    .title(i++ + "")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marcador)));
        }
    }

    /**
     * Needs map, so it is only called from onMapReady after map is assigned.
     */
    private void addMarkers(){
        for(MarkerOptions options: markerOptions){
            markers.add(map.addMarker(options));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass call provides rootView, which must exist before the MapView is looked up.
        // The saved state is passed to MapView.onCreate before any other lifecycle call is
        // forwarded.
        super.onCreateView(inflater, container, savedInstanceState);

        mapView = rootView.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);

        return rootView;
    }

    /**
     * Ads are set up each time this layout is shown. The access layout is made visible, the map
     * layout is hidden, and the watch-video button gets its listener.
     */
    private void showVideoAccessLayout(){

        setupVideoAds();
        setupInterstitial();

        rootView.findViewById(R.id.layout_acceso_mapa).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.layout_mapa).setVisibility(View.GONE);

        rootView.findViewById(R.id.btn_ver_video).setOnClickListener(new MapControlClickListener(this));
    }

    private boolean hasAccess(){
        return isAccessValid();
    }

    /**
     * The pass lasts 3,600,000 ms from the stored time, so a pass saved at time t is valid until t
     * + 3,600,000. A missing key makes getLong throw, which counts as no access.
     */
    private boolean isAccessValid(){
        try {

            JSONObject values =
                    SettingsPreferences
                            .getInstance()
                            .getValues();

            long lastViewDate = values.getLong("fecha_pase_acceso_mapa");
            long timestamp = System.currentTimeMillis();

            //Se puede acceder al mapa durante una hora
            return lastViewDate + (60 * 60 * 1000) > timestamp;
        } catch (JSONException e) {

            e.printStackTrace();
            return false;
        }
    }

    private void showMapOrAccess(){

        if(hasAccess()) showMap();
        else showVideoAccessLayout();
    }

    private void initMap(){

        mapView.onResume();
        mapView.getMapAsync(this);
    }

    /**
     * Called from onResume and from onRewarded. The dataLoading guard keeps a view to a single
     * load task, while the layouts are switched on every call.
     */
    final void showMap(){

        if(!dataLoading){

            dataLoading = true;
            setupFilterButton();
            new MapLoadTask().execute();
        }

        rootView.findViewById(R.id.layout_acceso_mapa).setVisibility(View.GONE);
        rootView.findViewById(R.id.layout_mapa).setVisibility(View.VISIBLE);
    }

    private void setupFilterButton(){

        rootView.findViewById(R.id.btn_filtro_mapa).setOnClickListener(new FilterButtonClickListener(this));
    }

    void setSelectedFilters(Integer[] filters){

        // Arrays.equals compares element by element in order, so {0, 2} and {2, 0} count as
        // different and trigger a new filter.
        if(Arrays.equals(filters, selectedFilters)) return;

        selectedFilters = filters;

        new FilterTask().execute();
    }

    private class FilterTask extends AsyncTask<Void, Void, List<String>>{

        /**
         * Built when the task object is created, on the UI thread, and shown as non-cancelable for
         * the whole time the filter is applied.
         */
        private AlertDialog dialog =
                new SpotsDialog.Builder()
                        .setContext(getActivity())
                        .setMessage(R.string.aplicando_filtro)
                        .setTheme(R.style.DialogoCargando)
                        .build();

        @Override
        protected void onPreExecute() {
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onPostExecute(List<String> codes) {
            updateMarkerVisibility(codes);
            dialog.dismiss();
        }

        @Override
        protected List<String> doInBackground(Void... params) {

            //Obtener las ids de las categorías seleccionadas
            String[] ids = new String[selectedFilters.length];

            // Each selected index is turned into its line's id as text. For example,
            // selectedFilters {1} gives ids holding the lineId of categories.get(1).
            for(int i = 0; i < selectedFilters.length; i++){

                LineSnapshot line = categories.get(selectedFilters[i]);
                ids[i] = line.lineId + "";
            }

            List<StopSnapshot> stops = stopRepository.getStopItemsByLines(ids);
            List<String> codes = new ArrayList<>();

            for(StopSnapshot stop: stops) codes.add(stop.code);

            return codes;
        }
    }

    /**
     * Marker i is shown only when stop i's code is among the returned codes. This relies on
     * markers and stops being aligned by index. Each check scans the code list, so the cost grows
     * as stops times codes.
     */
    private void updateMarkerVisibility(List<String> codes){

        for(int i = 0; i < stops.size(); i++)
            markers.get(i).setVisible(codes.contains(stops.get(i).code));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        //Configurar el handler para cuando se hace click en un icono
        MapInfoWindowAdapter infoWindowsAdapter = new MapInfoWindowAdapter(getActivity().getLayoutInflater(), stops);

        // Stored before the markers are added and before the location setup, because both use it.
        map = googleMap;
        map.setInfoWindowAdapter(infoWindowsAdapter);
        map.setOnInfoWindowClickListener(new MarkerClickListener(this));

        // Markers of an earlier view's map are dropped.
        markerOptions.clear();
        // Both lists are cleared before they are rebuilt, which keeps them the same length as
        // stops and aligned with it.
        markers.clear();
        createMarkers();
        addMarkers();

        //Centrar en Cuenca
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.0627568,-2.1347758), 13));

        // Runs last, so a permission request comes only after the markers and the camera are set.
        enableMyLocation();
    }

    private void enableMyLocation(){

        int finePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarsePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION);

        // Either the fine or the coarse grant is enough to turn on the location layer. With
        // neither, both are requested under code 1.
        if (!(finePermission == PackageManager.PERMISSION_GRANTED || coarsePermission == PackageManager.PERMISSION_GRANTED)) {

            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);

        } else {

            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if(requestCode == 1){

            // enableMyLocation runs again only when both permissions come back granted. Any other
            // result, including a grant of coarse alone, shows the no-permission message.
            if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                enableMyLocation();

            else Toast.makeText(getContext(), R.string.informacion_sin_permisos, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The MapView is resumed first, and then the pass is checked again, so a pass that ran out
        // while the screen was away brings back the access layout.
        mapView.onResume();
        showMapOrAccess();
    }

    /**
     * Configurar los anuncios de vídeo de este fragmento si hay un ID configurado
     */
    private void setupVideoAds() {

        // When no video unit id is configured, this returns before videoAd is created, and
        // loadVideoAd is never reached.
        if (getString(R.string.ad_video_acceso_mapa).equals(""))
            return;

        MobileAds.initialize(getContext(), getString(R.string.ad_app));
        videoAd = MobileAds.getRewardedVideoAdInstance(getContext());
        videoAd.setRewardedVideoAdListener(this);

        loadVideoAd();
    }

    /**
     * Whether a request is started depends on adRequested, which is read and set inside the lock.
     */
    private void loadVideoAd(){
        // Only one rewarded request at a time. The flag is cleared when a load fails and in onRewardedVideoAdClosed(),
        // which allows the next load.
        synchronized (lock) {
            //No pedir un anuncio si antes no se cerró
            if(!adRequested) {

                adRequested = true;

                //Publicidad en video al acceder al mapa
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);

                AdRequest request = builder.build();
                videoAd.loadAd(getString(R.string.ad_video_acceso_mapa), request);
            }
        }
    }

    /**
     * Cargar el anuncio intersticial
     */
    final void loadInterstitial() {
        // A new request is built on each call. Besides setupInterstitial, the calls come from
        // MapAdListener, which holds this fragment.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void setupInterstitial() {

        // With no interstitial unit id configured, interstitialAd is never created.
        if (getString(R.string.ad_interticial_acceso_mapa).equals(""))
            return;

        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.ad_interticial_acceso_mapa));
        interstitialAd.setAdListener(new MapAdListener(this));

        loadInterstitial();
    }

    @Override
    public void onRewarded(RewardItem reward) {

        //Aquí, el usuario recibe la recompensa por ver el vídeo
        SettingsPreferences
                .getInstance()
                .save("fecha_pase_acceso_mapa", System.currentTimeMillis());

        //Mostrar el mapa
        showMap();
    }

    @Override
    public void onPause() {
        super.onPause();

        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The MapView is destroyed together with the view. Clearing the flag lets the next view's
        // showMap start a fresh load.
        mapView.onDestroy();
        // The next view loads its own map, markers and filter.
        dataLoading = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mapView.onLowMemory();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        synchronized (lock) {
            // Clearing the flag after a failed load lets the next setupVideoAds send a new
            // request.
            adRequested = false;
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdClosed() {

        synchronized (lock) {
            adRequested = false;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {}

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoStarted() {}

    @Override
    public void onRewardedVideoCompleted() {}
}
