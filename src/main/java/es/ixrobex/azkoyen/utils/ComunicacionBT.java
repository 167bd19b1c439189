/*
 * Holds integer codes in three groups by prefix: connection states 20 to 28, a connection result
 * pair of 1 and -1, and preparation codes 11 to 18, so no two codes share a value.
 */
package es.ixrobex.azkoyen.utils;

public class ComunicacionBT {

		public static final int ESTADO_BT_ACTIVO = 20;
		public static final int ESTADO_CONNECTED = 21;
		public static final int ESTADO_SERVICES_RECEIVE = 22;
		public static final int ESTADO_NOT_CONNECTED = 23;
		public static final int ESTADO_PROGRESO_SERVICIO = 24;
		public static final int ESTADO_MULTIPLE_DEVICE = 25;
		public static final int ESTADO_ONE_DEVICE = 26;
		public static final int ESTADO_NO_DEVICE = 27;
		public static final int ESTADO_DEVICE_BUSY = 28;
		
		/**
		 * Unlike the state codes above, these and the preparation codes are plain static fields,
		 * not final, so other code can reassign them at runtime and they cannot serve as switch
		 * case labels.
		 */
		public static int CONECTADO_OK = 1;
		public static int CONECTADO_ERROR = -1;
		
		public static int PREPARACION_STEP1 = 11;
		public static int PREPARACION_STEP2 = 12;
		public static int PREPARACION_STEP3 = 13;
		public static int PREPARACION_FIN = 14;
		public static int PREPARACION_DINERO_NO_RECIBIDO = 15;
		public static int PREPARACION_SERVICIO_NO_DISPONIBLE = 16;
		public static int PREPARACION_ID_DESCONOCIDO = 17;
		public static int PREPARACION_TIMEOUT_COM_MAQUINA = 18;
		
		
}
