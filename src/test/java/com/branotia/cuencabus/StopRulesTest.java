/*
 * Checks three rules of the stop layer without any screen: how StopAdapter filters its list by a
 * query, how toggleFavorite changes a favourites list, and what a second InitialDataLoader run
 * keeps in the database. The stop helper builds unsaved snapshots, and codes reads the adapter's
 * current list back so that one assertion checks order, membership and favourite state together.
 */
package com.branotia.cuencabus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branotia.cuencabus.adapter.StopAdapter;
import com.branotia.cuencabus.data.InitialDataLoader;
import com.branotia.cuencabus.database.models.Parada;
import com.branotia.cuencabus.snapshots.StopSnapshot;
import com.orm.SugarRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules that the stop lists and the data load rest on. */
public class StopRulesTest extends AppHost {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives each snapshot its own id without saving it; the coordinates and empty strings are
     * fixed because no test reads them.
     */
    private static StopSnapshot stop(long id, String code, String name, boolean favourite) {
        Parada parada = new Parada(code, name, "", 40.0, -2.1, favourite, "");
        parada.setId(id);
        return new StopSnapshot(parada);
    }

    private static List<String> codes(StopAdapter adapter) {
        List<String> codes = new ArrayList<>();
        for (StopSnapshot stop : adapter.stops) {
            // A favourite gets a trailing star, so favourite stop 101 reads "101*" and a plain one
            // reads "101".
            codes.add(stop.code + (stop.favorite ? "*" : ""));
        }
        return codes;
    }

    @Test
    public void filterMatchesNamesInAnyCaseAndCodesAsStored() {
        StopAdapter adapter = new StopAdapter(new ArrayList<>(List.of(stop(1, "abc12", "Plaza Mayor", false),
                stop(2, "ABC34", "Carretería", false), stop(3, "77", "Calle ABC", false))), context, null, false);

        // Names match in any case, so "MAYOR" finds "Plaza Mayor"; codes are not folded, so "abc"
        // below finds abc12 by its code and 77 by its name "Calle ABC", but not ABC34.
        adapter.filter("MAYOR");
        assertEquals(List.of("abc12"), codes(adapter));
        adapter.filter("abc");
        assertEquals(List.of("abc12", "77"), codes(adapter));
        adapter.filter("");
        assertEquals(List.of("abc12", "ABC34", "77"), codes(adapter));
    }

    @Test
    public void toggleFavoriteReplacesRemovesAppendsOrIgnores() {
        StopAdapter adapter = new StopAdapter(new ArrayList<>(List.of(stop(1, "101", "A", true), stop(2, "102", "B", true))), context, null, false);

        // A listed favourite replaces its entry in place, a non-favourite is removed, a new
        // favourite is appended at the end, and a new non-favourite changes nothing.
        adapter.toggleFavorite(stop(1, "101", "A renamed", true));
        assertEquals("A renamed", adapter.stops.get(0).name);
        adapter.toggleFavorite(stop(2, "102", "B", false));
        assertEquals(List.of("101*"), codes(adapter));
        adapter.toggleFavorite(stop(3, "103", "C", true));
        assertEquals(List.of("101*", "103*"), codes(adapter));
        adapter.toggleFavorite(stop(4, "104", "D", false));
        assertEquals(List.of("101*", "103*"), codes(adapter));
    }

    @Test
    public void aReloadKeepsFavouritesAndNamesOfStopsThatStillExist() {
        new InitialDataLoader(context);
        Parada plaza = SugarRecord.find(Parada.class, "codigo=?", "101").get(0);
        // No save follows, so these two calls must store the change themselves for the find after
        // the reload to see it.
        plaza.cambiarFavorito(true).setNombrePersonalizado("Centro");
        // A favourite stop missing from the bundled data; the final count of 10 shows that the
        // reload drops it despite its star.
        new Parada("999", "Vieja", "Borrada", 40.0, -2.1, true, "").save();

        new InitialDataLoader(context);

        plaza = SugarRecord.find(Parada.class, "codigo=?", "101").get(0);
        assertTrue(plaza.favorito);
        assertEquals("Centro", plaza.nombrePersonalizado);
        assertFalse(SugarRecord.find(Parada.class, "codigo=?", "102").get(0).favorito);
        assertEquals(10, SugarRecord.count(Parada.class));
    }
}
