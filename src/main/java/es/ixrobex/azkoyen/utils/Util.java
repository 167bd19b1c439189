/*
 * Maps recipe icon numbers 1 to 6 to drawable ids, choosing either the plain set or the set with a
 * red X for deletion. Also loads a profile photo from its file path, scales it to 200 by 200,
 * turns it to match its EXIF orientation and puts it in an ImageView. Falls back to the default
 * profile image when the path is empty or any loading step throws.
 */
package es.ixrobex.azkoyen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.items.PerfilUsuario;

public class Util {
	
	
	/**
	 * Any number outside 1 to 6 leaves tipo at 0, which is not a valid resource id; for example
	 * (3, true) returns imagen_icono_3_borrar.
	 */
	public static int getResourceIconId(int tipoIconoReceta, boolean conXRoja) {
		int tipo = 0;
		
		//conXRoja = false -> iconos de la receta.
		if(!conXRoja){
			switch (tipoIconoReceta) {
		    
		    case 1:
		    	tipo = R.drawable.imagen_icono_1;
		    	break;
		    case 2:
		    	tipo =R.drawable.imagen_icono_2;
		    	break;
		    case 3:
		    	tipo =R.drawable.imagen_icono_3;
		    	break;
		    case 4:
		    	tipo =R.drawable.imagen_icono_4;
		    	break;
		    case 5:
		    	tipo =R.drawable.imagen_icono_5;
		    	break;
		    case 6:
		    	tipo =R.drawable.imagen_icono_6;
		    	break;
		    	
			}
		//conXRoja = true -> iconos con la X roja para borrado de la receta.
		}else{
			 switch (tipoIconoReceta) {
		    
		    case 1:
		    	tipo = R.drawable.imagen_icono_1_borrar;
		    	break;
		    case 2:
		    	tipo = R.drawable.imagen_icono_2_borrar;
		    	break;
		    case 3:
		    	tipo = R.drawable.imagen_icono_3_borrar;
		    	break;
		    case 4:
		    	tipo = R.drawable.imagen_icono_4_borrar;
		    	break;
		    case 5:
		    	tipo = R.drawable.imagen_icono_5_borrar;
		    	break;
		    case 6:
		    	tipo = R.drawable.imagen_icono_6_borrar;
		    	break;
		    	
			}
		}
		return tipo;
	}
	
	public static void pintarFotoPerfil(PerfilUsuario perfil, ImageView iv){	
		
		// getPhotoFileName must not return null; an empty string means no photo and shows the
		// default image.
		if (!perfil.getPhotoFileName().equalsIgnoreCase("")){
			// Cargar y escalar
	        try {
		        ExifInterface rotacionFoto = new ExifInterface(perfil.getPhotoFileName());
		    	// A missing orientation tag reads as 1, the normal orientation, so such photos are
		    	// not turned.
		    	int orientation = rotacionFoto.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
		    	Matrix matrix = new Matrix();
		
		    	// Scaling ignores the aspect ratio, and decodeFile returns null for an unreadable
		    	// file, which makes this call throw into the catch below.
		    	Bitmap bitmapOriginal = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(perfil.getPhotoFileName()),200,200,false);
		
		    	// Flipped or transposed EXIF orientations are shown as taken, without turning.
		    	switch (orientation) {
			    	// default shares the no-rotation branch, so any orientation value not listed
			    	// here draws the image unturned.
			    	default:
			    	case ExifInterface.ORIENTATION_UNDEFINED:
			    	case ExifInterface.ORIENTATION_NORMAL:
			    		matrix.postRotate(0);
			    		Bitmap rotatedBitmap0 = Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), matrix, true);
			    		iv.setImageBitmap(rotatedBitmap0);
			            break;
			    	case ExifInterface.ORIENTATION_ROTATE_90:
			    		// Turning a 200 by 200 square by 90 or 270 degrees keeps it 200 by 200,
			    		// and the true flag applies filtering while it is redrawn.
			    		matrix.postRotate(90);
			    		Bitmap rotatedBitmap90 = Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), matrix, true);
			    		iv.setImageBitmap(rotatedBitmap90);
			            break;
			    	case ExifInterface.ORIENTATION_ROTATE_180:
			    		matrix.postRotate(180);
			    		Bitmap rotatedBitmap180 = Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), matrix, true);
			    		iv.setImageBitmap(rotatedBitmap180);
			            break;
			    	case ExifInterface.ORIENTATION_ROTATE_270:
			    		matrix.postRotate(270);
			    		Bitmap rotatedBitmap270 = Bitmap.createBitmap(bitmapOriginal, 0, 0, bitmapOriginal.getWidth(), bitmapOriginal.getHeight(), matrix, true);
			    		iv.setImageBitmap(rotatedBitmap270);
			            break;
			    	}          
	        } catch(Exception ex) {
	        	// Any failure, whether reading EXIF from the file, decoding or scaling, ends with
	        	// the default profile image.
	        	iv.setImageResource(R.drawable.imagen_perfil_default);
	        }
		        
		    }
		    else{
		    	iv.setImageResource(R.drawable.imagen_perfil_default);
		    }
	}
}
