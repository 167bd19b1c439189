/*
 * Holds the app's fixed settings as static fields: the Bluetooth name prefixes, the operator and
 * site codes, the operator's display name, the survey configuration URL and a protocol version
 * number. It also holds two mutable static fields that other code can change at runtime.
 */
package es.ixrobex.azkoyen.config;

public class AzkoyenConfig {

        
	//////////////////////////////////////////////////////////////
	////////////////// Cambiar configuración aquí ///////////////
	/////////////////////////////////////////////////////////////
	
                public static final String BASE_NAME_BT = "AZK";//tiene que ser el identificativo de la cafetera
                public static final String BASE_NAME_BT1 = "BB";
                public static final int COD_OPERADOR = 1028;
                public static final int COD_EXPLOTACION = 513;
                public static final String NOMBRE_OPERADOR = "Operador Demo"; 
                
                /**
                 * AzkData downloads this URL on a background thread and parses the response with
                 * Gson as an InfoEncuesta.
                 */
                public static final String URL_CONFIG_ENCUESTA = "https://www.vending.example/documents/appencuestas/config";

                public static final int VER_PROT = 1;

	/////////////////////////////////////////////////////////////
	
	
	public static String CLAVE = "default";		
	/**
	 * Unlike the constants above, this field and CLAVE are not final, so any class can reassign
	 * them and every reader shares the new value.
	 */
	public static int NUM_SERV = 0;

}
