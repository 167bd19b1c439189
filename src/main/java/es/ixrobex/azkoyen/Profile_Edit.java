/*
 * Lets the user rename the profile and pick a new photo, then saves both through AzkData. onCreate
 * reads the IR_A_INICIO extra into volverAInicio and loads the profile. A picked image only
 * changes the in-memory profile and redraws it, and nothing is written until guardarPerfil runs.
 * Save stores the typed name together with the profile. Cancel and back store the profile only
 * when volverAInicio is true, which keeps a picked photo but drops the typed name. All three exits
 * end in volver, which hides the keyboard, finishes the activity and then navigates.
 */
package es.ixrobex.azkoyen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.PerfilUsuario;
import es.ixrobex.azkoyen.utils.Navigator;
import es.ixrobex.azkoyen.utils.Util;

public class Profile_Edit extends Activity {

	private AzkData data;
	PerfilUsuario perfil;
	/**
	 * Request codes that tell onActivityResult which picker answered, and so how to turn its Uri
	 * into a path.
	 */
	private final int PICK_IMAGE_ID = 10002;
	private final int PICK_IMAGE_KITKAT_ID = 10003;
	/**
	 * Chooses both whether cancel and back still save, and where volver goes afterwards.
	 */
	private boolean volverAInicio;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_edit);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();
		// The launching intent must carry extras; when the key is absent the value reads as false.
		volverAInicio = intent.getExtras().getBoolean("IR_A_INICIO");
		data = new AzkData(this.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), this);
		perfil= data.getPerfilUsuario();
		
		iniciarUI();
	}
	
	private void iniciarUI(){
		((EditText)findViewById(R.id.editTextProfileName)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		((TextView)findViewById(R.id.textViewProfileEditCancel)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewProfileEditSave)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
		((TextView)findViewById(R.id.textViewProfileTitle)).setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Light.ttf"));
		((TextView)findViewById(R.id.textViewProfileEditTapHereToEditPhoto)).setTypeface(Typeface.createFromAsset(getAssets(), "Noteworthy.ttc"));
		
		EditText etName = ((EditText)findViewById(R.id.editTextProfileName));
		etName.setText(perfil.getName());
		// Puts the cursor after the last character of the name.
		etName.setSelection(etName.getText().length());
		
		Util.pintarFotoPerfil(perfil, (ImageView)findViewById(R.id.imageViewProfileEditFotoDePerfil));
		
	}
	
	public void cancelClicked(View v){
		if (volverAInicio){
			// In this mode the stored profile is written back even on cancel, so a photo picked
			// during this visit is kept.
			data.guardarPerfil(perfil);
		}
		
		volver();
	}
	
	
	public void saveClicked(View v){
		// Copies the typed name into the profile just before saving, so cancel never stores it.
		perfil.setName( ((EditText) findViewById(R.id.editTextProfileName)).getEditableText().toString());
		data.guardarPerfil(perfil);
		volver();
	}
	
	@SuppressLint("InlinedApi")
	public void editPictureClicked(View v){
		// Before KitKat a chooser with GET_CONTENT is limited to JPEG. From KitKat on, ACTION_PICK
		// is aimed at the internal media images. Each branch uses its own request code.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			Intent intent = new Intent();
			intent.setType("image/jpeg");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), PICK_IMAGE_ID);
		} else { //KitKat
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE_KITKAT_ID);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String imageFilePath;
		// Either request is ignored when the result intent or its Uri is null, which leaves the
		// current photo as it was.
		if ((requestCode == PICK_IMAGE_ID) && (data != null) && (data.getData() != null)) {
			Uri _uri = data.getData();
			// Reads the file path from the DATA column and stores that, not the content Uri.
			// A null or empty cursor leaves the photo unchanged.
			Cursor cursor = getContentResolver().query(_uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					imageFilePath = cursor.getString(0);
					perfil.setPhotoFileName(imageFilePath);
				}
				cursor.close();
			}
			Util.pintarFotoPerfil(perfil, (ImageView)findViewById(R.id.imageViewProfileEditFotoDePerfil));
		} else if ((requestCode == PICK_IMAGE_KITKAT_ID) && (data != null) && (data.getData() != null)) {
			Uri originalUri = data.getData();				
			// getPath can return null, and that null is then stored as the photo file name.
			imageFilePath = getPath(originalUri);
			perfil.setPhotoFileName(imageFilePath);
			Util.pintarFotoPerfil(perfil, (ImageView)findViewById(R.id.imageViewProfileEditFotoDePerfil));
		}
		
	}
	
	public String getPath(Uri uri) {
		if( "content".equalsIgnoreCase(uri.getScheme()) ){
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				cursor = getContentResolver().query(uri, projection, null, null, null);
				// This throws when the column is missing, and a null cursor throws here as well;
				// both are caught below, and the method then returns null.
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
			} finally {
				// The finally block closes the cursor on every exit, including the early return
				// with a value.
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}
	
	@Override
	public void onBackPressed() {
		// Back follows the same rule as cancel.
		if (volverAInicio){
			data.guardarPerfil(perfil);
		}
		volver();
	}
	
	/**
	 * Hides the soft keyboard through the window token of the name field before the activity goes
	 * away.
	 */
	private void volver(){
		//Cerrar teclado
		EditText myEditText = (EditText) findViewById(R.id.editTextProfileName);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
		//Navegar
		this.finish();
		if (volverAInicio){
			// This calls the Activity version directly, not the override above, so the profile is
			// not saved a second time.
			super.onBackPressed();
		} else {
			// Otherwise it opens the Profile screen through Navigator.
			Navigator.startProfile(this);
		}
	}
	
	
	
}
