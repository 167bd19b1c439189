package es.ixrobex.azkoyen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import es.ixrobex.azkoyen.bluetooth.BTObject;
import standin.MaquinaVending;
import standin.RadioBluetooth;

import java.time.Duration;

/** The phone with its radio on and the stand-in machine near it. */
public class Escenario {
    public final Application app = RuntimeEnvironment.getApplication();
    public final RadioBluetooth radio = new RadioBluetooth();
    public final MaquinaVending maquina = MaquinaVending.conMenuPorDefecto();

    public Escenario(String... nombres) {
        for (int i = 0; i < nombres.length; i++) {
            // The i-th name gets the address ending in 0 followed by i.
            radio.enAlcance.put("00:11:22:33:44:0" + i, nombres[i]);
        }
        radio.encender();
        maquina.encender();
    }

    /** Lets the app, the radio and the machine run for about ms milliseconds of real time. */
    public void esperar(long ms) {
        // The loop runs at least once, even when ms is 0.
        long fin = System.currentTimeMillis() + ms;
        do {
            // The main looper advances on fake time, but the link threads run on real time, so
            // each pass also sleeps 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            radio.atender(app);
            maquina.renovarSiCerrado();
            dormir(10);
        } while (System.currentTimeMillis() < fin);
        // Drains whatever the last pass queued.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the condition holds, for up to ms milliseconds. */
    public boolean esperarHasta(java.util.function.BooleanSupplier condicion, long ms) {
        long fin = System.currentTimeMillis() + ms;
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) {
            esperar(20);
        }
        // Checked once more so that a condition met at the deadline still counts.
        return condicion.getAsBoolean();
    }

    /** Inicio connected to the machine, on the services tab. */
    public Inicio conectado() {
        Inicio inicio = iniciar();
        // The connected layout only exists once a link is up.
        if (!esperarHasta(() -> inicio.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000)) {
            throw new AssertionError("not connected");
        }
        inicio.findViewById(R.id.imageViewBtnServices).performClick();
        esperar(50);
        return inicio;
    }

    public Inicio iniciar() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        esperar(50);
        return inicio;
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent;
        do {
            // Other started intents, including ones with no component, are consumed and skipped;
            // an empty queue fails the test.
            intent = shadowOf(desde).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError("expected " + clase.getSimpleName() + " to start");
            }
        } while (intent.getComponent() == null || !clase.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    /** A finger sliding dx pixels sideways across the view, starting at (x, y) in its coordinates. */
    public static void deslizar(View v, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves over 100 ms and the lift at 110 ms make a 250 px slide about 2.3 px per
            // ms, which the icon strip takes as a fling.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A finger tapping the view at (x, y) in its coordinates. */
    public static void tocar(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void cerrar() {
        maquina.apagar();
        BTObject.reset();
    }

    private static void dormir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
