/*
 * Robolectric tests of Profile and Profile_Edit, opened from Inicio's profile icon. Every edit
 * goes from Profile to Profile_Edit and on to a new Profile; escenario.siguiente builds whichever
 * activity the previous one started, so the helpers return the fresh Profile instead of reusing
 * the old one. abrir stores the tutorial as skipped before Inicio starts.
 */
package es.ixrobex.azkoyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.ixrobex.azkoyen.data.AzkData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The profile: name, photo, contact, share and latest activity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private Escenario escenario;
    private Inicio inicio;

    @Before
    public void abrir() {
        escenario = new Escenario();
        // Stored before iniciar, so the first Inicio opens without the tutorial.
        new AzkData(escenario.app.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), escenario.app).setTutorialSkipped(true);
        inicio = escenario.iniciar();
    }

    @After
    public void cerrar() {
        escenario.cerrar();
    }

    private Profile perfil() {
        inicio.findViewById(R.id.imageViewProfile).performClick();
        return escenario.siguiente(inicio, Profile.class);
    }

    private static String nombre(Profile p) {
        return ((TextView) p.findViewById(R.id.textViewProfileNombre)).getText().toString();
    }

    /** Edits the name from Profile; save or cancel; returns the Profile started afterwards. */
    private Profile editar(Profile p, String nombre, boolean guardar) {
        p.findViewById(R.id.imageViewProfileEditarFoto).performClick();
        Profile_Edit edit = escenario.siguiente(p, Profile_Edit.class);
        ((EditText) edit.findViewById(R.id.editTextProfileName)).setText(nombre);
        edit.findViewById(guardar ? R.id.textViewProfileEditSave : R.id.textViewProfileEditCancel).performClick();
        assertTrue(edit.isFinishing());
        return escenario.siguiente(edit, Profile.class);
    }

    @Test
    public void editingTheNameSavesItBlankGivesTheDefaultCancelKeepsIt() {
        Profile p = perfil();
        assertEquals(R.drawable.imagen_perfil_default, shadowOf(((ImageView) p.findViewById(R.id.imageViewProfileFotoDePerfil))
                .getDrawable()).getCreatedFromResId());
        p = editar(p, "Ana", true);
        assertEquals("Ana", nombre(p));
        p = editar(p, "Luis", false);
        assertEquals("Ana", nombre(p));
        // A name made only of spaces is treated as blank and saved as the default name.
        p = editar(p, "  ", true);
        assertEquals("Coffee lover", nombre(p));
    }

    @Test
    public void aPickedPhotoShowsAndIsSaved() throws Exception {
        File foto = File.createTempFile("perfil", ".png");
        // Copies a PNG from the project resources to a temp file so that the pick result can point
        // at a readable file URI; the source path is relative to the working directory.
        Files.copy(Paths.get("res/drawable/imagen_icono_1.png"), foto.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Profile p = perfil();
        p.findViewById(R.id.imageViewProfileEditarFoto).performClick();
        Profile_Edit edit = escenario.siguiente(p, Profile_Edit.class);
        edit.findViewById(R.id.imageViewProfileEditFotoDePerfil).performClick();
        // The photo icon starts an ACTION_PICK for a result, which the test answers by hand with
        // RESULT_OK and the file's URI.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        // A BitmapDrawable shows the picked file was decoded, unlike the resource drawable of the
        // default photo.
        assertTrue(((ImageView) edit.findViewById(R.id.imageViewProfileEditFotoDePerfil)).getDrawable() instanceof BitmapDrawable);
        edit.findViewById(R.id.textViewProfileEditSave).performClick();
        Profile nuevo = escenario.siguiente(edit, Profile.class);
        // The decoded photo must still be there in the Profile started after saving.
        assertTrue(((ImageView) nuevo.findViewById(R.id.imageViewProfileFotoDePerfil)).getDrawable() instanceof BitmapDrawable);
    }

    /** The icon beside a text of the profile. */
    private static View boton(Profile p, int idTexto) {
        // The icon is the second child of the text's parent, so this lookup depends on the order
        // of the row layout.
        return ((ViewGroup) p.findViewById(idTexto).getParent()).getChildAt(1);
    }

    @Test
    public void emailShareAndLatestActivity() {
        Profile p = perfil();
        boton(p, R.id.textViewProfileHaveAnyQuestions).performClick();
        // The email and share buttons both start a chooser; the actual intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(p).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The scheme-specific part of the data URI is the address that follows the scheme.
        assertEquals("contact@vending.example", email.getData().getSchemeSpecificPart());

        boton(p, R.id.textViewProfileHelpUs).performClick();
        Intent share = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(escenario.app.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

        ((View) p.findViewById(R.id.textViewProfileSeeMyLatestActivity).getParent()).performClick();
        Intent vuelta = shadowOf(p).getNextStartedActivity();
        // TAB 3 asks Inicio for the activity tab; a new Inicio built from this intent must show
        // the history container.
        assertEquals(3, vuelta.getIntExtra("TAB", 0));
        Inicio otra = Robolectric.buildActivity(Inicio.class, vuelta).setup().get();
        assertTrue(otra.findViewById(R.id.linearLayoutActivityHistoryContainer) != null);
    }
}
