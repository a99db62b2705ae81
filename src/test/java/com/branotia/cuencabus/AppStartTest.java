package com.branotia.cuencabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class AppStartTest extends AppHost {

    @Test
    public void startsOnThePolicyAndAcceptingOpensTheMainScreenWithItsTabs() {
        Activity policy = launch();
        assertTrue(policy instanceof PoliticaPrivacidadActivity);
        assertTrue(texts(policy.findViewById(R.id.parent)).contains("Aceptar"));

        withText(policy.findViewById(R.id.parent), "Aceptar").performClick();
        Activity main = next(policy);

        assertTrue(main instanceof ParadasActivity);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Líneas", tabs.getTabAt(0).getText());
        assertEquals("Favoritos", tabs.getTabAt(1).getText());
        assertEquals("Mapa", tabs.getTabAt(2).getText());
    }
}
