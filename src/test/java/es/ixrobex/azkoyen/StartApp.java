/*
 * Starts the launcher activity found through the package manager with one machine in range, closes
 * the tutorial if it is shown, opens the services tab, prints the header and the named rows, and
 * draws the window to a PNG. It has no asserts, so only an exception can make it fail.
 */
package es.ixrobex.azkoyen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import es.ixrobex.azkoyen.items.Receta;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity with one stand-in machine
 * in range, prints what its screen shows and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Escenario escenario = new Escenario("AZK-Cafeteria");
        // The launcher is resolved from the manifest instead of naming Inicio; get(0) throws if no
        // launcher activity is declared.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(escenario.app.getPackageName());
        ResolveInfo launcher = escenario.app.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> clase = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, main).setup().get();
        // The wait's result is ignored: on timeout the run goes on and prints whichever header is
        // present.
        escenario.esperarHasta(() -> activity.findViewById(R.id.textViewRelativeLayoutConnected) != null, 5000);
        if (activity.findViewById(R.id.pager).getVisibility() == View.VISIBLE) {
            System.out.println("Tutorial shown: closing it");
            activity.findViewById(R.id.imageViewCloseTutorial).performClick();
        }
        activity.findViewById(R.id.imageViewBtnServices).performClick();
        escenario.esperar(300);

        // Only one of the three headers is on screen at a time, so the missing ones are skipped.
        for (int id : new int[] {R.id.textViewRelativeLayoutConnected, R.id.textViewSlideToConnect, R.id.textViewRelativeLayoutConnecting}) {
            TextView header = activity.findViewById(id);
            if (header != null) {
                System.out.println("Header: " + header.getText());
            }
        }
        ListView lista = activity.findViewById(R.id.swipe_listview);
        for (int i = 0; i < lista.getCount(); i++) {
            Receta receta = (Receta) lista.getItemAtPosition(i);
            // Rows with recipe id 0 are skipped, but the printed row numbers still count them.
            if (receta.getIdReceta() != 0) {
                System.out.println("Row " + (i + 1) + ": " + receta.getNombre());
            }
        }

        // NATIVE graphics mode lets the decor view draw real pixels into the bitmap, sized to the
        // laid-out window.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist.
        File png = new File("target/inicio.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        escenario.cerrar();
    }
}
