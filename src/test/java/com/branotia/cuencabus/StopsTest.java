/*
 * Drives the real screens under Robolectric on the bundled stop data, the way a user would: the
 * line list, a line's stops, search, starring, renaming and a data reload. Each list is read back
 * through rows as one string per row, giving the code, then the name, then the lines. Where
 * background work must be held back, ShadowPausedAsyncTask.overrideExecutor queues the tasks into
 * a list that the test runs itself with runAll, so it can act between the start and the end of a
 * load.
 */
package com.branotia.cuencabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branotia.cuencabus.screens.FavoritesFragment;
import com.branotia.cuencabus.screens.StopsFragment;
import com.branotia.cuencabus.utils.SettingsPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Lines, stops, search, favourites and renaming, on the bundled data, as a person uses them. */
public class StopsTest extends AppHost {

    /**
     * Counts the adapter's items rather than the RecyclerView's children and joins each row's
     * texts with spaces, so stop 102 on line L1 reads "102 Carretería L1, L2".
     */
    private static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) list).getAdapter().getItemCount(); i++) {
            rows.add(String.join(" ", texts(row(list, i))));
        }
        return rows;
    }

    private static View lines(ParadasActivity main) {
        return fragment(main, StopsFragment.class).getView();
    }

    private static View favourites(ParadasActivity main) {
        return fragment(main, FavoritesFragment.class).getView();
    }

    /**
     * Long-clicks the row to open the rename dialog, types the name and presses the positive
     * button; idle lets the list and the toast update before the caller reads them.
     */
    private static Dialog rename(View row, String name) {
        row.performLongClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void firstStartLoadsTheDataAndListsTheLinesInOrder() {
        ParadasActivity main = mainScreen();

        // The cast holds because the SpotsDialog builder used here returns a plain
        // android.app.AlertDialog.
        AlertDialog loading = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Preparando las paradas…", org.robolectric.Shadows.shadowOf(loading).getMessage());
        assertEquals(List.of("L1 Línea 1 Plaza Mayor - Villa Román", "L2 Línea 2 Universidad - Los Palancares",
                "L2EXP Línea 2 Exprés Universidad - Estación de Autobuses", "L3 Línea 3 Hospital - Cerro Molina"), rows(lines(main)));
    }

    /** Runs the background work queued so far, and all that it leads to. */
    private static void runAll(List<Runnable> queued) {
        // Loops until the list is empty because a task that runs may queue more, and idles after
        // each one so that results posted to the main thread land before the next task runs.
        while (!queued.isEmpty()) {
            queued.remove(0).run();
            idle();
        }
    }

    @Test
    public void aRotationWhileTheDataLoadsClosesItsDialogAndTheNewScreenListsTheLines() {
        Activity policy = launch();
        withText(policy.getWindow().getDecorView(), "Aceptar").performClick();
        List<Runnable> queued = new ArrayList<>();
        // From here on AsyncTasks are queued rather than run, so the load is still unfinished when
        // the screen is recreated below.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        next(policy);
        // Runs only the first queued task; the others wait in the list until runAll.
        queued.remove(0).run();
        idle();
        Dialog loading = dialog();
        assertEquals("Preparando las paradas…", org.robolectric.Shadows.shadowOf((AlertDialog) loading).getMessage());

        controller.recreate();
        // The recreated activity must not leave the old loading dialog on screen.
        assertFalse(loading.isShowing());
        runAll(queued);

        // controller now holds the recreated activity, which must list all four lines once the
        // queued work has run.
        ParadasActivity main = (ParadasActivity) controller.get();
        assertEquals(4, rows(lines(main)).size());
        assertEquals(main.getString(R.string.informacion_fuente_tiempos), ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aLinesViewGoneBeforeItsLinesLoadLeavesNoSearchReceiver() throws Exception {
        ParadasActivity main = mainScreen();
        StopsFragment stops = fragment(main, StopsFragment.class);
        // Detaching, then reattaching with the executor overridden, starts a line load whose task
        // is queued; detaching again removes the view before that task runs.
        main.getSupportFragmentManager().beginTransaction().detach(stops).commitNow();
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        main.getSupportFragmentManager().beginTransaction().attach(stops).commitNow();
        main.getSupportFragmentManager().beginTransaction().detach(stops).commitNow();
        runAll(queued);

        // Reads LocalBroadcastManager's private map of registered actions by reflection; no entry
        // for boton_buscar means that the late load registered no search receiver for a view that
        // was already gone.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        assertNull(((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(main))).get("boton_buscar"));
    }

    @Test
    public void aLineShowsItsStopsAndBackReturnsToTheLinesThenLeaves() {
        ParadasActivity main = mainScreen();
        // Row 1 is L2; its stops come in the line's order, not by code, and each stop lists every
        // line that serves it.
        row(lines(main), 1).performClick();

        assertEquals(List.of("106 Universidad L2EXP, L2", "102 Carretería L1, L2", "103 Estación de Autobuses L2EXP, L2, L3",
                "105 Fuente del Oro L2", "109 Los Palancares L2"), rows(lines(main)));

        back(main);
        assertEquals(4, rows(lines(main)).size());
        // The second back does not yet close the activity; only the third one finishes it.
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchListsAllStopsFiltersByNameOrCodeAndClosingReturnsToTheLines() {
        ParadasActivity main = mainScreen();
        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_buscar);
        search.expandActionView();
        idle();
        // Expanding search replaces the four lines with all ten stops.
        assertEquals(10, rows(lines(main)).size());

        SearchView query = (SearchView) search.getActionView();
        query.setQuery("PLAZA", false);
        idle();
        // "PLAZA" finding Plaza Mayor shows that name search ignores case; search rows show only
        // the code and the name, without lines.
        assertEquals(List.of("101 Plaza Mayor"), rows(lines(main)));
        query.setQuery("110", false);
        idle();
        assertEquals(List.of("110 Cerro Molina"), rows(lines(main)));
        query.setQuery("", false);
        idle();
        assertEquals(10, rows(lines(main)).size());

        search.collapseActionView();
        idle();
        assertEquals(4, rows(lines(main)).size());
    }

    @Test
    public void aStarredStopIsAFavouriteUntilUnstarredThereAndTappingItAsksItsTimes() {
        ParadasActivity main = mainScreen();
        row(lines(main), 0).performClick();
        // Stars stop 102, the second stop of L1.
        row(lines(main), 1).findViewById(R.id.favorito).performClick();
        idle();
        assertEquals(List.of("102 Carretería L1, L2"), rows(favourites(main)));

        row(favourites(main), 0).performClick();
        idle();
        // Tapping a favourite asks for its times; here that request ends in the error_en_servidor
        // dialog.
        Dialog error = dialog();
        assertEquals(main.getString(R.string.error_en_servidor), ((android.widget.TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        // Unstarring from the favourites list also clears the star shown in the line list.
        row(favourites(main), 0).findViewById(R.id.favorito).performClick();
        idle();
        assertEquals(List.of(), rows(favourites(main)));
        assertFalse(((com.github.ivbaranov.mfb.MaterialFavoriteButton) row(lines(main), 1).findViewById(R.id.favorito)).isFavorite());
    }

    @Test
    public void renamingAStopShowsTheNewNameAndAnEmptyNameTheOriginal() {
        ParadasActivity main = mainScreen();
        row(lines(main), 0).performClick();

        row(lines(main), 1).performLongClick();
        // The rename dialog opens filled with the current name.
        assertEquals("Carretería", ((EditText) dialog().findViewById(R.id.edit_text)).getText().toString());
        dialog().dismiss();

        rename(row(lines(main), 1), " Mercado ");
        // Spaces around the name are trimmed before it is shown.
        assertEquals("102 Mercado L1, L2", rows(lines(main)).get(1));
        assertEquals("Nombre guardado", ShadowToast.getTextOfLatestToast());

        rename(row(lines(main), 1), "");
        // An empty name removes the custom name, so the original name shows again.
        assertEquals("102 Carretería L1, L2", rows(lines(main)).get(1));
    }

    @Test
    public void aDataReloadKeepsFavouritesAndCustomNames() {
        ParadasActivity main = mainScreen();
        row(lines(main), 0).performClick();
        row(lines(main), 1).findViewById(R.id.favorito).performClick();
        // Row 2 of L1 is stop 108.
        rename(row(lines(main), 2), "Reyes");
        main.finish();

        // Setting version_paradas to 10 makes the next start load the bundled data again, and that
        // reload must keep both the star and the custom name.
        SettingsPreferences.getInstance().save("version_paradas", 10);
        ParadasActivity again = (ParadasActivity) start(main.getIntent());

        assertEquals(List.of("102 Carretería L1, L2"), rows(favourites(again)));
        row(lines(again), 0).performClick();
        assertEquals("108 Reyes L1, L3", rows(lines(again)).get(2));
    }
}
