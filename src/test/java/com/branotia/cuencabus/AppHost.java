package com.branotia.cuencabus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.branotia.cuencabus.data.TransportRepository;
import com.branotia.cuencabus.estimations.EstimationManager;
import com.branotia.cuencabus.utils.SettingsPreferences;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app in Robolectric as Android starts it: the Application that the manifest names, then
 * activities from their intents. AsyncTasks run on the calling thread, their results on the next
 * idle of the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    /** No test calls the estimation service's fixed address: by default a closed port here. */
    static final String TIMES_URL = System.getProperty("cuencabus.tiempos.url", "http://127.0.0.1:9/public/PUBLICClient.svc");

    static {
        System.setProperty("cuencabus.tiempos.url", TIMES_URL);
    }

    /** The launcher activity, started from the package's launch intent. */
    public static Activity launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A person touches the screen: in touch mode, as a phone in use is
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The lifecycle of the activity started last. */
    static ActivityController<? extends Activity> controller;

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the given one started last. */
    public static Activity next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The main screen of a first start, its policy accepted. */
    public static ParadasActivity mainScreen() {
        Activity policy = launch();
        withText(policy.getWindow().getDecorView(), "Aceptar").performClick();
        return (ParadasActivity) next(policy);
    }

    /** The view of a list's row, scrolled to on the screen. */
    public static View row(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        idle();
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** The dialog shown last, if it still shows. */
    public static Dialog dialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Runs what the main looper has due, a frame's drawing included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The texts shown in a view tree, a web view's page as plain text. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            texts.add(page(shadowOf((WebView) view).getLastLoadedUrl()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown view in the tree whose text is the given one. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String page(String url) {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.replace("file:///android_asset/", ""))) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return html.replaceAll("(?s)<head>.*</head>|<[^>]+>", "").replaceAll("\\s*\\n\\s*", "\n").trim();
        } catch (Exception e) {
            return url;
        }
    }

    /** The app's and LocalBroadcastManager's singletons outlive a test in Robolectric: drop them. */
    @After
    public void dropSingletons() throws Exception {
        System.setProperty("cuencabus.tiempos.url", TIMES_URL);
        for (Class<?> type : new Class<?>[]{SettingsPreferences.class, TransportRepository.class, EstimationManager.class}) {
            clear(type, "instance");
        }
        clear(LocalBroadcastManager.class, "mInstance");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
