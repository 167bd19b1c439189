/*
 * Shows the stored user profile without editing it and sends each button to another screen.
 * onCreate builds an AzkData over the "AZKOYEN" preferences and reads the PerfilUsuario before
 * iniciarUI runs, because iniciarUI reads that profile to fill in the name and photo. Each public
 * method taking a View hands control either to Navigator or to the default back handling.
 */
package es.ixrobex.azkoyen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.PerfilUsuario;
import es.ixrobex.azkoyen.utils.Navigator;
import es.ixrobex.azkoyen.utils.Util;

public class Profile extends Activity {
	AzkData data;
	PerfilUsuario perfil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Profile_Edit uses the same preferences name, so a profile it saves is the one read here.
		data = new AzkData(this.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), this);
		// The profile is read only once, here, and nothing in this class reloads it.
		perfil= data.getPerfilUsuario();
		iniciarUI();	
	}
	
	private void iniciarUI(){
		((TextView)findViewById(R.id.textViewProfileTitle)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		((TextView)findViewById(R.id.textViewProfileNombre)).setText(perfil.getName());
		((TextView)findViewById(R.id.textViewProfileNombre)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		
		((TextView)findViewById(R.id.textViewProfileSeeMyLatestActivity)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewProfileHaveAnyQuestions)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewProfileHelpUs)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		
		
		// Util draws the stored photo of this profile into the image view.
		Util.pintarFotoPerfil(perfil, (ImageView)findViewById(R.id.imageViewProfileFotoDePerfil));
				
	}

	public void iconBackClicked(View v){
		// Runs the base Activity back handling, which by default finishes this screen.
		super.onBackPressed();
	}
	
	public void iconCupClicked(View v){
		Navigator.startCustomize(this, null);		
	}
	
	public void editarPerfil(View v){
		Navigator.startProfileEdit(this, false);
	}
	
	public void emailClicked(View v){
		Navigator.startEnviarEmail(this);
	}
	
	public void compartirRRSSClicked(View v){
		Navigator.startCompartirRRSS(this, getString(R.string.share_text));
	}
	
	public void latestActivityClicked(View v){
		Navigator.startInicio(this, 3);
	}
}
