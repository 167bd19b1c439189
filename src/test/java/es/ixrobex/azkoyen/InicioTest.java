package es.ixrobex.azkoyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.ixrobex.azkoyen.items.Receta;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    private Escenario escenario;

    @After
    public void cerrar() {
        escenario.cerrar();
    }

    @Test
    public void connectsToTheOnlyMachineInRange() {
        escenario = new Escenario("AZK-Cafeteria");
        Inicio inicio = escenario.iniciar();
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000));
        TextView header = inicio.findViewById(R.id.textViewRelativeLayoutConnected);
        assertEquals("Connected to AZK-Cafeteria", header.getText().toString());
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        assertEquals(4, lista.getAdapter().getCount());
        assertEquals(10, ((Receta) lista.getItemAtPosition(0)).getIdReceta());
    }
}
