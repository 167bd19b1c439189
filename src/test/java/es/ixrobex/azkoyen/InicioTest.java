/*
 * Robolectric tests of the Inicio start screen. Each test builds an Escenario with the Bluetooth
 * device names that should be in range, starts Inicio and polls the view tree with esperarHasta
 * until the expected header appears. The escenario field is assigned inside each test rather than
 * in a @Before, because the devices in range differ from test to test; cerrar releases it
 * afterwards. Together the tests cover the tab bar, the one-time tutorial, a scan that finds zero,
 * one or several machines, disconnecting by swipe, reconnecting the remembered machine, and the
 * adapter being switched on and back off around a session.
 */
package es.ixrobex.azkoyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.Receta;

/** Start and connect: the header, the tabs, the tutorial and the scan. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    /**
     * Assigned at the start of every test; JUnit makes a fresh instance per test, so no value
     * carries over between tests.
     */
    private Escenario escenario;

    @After
    public void cerrar() {
        escenario.cerrar();
    }

    /**
     * Returns the drawable resource id that Robolectric recorded when the image was set, so tab
     * states are compared by resource rather than by pixels; it only works for drawables created
     * from a resource id.
     */
    private static int recurso(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * The header views come and go with the connection state, so a null from this lookup means
     * that state is not on screen.
     */
    private static TextView texto(Inicio inicio, int id) {
        return (TextView) inicio.findViewById(id);
    }

    @Test
    public void startShowsHeaderTabsAndEachTabsContent() {
        escenario = new Escenario();
        // setup() runs the whole start-up lifecycle in one call, so the connecting header is read
        // before any scan result has been delivered.
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        assertEquals("Connecting…", texto(inicio, R.id.textViewRelativeLayoutConnecting).getText().toString());
        // no favourites yet: the services tab is open, listing the base services and the blank row
        assertEquals(R.drawable.btn_services_on, recurso(inicio.findViewById(R.id.imageViewBtnServices)));
        assertEquals(R.drawable.btn_favs_inactive, recurso(inicio.findViewById(R.id.imageViewBtnFavs)));
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        // The expected count is the base service list, read through a fresh AzkData on the same
        // preferences, plus one blank row; for example, three base services should give four rows.
        assertEquals(new AzkData(inicio.getSharedPreferences("AZKOYEN", 0), inicio).getListaRecetasServiciosBase().size() + 1,
                lista.getCount());

        inicio.findViewById(R.id.imageViewBtnActivity).performClick();
        assertEquals(R.drawable.btn_activity_on, recurso(inicio.findViewById(R.id.imageViewBtnActivity)));
        // The activity tab replaces the content instead of hiding it: the list leaves the
        // hierarchy, which is why findViewById returns null.
        assertNull(inicio.findViewById(R.id.swipe_listview));
        assertNotNull(inicio.findViewById(R.id.linearLayoutActivityHistoryContainer));

        inicio.findViewById(R.id.imageViewBtnFavs).performClick();
        assertEquals(R.drawable.btn_services_off, recurso(inicio.findViewById(R.id.imageViewBtnServices)));
        // With no favourites saved, the favourites list holds only the single blank row.
        assertEquals(1, ((ListView) inicio.findViewById(R.id.swipe_listview)).getCount());

        // no machine in range: the scan ends in slide to connect
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.textViewSlideToConnect) != null, 3000));
        assertEquals("Slide to connect", texto(inicio, R.id.textViewSlideToConnect).getText().toString());
    }

    @Test
    public void tutorialShowsOnFirstStartOnly() {
        escenario = new Escenario();
        Inicio inicio = escenario.iniciar();
        // No skip flag has been stored in these preferences yet, so the pager is visible; closing
        // it sets it to GONE.
        View pager = inicio.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        pager.findViewById(R.id.imageViewCloseTutorial).performClick();
        assertEquals(View.GONE, pager.getVisibility());

        // A second Inicio in the same test shares the app's preferences, so closing the tutorial
        // on the first start is what keeps the pager GONE here.
        Inicio otra = Robolectric.buildActivity(Inicio.class).setup().get();
        assertEquals(View.GONE, otra.findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void connectsToTheOnlyMachineInRangeAndRemembersIt() {
        // Exactly one device is in range, so no picker is shown and the app connects straight
        // away.
        escenario = new Escenario("AZK-Cafeteria");
        Inicio inicio = escenario.iniciar();
        inicio.findViewById(R.id.imageViewBtnServices).performClick();
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000));
        assertEquals("Connected to AZK-Cafeteria", texto(inicio, R.id.textViewRelativeLayoutConnected).getText().toString());
        ListView lista = inicio.findViewById(R.id.swipe_listview);
        // After connecting there are four rows; the first two carry recipe ids 10 and 520, which
        // OrderTest buys as coffee and tea.
        assertEquals(4, lista.getCount());
        assertEquals(10, ((Receta) lista.getItemAtPosition(0)).getIdReceta());
        assertEquals(520, ((Receta) lista.getItemAtPosition(1)).getIdReceta());
        // Reading through a new AzkData shows that the name and MAC were written to preferences on
        // connect, not only kept in memory.
        AzkData data = new AzkData(inicio.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), inicio);
        assertEquals("AZK-Cafeteria", data.getLastBluetoothName());
        assertEquals("00:11:22:33:44:00", data.getLastBluetoothMac());
    }

    @Test
    public void severalMachinesAreOfferedInAPicker() {
        // Three devices are in range, but the picker must offer only two of the names.
        escenario = new Escenario("AZK-Hall", "BB-Office", "Headphones");
        Inicio inicio = escenario.iniciar();
        assertTrue(escenario.esperarHasta(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView nombres = picker.getListView();
        assertEquals(2, nombres.getCount());
        assertEquals("BB-Office", nombres.getItemAtPosition(1));
        // Clicking the second entry connects to that device, so the header must name it.
        shadowOf(picker).clickOnItem(1);
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000));
        assertEquals("Connected to BB-Office", texto(inicio, R.id.textViewRelativeLayoutConnected).getText().toString());
    }

    @Test
    public void rightSwipeOnTheConnectedHeaderDisconnectsAndScansAgain() {
        escenario = new Escenario("AZK-Cafeteria");
        Inicio inicio = escenario.iniciar();
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.linearLayoutGestureDisconnect) != null, 5000));
        // The in-range map is emptied before the swipe, so the rescan finds nothing and ends on
        // the slider instead of reconnecting.
        escenario.radio.enAlcance.clear();
        // The drag starts at (10, 10) and moves 250 pixels to the right, which must count as the
        // disconnect gesture.
        Escenario.deslizar(inicio.findViewById(R.id.linearLayoutGestureDisconnect), 10, 10, 250);
        // Discovery is checked right after the swipe with no wait, so it must start inside the
        // gesture handling itself.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.textViewSlideToConnect) != null, 3000));
        // Disconnecting clears the remembered name to the empty string, so the next start will
        // scan instead of reconnecting.
        assertEquals("", new AzkData(inicio.getSharedPreferences("AZKOYEN", 0), inicio).getLastBluetoothName());
        inicio.findViewById(R.id.imageViewBtnServices).performClick();
        escenario.esperar(50);
        // With no machine connected, the first row's front view uses the not-available border,
        // which is checked by its resource id.
        assertEquals(R.drawable.scrollview_border_no_disponible,
                shadowOf(((ListView) inicio.findViewById(R.id.swipe_listview)).getChildAt(0).findViewById(R.id.front).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theSliderScansAgainAndTheLastMachineIsReconnectedWithoutAScan() {
        escenario = new Escenario();
        // The controller is kept so the activity can be paused, stopped and destroyed later in the
        // test.
        ActivityController<Inicio> control = Robolectric.buildActivity(Inicio.class).setup();
        Inicio inicio = control.get();
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.seekBarConnect) != null, 3000));
        // The device is added only after the first scan has ended on the slider, so only a rescan
        // started from the slider can find it.
        escenario.radio.enAlcance.put("00:11:22:33:44:09", "AZK-Lobby");
        SeekBar slider = inicio.findViewById(R.id.seekBarConnect);
        // The drag runs across the slider's full width from its left edge at mid-height; progress
        // reads 0 afterwards, so the slider springs back once it has triggered the scan.
        Escenario.deslizar(slider, 2, slider.getHeight() / 2f, slider.getWidth());
        assertEquals(0, slider.getProgress());
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000));

        // next start: the remembered machine is connected at once, with nothing else in range
        control.pause().stop().destroy();
        escenario.radio.enAlcance.clear();
        Inicio otra = escenario.iniciar();
        assertTrue(escenario.esperarHasta(() -> otra.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000));
        assertEquals("Connected to AZK-Lobby", texto(otra, R.id.textViewRelativeLayoutConnected).getText().toString());
    }

    @Test
    public void withBluetoothOffTheAppTurnsItOnConnectsAndTurnsItOffAgainAtTheEnd() {
        escenario = new Escenario("BB-Recepcion");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched off before the activity is created, so Inicio starts with
        // Bluetooth off.
        adapter.disable();
        ActivityController<Inicio> control = Robolectric.buildActivity(Inicio.class).setup();
        Inicio inicio = control.get();
        // The state is TURNING_ON right after setup, which shows the app asked for Bluetooth
        // during start-up.
        assertEquals(BluetoothAdapter.STATE_TURNING_ON, adapter.getState());
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000));
        assertEquals("Connected to BB-Recepcion", texto(inicio, R.id.textViewRelativeLayoutConnected).getText().toString());
        control.pause().stop().destroy();
        // The adapter is off again after destroy because the app switched it on itself.
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void bluetoothSwitchedOffByTheUserIsTurnedOnAgainOnResumeAndTheAppConnects() {
        escenario = new Escenario();
        ActivityController<Inicio> control = Robolectric.buildActivity(Inicio.class).setup();
        Inicio inicio = control.get();
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.seekBarConnect) != null, 3000));
        // The activity is paused first, so the state broadcasts arrive while it is not in the
        // foreground.
        control.pause();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Both states are sent in the order the system reports them, and the shadow adapter's
        // state is set before each one so that a query from the receiver matches the broadcast.
        for (int estado : new int[] { BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF }) {
            shadowOf(adapter).setState(estado);
            inicio.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, estado));
        }
        // Drains the main looper so both broadcasts are delivered before resume.
        ShadowLooper.idleMainLooper();
        escenario.radio.enAlcance.put("00:11:22:33:44:09", "AZK-Lobby");
        // On resume the app finds the adapter off and has to switch it on again, then scan and
        // connect to the device added just before.
        control.resume();
        assertTrue(escenario.esperarHasta(() -> inicio.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000));
        assertEquals("Connected to AZK-Lobby", texto(inicio, R.id.textViewRelativeLayoutConnected).getText().toString());
    }
}
