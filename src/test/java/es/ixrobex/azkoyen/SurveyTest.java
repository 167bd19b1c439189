/*
 * Robolectric tests of the survey. ServidorEncuesta serves the config at the configured URL,
 * Inicio fetches it at start and stores the version and thresholds in preferences, and each
 * Ordered screen counts a drink and may show the survey dialog. tomar builds Ordered straight from
 * an intent, so drinks are counted without any machine. The default Locale is saved and restored
 * because one test changes it and the survey URL follows the language.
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
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import es.ixrobex.azkoyen.config.AzkoyenConfig;
import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.data.ServiciosBase;
import standin.ServidorEncuesta;

import java.util.Locale;

/** The survey: its config fetched at start, and the question after the configured drinks. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private Escenario escenario;
    private ServidorEncuesta servidor;
    private SharedPreferences prefs;
    /**
     * Captured when the instance is created, before any test changes it, and restored in cerrar.
     */
    private Locale locale = Locale.getDefault();

    @Before
    public void abrir() throws Exception {
        // Started before the app so the fetch made at start-up can reach it.
        servidor = new ServidorEncuesta(AzkoyenConfig.URL_CONFIG_ENCUESTA);
        escenario = new Escenario();
        prefs = escenario.app.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE);
        new AzkData(prefs, escenario.app).setTutorialSkipped(true);
    }

    @After
    public void cerrar() {
        servidor.parar();
        escenario.cerrar();
        Locale.setDefault(locale);
    }

    /** Starts the app and waits for the config (version 3: first ask after 2 drinks, again 3 later). */
    private void iniciarConEncuesta() {
        escenario.iniciar();
        // The version counter reaching 3 shows the config has been fetched and stored; the default
        // of -1 keeps the wait going until then.
        assertTrue(escenario.esperarHasta(() -> prefs.getInt("VERSION_ENCUESTA_CONTADOR", -1) == 3, 5000));
    }

    /** A drink reaches Ordered; returns it with the survey dialog, if it asked. */
    private Dialog tomar() {
        Intent i = new Intent(escenario.app, Ordered.class).putExtra("RECETA", ServiciosBase.crearEspresso(escenario.app, false));
        Robolectric.buildActivity(Ordered.class, i).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns the dialog only if it is showing and is the survey dialog; a dialog from an
        // earlier call stays the latest, hence the id check.
        return d != null && d.isShowing() && d.findViewById(R.id.textViewDialogRellenarEncuestaSi) != null ? d : null;
    }

    private String abierta() {
        Intent i = shadowOf(escenario.app).getNextStartedActivity();
        // Takes the next activity started from the application: null when nothing was opened,
        // otherwise the action and URL joined by a space.
        return i == null ? null : i.getAction() + " " + i.getDataString();
    }

    @Test
    public void aNewerConfigIsStoredAndAnEqualOneChangesNothing() {
        iniciarConEncuesta();
        AzkData data = new AzkData(prefs, escenario.app);
        assertEquals("http://www.vending.example/encuestas/en", data.getUrlEncuesta());
        assertEquals(2, prefs.getInt("VERSION_ENCUESTA_NUM_CAFES_PRIMER_AVISO", 0));
        assertEquals(3, prefs.getInt("VERSION_ENCUESTA_NUM_CAFES_RECORDATORIO", 0));

        // The count is raised to 4 before a second start; fetching the same config version again
        // must leave it unchanged.
        prefs.edit().putInt("NUM_CONSUMICIONES_VERSION", 4).commit();
        escenario.iniciar();
        // A fixed wait, since an unchanged config leaves nothing in preferences to poll for.
        escenario.esperar(1500);
        assertEquals(4, prefs.getInt("NUM_CONSUMICIONES_VERSION", 0));
    }

    @Test
    public void yesOpensTheSurveyOnceForThisVersion() {
        iniciarConEncuesta();
        // The first drink does not ask and the second does, matching the first-ask threshold of 2.
        assertNull(tomar());
        Dialog d = tomar();
        d.findViewById(R.id.textViewDialogRellenarEncuestaSi).performClick();
        escenario.esperar(20);
        assertEquals(Intent.ACTION_VIEW + " http://www.vending.example/encuestas/en", abierta());
        // After a yes, four more drinks, which is past the reminder interval of 3, never ask again
        // for this version.
        for (int i = 0; i < 4; i++) {
            assertNull(tomar());
        }
    }

    @Test
    public void laterAsksAgainAtTheNextDrinkInTheUsersLanguage() {
        // With a Spanish default locale set before start, the survey opened must be the es one.
        Locale.setDefault(new Locale("es", "ES"));
        iniciarConEncuesta();
        tomar();
        // Later closes the dialog without opening anything, and the very next drink asks again.
        tomar().findViewById(R.id.textViewDialogRellenarEncuestaMasTarde).performClick();
        escenario.esperar(20);
        assertNull(abierta());
        tomar().findViewById(R.id.textViewDialogRellenarEncuestaSi).performClick();
        escenario.esperar(20);
        assertEquals(Intent.ACTION_VIEW + " http://www.vending.example/encuestas/es", abierta());
    }

    @Test
    public void noDoesNothingMore() {
        iniciarConEncuesta();
        tomar();
        tomar().findViewById(R.id.textViewDialogRellenarEncuestaNo).performClick();
        escenario.esperar(20);
        assertNull(abierta());
        assertNull(tomar());
        // After a no, the count kept for this version must not stay at the 2 that triggered the
        // question.
        assertFalse(prefs.getInt("NUM_CONSUMICIONES_VERSION", 0) == 2);
    }
}
