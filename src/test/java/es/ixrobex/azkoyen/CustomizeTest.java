/*
 * These tests exercise Customize, which is reached from Inicio's cup button or from a favourite's
 * settings button. They cover choosing a base recipe, which shows only that recipe's modifier
 * rows, as well as the sliders, the toggles, the icon strip and saving. They also check that a
 * blank name is refused. Editing a saved favourite must preload its values and replace it rather
 * than add a second one. Each test starts from a fresh Escenario with the tutorial marked as
 * skipped and with Inicio built through a controller.
 */
package es.ixrobex.azkoyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.data.ServiciosBase;
import es.ixrobex.azkoyen.items.Modificador;
import es.ixrobex.azkoyen.items.Receta;

import java.util.ArrayList;

/** Customizing a new drink and editing a favourite. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {
    private Escenario escenario;
    private AzkData data;
    /**
     * The controller is kept so that volverAInicio can deliver a new intent to this same Inicio
     * instance instead of building another one.
     */
    private ActivityController<Inicio> controlInicio;
    private Inicio inicio;

    @Before
    public void abrir() {
        escenario = new Escenario();
        data = new AzkData(escenario.app.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), escenario.app);
        // The flag is stored before Inicio is built, so it is already present when Inicio starts.
        data.setTutorialSkipped(true);
        controlInicio = Robolectric.buildActivity(Inicio.class).setup();
        inicio = controlInicio.get();
        escenario.esperar(50);
    }

    @After
    public void cerrar() {
        escenario.cerrar();
    }

    private static int recurso(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static double cantidad(Receta r, int idModificador) {
        ArrayList<Modificador> mods = r.getListaModificadores();
        // The probe only carries the id, with zeros and a true flag elsewhere, so the lookup works
        // only if Modificador equality matches on the id. With no match, indexOf gives -1 and get
        // throws, failing the test.
        return mods.get(mods.indexOf(new Modificador(idModificador, 0, 0, true, 0, 0))).getCantidad();
    }

    /** Hands Inicio the intent Customize started (Inicio is single task). */
    private void volverAInicio(Customize customize) {
        Intent intent = shadowOf(customize).getNextStartedActivity();
        assertEquals(Inicio.class.getName(), intent.getComponent().getClassName());
        // The started intent is checked to target Inicio and then replayed through newIntent, so
        // the existing Inicio reacts to it and is reread afterwards.
        controlInicio.newIntent(intent);
        escenario.esperar(50);
    }

    private Customize nuevo() {
        inicio.findViewById(R.id.imageViewCup).performClick();
        // The cup button starts Customize; siguiente skips any other started intents and builds
        // the first Customize it finds.
        Customize customize = escenario.siguiente(inicio, Customize.class);
        escenario.esperar(50);
        return customize;
    }

    @Test
    public void newDrinkFromABaseTypeIsAddedToFavourites() {
        Customize c = nuevo();
        Spinner spinner = c.findViewById(R.id.spinnerCustomizeType);
        ArrayList<Receta> bases = data.getListaRecetasServiciosBase();
        // The spinner holds one entry per base recipe, in the same order as the stored list, so
        // the index found in bases also selects the matching spinner item.
        assertEquals(bases.size(), spinner.getCount());
        int latte = -1;
        for (int i = 0; i < bases.size(); i++) {
            if (bases.get(i).getIdServicioBase() == 60) {
                latte = i;
            }
        }
        // If no base had service id 60, latte would stay -1 here.
        spinner.setSelection(latte);
        escenario.esperar(50);
        // a caffe latte has coffee strength and volume, milk, sugar and decaf, and nothing else
        for (int id : new int[] {R.id.linearLayoutCustomizeModificadorFuerzaCafe, R.id.linearLayoutCustomizeModificadorVolumenCafe,
                R.id.linearLayoutCustomizeModificadorVolumenLeche, R.id.linearLayoutCustomizeModificadorAzucar,
                R.id.linearLayoutCustomizeModificadorDescafeinado}) {
            assertEquals(View.VISIBLE, c.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.linearLayoutCustomizeModificadorFuerzaTe, R.id.linearLayoutCustomizeModificadorVolumenTe,
                R.id.linearLayoutCustomizeModificadorVolumenInstant, R.id.linearLayoutCustomizeModificadorVolumenAgua}) {
            assertEquals(View.GONE, c.findViewById(id).getVisibility());
        }
        // milk 30..100 starting at 60 sits on step 4 of 10
        assertEquals("Milk: 58 ml", ((TextView) c.findViewById(R.id.textViewCustomizeModificadorVolumenLeche)).getText().toString());
        ((SeekBar) c.findViewById(R.id.seekBarCustomizeModificadorVolumenLeche)).setProgress(10);
        // The label is the minimum plus progress times a step of (100 - 30) / 10 = 7 ml. The start
        // value 60 floors to step 4, giving 30 + 28 = 58, and progress 10 gives 30 + 70 = 100.
        assertEquals("Milk: 100 ml", ((TextView) c.findViewById(R.id.textViewCustomizeModificadorVolumenLeche)).getText().toString());

        ImageView decaf = c.findViewById(R.id.imageViewCustomizeModificadorDescafeinadoOnOff);
        decaf.performClick();
        assertEquals(R.drawable.btn_descafeinado_si, recurso(decaf));
        ImageView vaso = c.findViewById(R.id.imageViewCustomizeModificadorVasoOnOff);
        vaso.performClick();
        // The glass toggle uses the same drawables as decaf and starts on, so one tap shows the
        // off image; the saved recipe below then has isVaso false.
        assertEquals(R.drawable.btn_descafeinado_no, recurso(vaso));

        // the icon strip: a fling left shows the next icon, a fling right the previous, wrapping
        View gestos = c.findViewById(R.id.linearLayoutGestures);
        ImageView centro = c.findViewById(R.id.imageViewCustomizeIconoCenter);
        Escenario.deslizar(gestos, 300, 50, -250);
        // A left fling of -250 px reaching icon 3 means the strip began at icon 2.
        assertEquals(R.drawable.imagen_icono_3, recurso(centro));
        Escenario.deslizar(gestos, 20, 50, 250);
        Escenario.deslizar(gestos, 20, 50, 250);
        Escenario.deslizar(gestos, 20, 50, 250);
        // Three right flings go 3 to 2, 2 to 1, then wrap to 6, whose right neighbour is icon 1
        // shown off; six is also the icon type saved.
        assertEquals(R.drawable.imagen_icono_6, recurso(centro));
        assertEquals(R.drawable.imagen_icono_1_off, recurso((ImageView) c.findViewById(R.id.imageViewCustomizeIconoRight)));

        ((EditText) c.findViewById(R.id.editTextCustomizeName)).setText("My latte");
        c.findViewById(R.id.imageViewCustomizeBotonFavorito).performClick();
        Receta guardada = data.getListaCafesFavoritos().get(0);
        assertEquals("My latte", guardada.getNombre());
        assertEquals(60, guardada.getIdServicioBase());
        assertEquals(6, guardada.getTipoIconoReceta());
        // Modifier 5 holds the milk volume set by the slider, and modifier 4 is stored as 1
        // because decaf was switched on.
        assertEquals(100, cantidad(guardada, 5), 0.01);
        assertEquals(1, cantidad(guardada, 4), 0.01);
        assertFalse(guardada.isVaso());

        volverAInicio(c);
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        // Returning to Inicio leaves it on the favourites tab, with the new drink in the first
        // row.
        assertEquals(R.drawable.btn_favs_on, recurso((ImageView) inicio.findViewById(R.id.imageViewBtnFavs)));
        assertEquals("My latte", ((Receta) lista.getItemAtPosition(0)).getNombre());
    }

    @Test
    public void aBlankNameIsRefused() {
        Customize c = nuevo();
        ((EditText) c.findViewById(R.id.editTextCustomizeName)).setText("   ");
        // The name is only spaces, so it must be treated as blank rather than saved as three
        // spaces.
        c.findViewById(R.id.imageViewCustomizeBotonFavorito).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(escenario.app.getString(R.string.no_se_ha_podido_anadir_a_favoritos),
                ((TextView) d.findViewById(R.id.textViewDialogConTextoYAceptarMensaje)).getText().toString());
        assertTrue(data.getListaCafesFavoritos().isEmpty());
        // No activity was started, so Customize stays open after the refusal.
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void editingAFavouriteReplacesIt() {
        // a white coffee whose values all differ from its base recipe's defaults
        ArrayList<Modificador> mods = ServiciosBase.crearCafeConLeche(escenario.app, false).getListaModificadores();
        // Each pair is a modifier id and the quantity to set: milk 5 gets 90, 2 gets 110, 3 gets
        // 40, 1 gets 50 and 4 gets 1.
        for (double[] valor : new double[][] {{5, 90}, {2, 110}, {3, 40}, {1, 50}, {4, 1}}) {
            mods.get(mods.indexOf(new Modificador((int) valor[0], 0, 0, true, 0, 0))).setCantidad(valor[1]);
        }
        data.añadirRecetaAFavoritos(new Receta(-1, 40, "Tarde con leche", false, mods, 3, true));
        inicio.findViewById(R.id.imageViewBtnFavs).performClick();
        escenario.esperar(50);

        ListView lista = inicio.findViewById(R.id.swipe_listview);
        // The settings button sits on the back view of the first row and opens Customize in edit
        // mode for that favourite.
        lista.getChildAt(0).findViewById(R.id.imageViewRowBackSettings).performClick();
        Customize edit = escenario.siguiente(inicio, Customize.class);
        escenario.esperar(50);
        Spinner spinner = edit.findViewById(R.id.spinnerCustomizeType);
        // In edit mode the base recipe is locked: the spinner is disabled and shows base 40.
        assertFalse(spinner.isEnabled());
        assertEquals(40, ((Receta) spinner.getSelectedItem()).getIdServicioBase());
        EditText nombre = edit.findViewById(R.id.editTextCustomizeName);
        assertEquals("Tarde con leche", nombre.getText().toString());
        // each bar sits on the step at or below the saved value
        assertEquals("Milk: 86 ml", ((TextView) edit.findViewById(R.id.textViewCustomizeModificadorVolumenLeche)).getText().toString());
        // Milk 90 floors to step (90 - 30) / 7 = 8, which is 30 + 56 = 86 ml. The strength of 110
        // shows as 109 for the same reason, while 40 and 50 already sit on steps.
        assertEquals("Coffee strength: 109%", ((TextView) edit.findViewById(R.id.textViewCustomizeModificadorFuerzaCafe)).getText().toString());
        assertEquals("Coffee: 40 ml", ((TextView) edit.findViewById(R.id.textViewCustomizeModificadorVolumenCafe)).getText().toString());
        assertEquals("Sugar: 50%", ((TextView) edit.findViewById(R.id.textViewCustomizeModificadorAzucar)).getText().toString());
        assertEquals(R.drawable.btn_descafeinado_si, recurso((ImageView) edit.findViewById(R.id.imageViewCustomizeModificadorDescafeinadoOnOff)));

        nombre.setText("Evening");
        edit.findViewById(R.id.imageViewCustomizeBotonFavorito).performClick();
        ArrayList<Receta> favoritos = data.getListaCafesFavoritos();
        // Saving the edit keeps a single favourite, renamed, and stores the floored 86 and 109
        // instead of the original 90 and 110.
        assertEquals(1, favoritos.size());
        assertEquals("Evening", favoritos.get(0).getNombre());
        assertEquals(86, cantidad(favoritos.get(0), 5), 0.01);
        assertEquals(109, cantidad(favoritos.get(0), 2), 0.01);
        assertEquals(40, cantidad(favoritos.get(0), 3), 0.01);
        assertEquals(50, cantidad(favoritos.get(0), 1), 0.01);
        assertEquals(1, cantidad(favoritos.get(0), 4), 0.01);
    }
}
