/*
 * Provides static helpers that each build an Intent from the caller's Context and start an
 * activity or a system chooser. Recipe screens receive the Receta under the "RECETA" extra. Most
 * helpers set FLAG_ACTIVITY_NEW_TASK so the call can be made from a non-Activity Context. Two
 * helpers decide before navigating: startComunicating checks the Bluetooth machine connection, and
 * startPreparing picks a screen by service id.
 */
package es.ixrobex.azkoyen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import es.ixrobex.azkoyen.Communicating;
import es.ixrobex.azkoyen.Customize;
import es.ixrobex.azkoyen.Inicio;
import es.ixrobex.azkoyen.Ordered;
import es.ixrobex.azkoyen.Preparing;
import es.ixrobex.azkoyen.PreparingInstant;
import es.ixrobex.azkoyen.Profile;
import es.ixrobex.azkoyen.Profile_Edit;
import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.UI.DialogConTextoYAceptar;
import es.ixrobex.azkoyen.bluetooth.BTObject;
import es.ixrobex.azkoyen.items.Receta;

public class Navigator {
	 
	/**
	 * A null recipe starts Customize with no RECETA extra and without the NEW_TASK flag, unlike
	 * the non-null branch.
	 */
	public static void startCustomize(Context ctx, Receta rec){
		if(rec != null){
			Intent iCustomize = new Intent(ctx, Customize.class);
			// This putExtra call compiles only if Receta is Serializable or Parcelable, so the
			// receiving screen gets its own copy rather than the caller's object.
			iCustomize.putExtra("RECETA", rec);
			iCustomize.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iCustomize);
		}else{
			ctx.startActivity(new Intent(ctx, Customize.class));
		}
	}
	 
	public static void startProfile(Context ctx){
		ctx.startActivity(new Intent(ctx, Profile.class));
	}
	public static void startProfileEdit(Context ctx, boolean volverAInicio){
		Intent i = new Intent(ctx, Profile_Edit.class);
		// Passes the boolean under IR_A_INICIO for Profile_Edit to read when it decides where to
		// go next.
		i.putExtra("IR_A_INICIO", volverAInicio);
		ctx.startActivity(i);
	}
	
	public static void startEnviarEmail(Context ctx){
		//enviar email
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", ctx.getString(R.string.email_contacto), null));
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.email_texto_asunto));
		ctx.startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}
	
	public static void startCompartirRRSS(Context ctx, String string){
		//compartir en RRSS
		Intent sendIntent = new Intent();
    	sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, string);
        sendIntent.setType("text/plain");
        ctx.startActivity(Intent.createChooser(sendIntent, ctx.getString(R.string.share_title)));
	}
	 
	public static void startInicio(Context ctx, int tabNumber){
		Intent sigIntent = new Intent(ctx, Inicio.class);
    	sigIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	// setFlags replaces the whole flag set, so after this line only FLAG_ACTIVITY_SINGLE_TOP
    	// is set and NEW_TASK from the line above is gone; if Inicio is already on top, that
    	// instance receives the intent instead of a new one.
    	sigIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	sigIntent.putExtra("TAB", tabNumber);
    	ctx.startActivity(sigIntent);
        }
	public static void startOrdered(Context ctx, Receta rec){
	Intent iOrdered = new Intent(ctx, Ordered.class);
	iOrdered.putExtra("RECETA", rec);
	iOrdered.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	ctx.startActivity(iOrdered);
		}
	public static void startComunicating(Context ctx, Receta rec){
		// Navigation happens only while a machine is connected; otherwise the user sees an error
		// dialog and stays on the current screen.
		if(BTObject.isConnectedToMachine())
			{
			Intent iComunicating = new Intent(ctx, Communicating.class);
			iComunicating.putExtra("RECETA", rec);
			iComunicating.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iComunicating);
			}
		else
			{
			new DialogConTextoYAceptar(ctx,ctx.getString(R.string.debes_conectarte_a_una_maquina), R.drawable.dialog_error).show();
			}
		}
	public static void startPreparing(Context ctx, Receta rec){
		// Service ids below 100 open Preparing and ids of 100 or more open PreparingInstant, so 42
		// goes to Preparing and 100 goes to PreparingInstant; rec must not be null here.
		if(rec.getIdServicioBase() < 100)
		{
		Intent iPreparing = new Intent(ctx, Preparing.class);
		iPreparing.putExtra("RECETA", rec);
		iPreparing.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(iPreparing);
		}else 
		{
			Intent iPreparingInstant = new Intent(ctx, PreparingInstant.class);
			iPreparingInstant.putExtra("RECETA", rec);
			iPreparingInstant.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(iPreparingInstant);
		}
		
		}
	 
	
}
