/*
 * Robolectric tests of ordering from a connected machine. Each test starts from
 * escenario.conectado, taps the buy button behind a row and follows the chain Communicating, then
 * Preparing or PreparingInstant, then Ordered, checking the dialogs and what the MaquinaVending
 * object recorded. The test and the app share that machine object, so changing credito, responde
 * or the services list mid-test changes what the app sees next. abrir marks the tutorial as
 * skipped before any activity is started.
 */
package es.ixrobex.azkoyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.data.ServiciosBase;
import es.ixrobex.azkoyen.items.Modificador;
import es.ixrobex.azkoyen.items.Receta;
import standin.MaquinaVending;

import java.util.ArrayList;

/** Ordering a drink from the connected machine, and each way an order can fail. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private Escenario escenario;
    /**
     * Uses the same preferences file as the app, so favourites saved here appear in Inicio and
     * consumptions stored by the app can be read back here.
     */
    private AzkData data;

    @Before
    public void abrir() {
        escenario = new Escenario("AZK-Cafeteria");
        data = new AzkData(escenario.app.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), escenario.app);
        data.setTutorialSkipped(true);
    }

    @After
    public void cerrar() {
        escenario.cerrar();
    }

    /** Taps the buy button behind row n of Inicio's list and returns Communicating. */
    private Communicating comprar(Inicio inicio, int n) {
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        // Clicks the hidden buy button through the row's child view without the swipe that would
        // reveal it; getChildAt counts only laid-out rows, so row n must be on screen.
        lista.getChildAt(n).findViewById(R.id.imageViewRowBackBuy).performClick();
        return escenario.siguiente(inicio, Communicating.class);
    }

    private <T extends Activity> T esperarSiguiente(Activity desde, Class<T> clase) {
        // Polls until the source activity has started another one, then hands off to siguiente to
        // build it; on timeout the assert fails.
        assertTrue(escenario.esperarHasta(() -> shadowOf(desde).peekNextStartedActivity() != null, 5000));
        return escenario.siguiente(desde, clase);
    }

    private Dialog esperarDialogo(int idTexto) {
        // A dialog only matches if it is the latest, is still showing and contains the given view
        // id, because an earlier dialog stays the latest until a new one replaces it.
        assertTrue(escenario.esperarHasta(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(idTexto) != null, 6000));
        return ShadowDialog.getLatestDialog();
    }

    private static String texto(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void coffeeGoesThroughPaymentAndThreeStepsToOrdered() {
        Inicio inicio = escenario.conectado();
        Communicating communicating = comprar(inicio, 0);
        Preparing preparing = esperarSiguiente(communicating, Preparing.class);
        assertEquals("Espresso", ((TextView) preparing.findViewById(R.id.textViewPreparingNombreCafe)).getText().toString());
        esperarDialogo(R.id.textViewDialogIntroduceElDinero);
        // The payment dialog is up while step 1 is still invisible, so the steps wait for the
        // money.
        assertEquals(View.INVISIBLE, preparing.findViewById(R.id.linearLayoutPreparingStep1).getVisibility());

        // 150 of credit lets the order go ahead; credito drops to 50 afterwards, so the espresso
        // costs 100.
        escenario.maquina.credito = 150;
        // Step 3 becoming visible means the payment dialog has closed and the steps have run.
        assertTrue(escenario.esperarHasta(() -> preparing.findViewById(R.id.linearLayoutPreparingStep3).getVisibility() == View.VISIBLE, 3000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Ordered ordered = esperarSiguiente(preparing, Ordered.class);
        assertEquals("Enjoy your Espresso!", ((TextView) ordered.findViewById(R.id.textViewOrderedDisfrutaTuCafe)).getText().toString());
        // Consumptions are read newest first; the one just stored carries base service id 10.
        assertEquals(10, data.getUltimas4Consumiciones().get(0).getIdServicioBase());
        assertEquals(50, escenario.maquina.credito);

        // The machine receives the service id, a modifier array indexed the way the machine
        // defines it, the cup flag and the name; for Espresso, indexes 0 to 3 read 100, 100, 50
        // and 0.
        MaquinaVending.Pedido pedido = escenario.maquina.pedidos.get(0);
        assertEquals(10, pedido.idServicio);
        assertEquals(100, pedido.modificadores[1]);
        assertEquals(50, pedido.modificadores[2]);
        assertEquals(100, pedido.modificadores[0]);
        assertEquals(0, pedido.modificadores[3]);
        assertTrue(pedido.vaso);
        assertEquals("Espresso", pedido.nombre);
    }

    @Test
    public void teaGoesThroughPreparingInstant() {
        Inicio inicio = escenario.conectado();
        Communicating communicating = comprar(inicio, 1);
        PreparingInstant preparing = esperarSiguiente(communicating, PreparingInstant.class);
        esperarDialogo(R.id.textViewDialogIntroduceElDinero);
        // 80 of credit is enough for the tea in row 1, which goes through PreparingInstant instead
        // of Preparing.
        escenario.maquina.credito = 80;
        Ordered ordered = esperarSiguiente(preparing, Ordered.class);
        assertEquals("Enjoy your Instant tea!", ((TextView) ordered.findViewById(R.id.textViewOrderedDisfrutaTuCafe)).getText().toString());
        assertEquals(520, escenario.maquina.pedidos.get(0).idServicio);
    }

    private void guardarFavorito(Receta r) {
        // Called before conectado starts Inicio, so the favourites tab lists the recipe at row 0.
        data.añadirRecetaAFavoritos(r);
    }

    @Test
    public void aDrinkTheMachineLacksCannotBePrepared() {
        // The connected machine has no chocolate service, so Communicating shows the
        // cannot-prepare dialog; accepting it closes Communicating and sends no order.
        guardarFavorito(ServiciosBase.crearChocolate(escenario.app));
        Inicio inicio = escenario.conectado();
        inicio.findViewById(R.id.imageViewBtnFavs).performClick();
        escenario.esperar(50);
        Communicating communicating = comprar(inicio, 0);
        Dialog d = esperarDialogo(R.id.textViewDialogNoSePrepararRecetaAceptar);
        d.findViewById(R.id.textViewDialogNoSePrepararRecetaAceptar).performClick();
        escenario.esperar(50);
        assertTrue(communicating.isFinishing());
        assertTrue(escenario.maquina.pedidos.isEmpty());
    }

    @Test
    public void aModifierOutsideTheMachinesRangeIsReadjustedToTheNearestStep() {
        Receta espresso = ServiciosBase.crearEspresso(escenario.app, false);
        ArrayList<Modificador> mods = espresso.getListaModificadores();
        // The probe objects find the entries for 3 and 2 by equals; their amounts are then set to
        // 90 and 112, values the machine does not accept as given.
        mods.get(mods.indexOf(new Modificador(3, 0, 0, true, 0, 0))).setCantidad(90);
        mods.get(mods.indexOf(new Modificador(2, 0, 0, true, 0, 0))).setCantidad(112);
        // Saved as a favourite under service 10 with the name Strong; the order must keep that
        // name and carry no cup.
        guardarFavorito(new Receta(70000, 10, "Strong", false, mods, 2, false));
        Inicio inicio = escenario.conectado();
        inicio.findViewById(R.id.imageViewBtnFavs).performClick();
        escenario.esperar(50);
        Communicating communicating = comprar(inicio, 0);
        // Accepting the readjust dialog sends the order with each value moved to an allowed step:
        // the amounts arrive as 60 at index 2 and 110 at index 1.
        Dialog d = esperarDialogo(R.id.textViewDialogReajustarRecetaAceptar);
        d.findViewById(R.id.textViewDialogReajustarRecetaAceptar).performClick();
        esperarSiguiente(communicating, Preparing.class);
        MaquinaVending.Pedido pedido = escenario.maquina.pedidos.get(0);
        assertEquals(60, pedido.modificadores[2]);
        assertEquals(110, pedido.modificadores[1]);
        assertFalse(pedido.vaso);
        assertEquals("Strong", pedido.nombre);
    }

    @Test
    public void aFailedConnectionOffersRetryWhichOrdersAgain() {
        Inicio inicio = escenario.conectado();
        // rechazar(true) makes the connection fail so the error dialog appears; it is lifted
        // before retry, so the second attempt reaches Preparing and sends the espresso.
        escenario.maquina.rechazar(true);
        Communicating communicating = comprar(inicio, 0);
        Dialog d = esperarDialogo(R.id.textViewDialogErrorEnLaConexionReintentar);
        escenario.maquina.rechazar(false);
        d.findViewById(R.id.textViewDialogErrorEnLaConexionReintentar).performClick();
        esperarSiguiente(communicating, Preparing.class);
        assertEquals(10, escenario.maquina.pedidos.get(0).idServicio);
    }

    /**
     * Shared path for failures after payment: apply the setting, buy row 0, wait for the dialog
     * holding idMensaje, check its text, tap retry and expect Preparing to finish. The timeout
     * dialog has its own retry id; every other message uses the unpaid dialog's.
     */
    private void fallo(Inicio inicio, Runnable ajuste, int idMensaje, String mensaje) {
        ajuste.run();
        Communicating communicating = comprar(inicio, 0);
        Preparing preparing = esperarSiguiente(communicating, Preparing.class);
        Dialog d = esperarDialogo(idMensaje);
        assertEquals(mensaje, texto(d, idMensaje));
        d.findViewById(idMensaje == R.id.textViewDialogTimeoutComMaquinaMensaje
                ? R.id.textViewDialogTimeoutComMaquinaReintentar : R.id.textViewDialogNoHasPagadoReintentar).performClick();
        escenario.esperar(50);
        assertTrue(preparing.isFinishing());
    }

    @Test
    public void unknownServiceOutOfStockAndUnpaidEachShowTheirDialog() {
        Inicio inicio = escenario.conectado();
        // Each call undoes the previous cause first: the service is put back from a fresh default
        // menu at index 0, then restocked, so only one cause is active at a time.
        fallo(inicio, () -> escenario.maquina.servicios.remove(escenario.maquina.servicio(10)),
                R.id.textViewDialogNoHasPagadoMensaje, "The machine does not know this service.");
        escenario.maquina.servicios.add(0, MaquinaVending.conMenuPorDefecto().servicio(10));
        fallo(inicio, () -> escenario.maquina.servicio(10).enStock = false,
                R.id.textViewDialogNoHasPagadoMensaje, "This service is not available right now.");
        escenario.maquina.servicio(10).enStock = true;
        fallo(inicio, () -> escenario.maquina.credito = 0, R.id.textViewDialogNoHasPagadoMensaje, "The payment was not received.");
    }

    @Test
    public void aMachineThatStopsAnsweringGivesTheTimeoutDialog() {
        // 500 of credit rules out a payment failure, so with responde false the only cause left is
        // the silent machine.
        escenario.maquina.credito = 500;
        escenario.maquina.responde = false;
        fallo(escenario.conectado(), () -> { }, R.id.textViewDialogTimeoutComMaquinaMensaje, "The machine stopped answering.");
    }
}
