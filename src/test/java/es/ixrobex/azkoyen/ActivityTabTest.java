/*
 * Four drinks are recorded by starting Ordered once per recipe, and then Inicio is opened and its
 * activity tab is checked against them. The checks cover the per-type counts, the face image, the
 * week bars under both filters and the history rows. A history row is then made a favourite, which
 * must head the favourites tab.
 */
package es.ixrobex.azkoyen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.data.ServiciosBase;
import es.ixrobex.azkoyen.items.Receta;

/** The activity tab over the drinks Ordered stored. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTabTest {
    private Escenario escenario;

    @After
    public void cerrar() {
        escenario.cerrar();
    }

    private void tomar(Receta r) {
        // Each call drives a fresh Ordered through create, start and resume, with the recipe under
        // the RECETA extra.
        Intent i = new Intent(escenario.app, Ordered.class).putExtra("RECETA", r);
        Robolectric.buildActivity(Ordered.class, i).setup();
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int recurso(View v) {
        // Images are compared by the resource id Robolectric recorded when the drawable was
        // created, so v must be an ImageView whose drawable came from a resource.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** The number over the bar of the day that is dias days ago. */
    private static String dia(Inicio inicio, int dias) {
        ViewGroup grafico = inicio.findViewById(R.id.lastweek_chart_container);
        // The chart has one child per day, oldest first, so today (dias 0) is child 6 and dias 1
        // is child 5; the first child of each day is the TextView with its number.
        return ((TextView) ((ViewGroup) grafico.getChildAt(6 - dias)).getChildAt(0)).getText().toString();
    }

    @Test
    public void chartsAndHistoryFollowTheStoredDrinks() {
        escenario = new Escenario();
        AzkData data = new AzkData(escenario.app.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), escenario.app);
        data.setTutorialSkipped(true);
        Receta espresso = ServiciosBase.crearEspresso(escenario.app, false);
        tomar(ServiciosBase.crearChocolate(escenario.app));
        tomar(ServiciosBase.crearTeInstant(escenario.app));
        tomar(espresso);
        // Espresso and Double make two coffees, against one tea and one chocolate, which are the
        // three counts asserted after the tab opens.
        tomar(new Receta(70002, 10, "Double", false, espresso.getListaModificadores(), 5, true));

        Inicio inicio = escenario.iniciar();
        inicio.findViewById(R.id.imageViewBtnActivity).performClick();
        // Waiting lets the main looper, the radio and the machine run for 50 ms before any view is
        // read.
        escenario.esperar(50);
        assertEquals("2", texto(inicio.getWindow().getDecorView(), R.id.textViewActivityMyPersonalityNumCafes));
        assertEquals("1", texto(inicio.getWindow().getDecorView(), R.id.textViewActivityMyPersonalityNumTes));
        assertEquals("1", texto(inicio.getWindow().getDecorView(), R.id.textViewActivityMyPersonalityNumChocolates));
        ViewGroup tarta = inicio.findViewById(R.id.linearLayoutInicioActivityChart);
        assertEquals(R.drawable.activity_face_1, recurso(tarta.getChildAt(tarta.getChildCount() - 1)));

        // All four drinks fall on today and the bars start on the coffee filter, so today shows 2
        // and yesterday shows 0; the tea button then narrows today to the single tea.
        assertEquals("2", dia(inicio, 0));
        assertEquals("0", dia(inicio, 1));
        inicio.findViewById(R.id.imageViewLastWeekTeButton).performClick();
        assertEquals("1", dia(inicio, 0));
        assertEquals(R.drawable.lastweek_teon, recurso(inicio.findViewById(R.id.imageViewLastWeekTeButton)));
        assertEquals(R.drawable.lastweek_cafeoff, recurso(inicio.findViewById(R.id.imageViewLastWeekCafeButton)));

        // history: newest first, alternating sides; the closed row opens on a tap
        ViewGroup historia = inicio.findViewById(R.id.linearLayoutActivityHistoryContainer);
        View primera = historia.getChildAt(0);
        // The drinks were taken chocolate, tea, espresso, Double, so Double comes first on the
        // left. Positions 0, 3 and 9 assume three children per drink.
        assertEquals("Double", texto(primera, R.id.textViewActivityHistoryRowLeftTitle));
        assertEquals("Espresso", texto(historia.getChildAt(3), R.id.textViewActivityHistoryRowRightTitle));
        assertEquals("Chocolate", texto(historia.getChildAt(9), R.id.textViewActivityHistoryRowRightTitle));
        primera.performClick();
        View abierta = historia.getChildAt(1);
        assertEquals(View.VISIBLE, abierta.getVisibility());
        // The open row is the child right after the closed one, and it holds the favourite button
        // pressed next.
        assertEquals(View.GONE, primera.getVisibility());
        abierta.findViewById(R.id.imageViewActivityHistoryRowFav).performClick();
        assertEquals("Double", data.getListaCafesFavoritos().get(0).getNombre());

        inicio.findViewById(R.id.imageViewBtnFavs).performClick();
        assertEquals("Double", ((Receta) ((ListView) inicio.findViewById(R.id.swipe_listview)).getItemAtPosition(0)).getNombre());
    }
}
