package es.ixrobex.azkoyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import es.ixrobex.azkoyen.items.Receta;

/** Rows of Inicio's lists moved with the finger. */
@RunWith(RobolectricTestRunner.class)
public class SwipeListTest {
    private Escenario escenario;

    @After
    public void cerrar() {
        escenario.cerrar();
    }

    private static View fila(ListView lista, int n) {
        return lista.getChildAt(n);
    }

    private void deslizarFila(ListView lista, int n, float dx) {
        Escenario.deslizar(lista, 20, fila(lista, n).getTop() + fila(lista, n).getHeight() / 2f, dx);
        escenario.esperar(300);
    }

    private Inicio sinMaquina() {
        escenario = new Escenario();
        new AzkData(escenario.app.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), escenario.app).setTutorialSkipped(true);
        Inicio inicio = escenario.iniciar();
        escenario.esperar(100);
        return inicio;
    }

    @Test
    public void rightSwipeWithoutAMachineSaysYouMustConnect() {
        Inicio inicio = sinMaquina();
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        deslizarFila(lista, 0, 250);
        assertTrue(fila(lista, 0).findViewById(R.id.front).getTranslationX() > 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("You must connect to a machine to order.",
                ((TextView) d.findViewById(R.id.textViewDialogConTextoYAceptarMensaje)).getText().toString());
    }

    @Test
    public void rightSwipeWithAMachineOrdersThatDrink() {
        escenario = new Escenario("AZK-Cafeteria");
        new AzkData(escenario.app.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), escenario.app).setTutorialSkipped(true);
        Inicio inicio = escenario.conectado();
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        deslizarFila(lista, 1, 250);
        Communicating communicating = escenario.siguiente(inicio, Communicating.class);
        assertEquals(520, ((Receta) communicating.getIntent().getSerializableExtra("RECETA")).getIdServicioBase());
    }

    @Test
    public void aTapOpensTheRowAndItsBackButtonsWork() {
        Inicio inicio = sinMaquina();
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        View front = fila(lista, 2).findViewById(R.id.front);
        Escenario.tocar(lista, 100, fila(lista, 2).getTop() + 20);
        escenario.esperar(300);
        assertEquals(lista.getWidth() - 80, front.getTranslationX(), 1);
        assertNull(shadowOf(inicio).peekNextStartedActivity());

        // a short slide left closes it again
        deslizarFila(lista, 2, -lista.getWidth() / 2f - 10);
        assertEquals(0, front.getTranslationX(), 1);

        fila(lista, 2).findViewById(R.id.imageViewRowBackSettings).performClick();
        Intent customize = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Customize.class.getName(), customize.getComponent().getClassName());
        assertEquals(lista.getItemAtPosition(2), customize.getSerializableExtra("RECETA"));
    }

    @Test
    public void theBlankLastRowDoesNotMove() {
        Inicio inicio = sinMaquina();
        inicio.findViewById(R.id.imageViewBtnFavs).performClick();
        escenario.esperar(50);
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        assertEquals(1, lista.getCount());
        deslizarFila(lista, 0, 250);
        Escenario.tocar(lista, 100, fila(lista, 0).getTop() + 20);
        escenario.esperar(300);
        assertEquals(0, fila(lista, 0).findViewById(R.id.front).getTranslationX(), 0);
        assertNull(shadowOf(inicio).peekNextStartedActivity());
    }
}
