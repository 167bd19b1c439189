/*
 * Two tests check the favourites and services tabs of Inicio. With nothing stored and no machine
 * in range, the favourites tab opens a dialog that leads to the services tab, and buying there
 * asks for a machine. With one named machine in range and two favourites, the test checks the row
 * backgrounds, sharing, and deleting, which needs a confirmation. preparar must run first in each
 * test, because the @After step closes the scenario it creates.
 */
package es.ixrobex.azkoyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.data.ServiciosBase;
import es.ixrobex.azkoyen.items.Receta;

/** The favourites tab and the services tab without a machine. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private Escenario escenario;
    private AzkData data;

    @After
    public void cerrar() {
        escenario.cerrar();
    }

    private void preparar(String... maquinas) {
        // Each name becomes a device in the radio's range before the radio and the machine are
        // switched on.
        escenario = new Escenario(maquinas);
        data = new AzkData(escenario.app.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), escenario.app);
        data.setTutorialSkipped(true);
    }

    private static int fondo(ListView lista, int n) {
        // This returns the background resource of the front view of visible row n, which marks
        // whether that drink is shown as available.
        return shadowOf(lista.getChildAt(n).findViewById(R.id.front).getBackground()).getCreatedFromResId();
    }

    @Test
    public void withNoFavouritesADialogOffersTheServicesTab() {
        preparar();
        Inicio inicio = escenario.iniciar();
        inicio.findViewById(R.id.imageViewBtnFavs).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.textViewDialogSinFavoritosAceptar).performClick();
        escenario.esperar(50);
        assertEquals(R.drawable.btn_services_on,
                shadowOf(((ImageView) inicio.findViewById(R.id.imageViewBtnServices)).getDrawable()).getCreatedFromResId());
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        // The services tab lists one row more than there are base recipes.
        assertEquals(data.getListaRecetasServiciosBase().size() + 1, lista.getCount());

        // buying a base service needs a machine
        lista.getChildAt(0).findViewById(R.id.imageViewRowBackBuy).performClick();
        // Without a connection, the buy button on a base row only shows this dialog.
        assertEquals(escenario.app.getString(R.string.debes_conectarte_a_una_maquina), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.textViewDialogConTextoYAceptarMensaje)).getText().toString());
    }

    @Test
    public void favouritesAreMarkedSharedAndDeletedAfterConfirming() {
        preparar("AZK-Cafeteria");
        data.añadirRecetaAFavoritos(ServiciosBase.crearChocolate(escenario.app));
        data.añadirRecetaAFavoritos(new Receta(70001, 10, "Short one", false,
                ServiciosBase.crearEspresso(escenario.app, false).getListaModificadores(), 4, true));
        // conectado throws an AssertionError if Inicio shows no connected view within 5 s, and it
        // ends on the services tab.
        Inicio inicio = escenario.conectado();
        inicio.findViewById(R.id.imageViewBtnFavs).performClick();
        escenario.esperar(50);
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        // Two favourites give three rows, one more than the stored drinks, and the one added later
        // is listed first.
        assertEquals(3, lista.getCount());
        assertEquals("Short one", ((Receta) lista.getItemAtPosition(0)).getNombre());
        assertEquals(R.drawable.scrollview_border, fondo(lista, 0));
        // Once the machine is connected, the short coffee keeps the normal border, while Chocolate
        // gets the border for a drink that is not available.
        assertEquals(R.drawable.scrollview_border_no_disponible, fondo(lista, 1));

        lista.getChildAt(0).findViewById(R.id.imageViewRowBackShare).performClick();
        Intent chooser = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing starts a chooser that wraps an ACTION_SEND whose text contains the favourite's
        // name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Short one"));

        lista.getChildAt(1).findViewById(R.id.imageViewRowBackDelete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Chocolate", ((TextView) d.findViewById(R.id.textViewDialogBorrarFavoritoNombreCafe)).getText().toString());
        d.findViewById(R.id.textViewDialogBorrarFavoritoCancelar).performClick();
        // Cancelling the dialog closes it and keeps both favourites stored.
        assertEquals(2, data.getListaCafesFavoritos().size());

        lista.getChildAt(1).findViewById(R.id.imageViewRowBackDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogBorrarFavoritoAceptar).performClick();
        escenario.esperar(50);
        // After confirming, one favourite is left; the list view is looked up again after the wait
        // before it is read, and it shows two rows with Short one first.
        assertEquals(1, data.getListaCafesFavoritos().size());
        lista = inicio.findViewById(R.id.swipe_listview);
        assertEquals(2, lista.getCount());
        assertEquals("Short one", ((Receta) lista.getItemAtPosition(0)).getNombre());
    }
}
