package com.branotia.cuencabus;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the app in its host here, Robolectric, and prints the texts of the screen it opens on:
 * mvn -q test -Dtest=Start
 */
public class Start extends AppHost {

    @Test
    public void start() {
        Activity activity = launch();
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
