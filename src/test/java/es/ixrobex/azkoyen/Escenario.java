package es.ixrobex.azkoyen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import es.ixrobex.azkoyen.bluetooth.BTObject;
import standin.MaquinaVending;
import standin.RadioBluetooth;

/** The phone with its radio on and the stand-in machine near it. */
public class Escenario {
    public final Application app = RuntimeEnvironment.getApplication();
    public final RadioBluetooth radio = new RadioBluetooth();
    public final MaquinaVending maquina = MaquinaVending.conMenuPorDefecto();

    public Escenario(String... nombres) {
        for (int i = 0; i < nombres.length; i++) {
            radio.enAlcance.put("00:11:22:33:44:0" + i, nombres[i]);
        }
        radio.encender();
        maquina.encender();
    }

    /** Lets the app, the radio and the machine run for about ms milliseconds of real time. */
    public void esperar(long ms) {
        long fin = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            radio.atender(app);
            maquina.renovarSiCerrado();
            dormir(10);
        } while (System.currentTimeMillis() < fin);
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the condition holds, for up to ms milliseconds. */
    public boolean esperarHasta(java.util.function.BooleanSupplier condicion, long ms) {
        long fin = System.currentTimeMillis() + ms;
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) {
            esperar(20);
        }
        return condicion.getAsBoolean();
    }

    public Inicio iniciar() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        esperar(50);
        return inicio;
    }

    /** Builds and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T siguiente(Activity desde, Class<T> clase) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        if (intent == null || !clase.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + clase.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    public void cerrar() {
        maquina.apagar();
        BTObject.reset();
    }

    private static void dormir(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
