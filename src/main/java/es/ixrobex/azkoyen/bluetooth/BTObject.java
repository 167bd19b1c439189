package es.ixrobex.azkoyen.bluetooth;

import android.content.Context;
import android.os.Handler;

/*Esta clase sirve para evitar que haya más de una instancia del objeto BluetoothControl */
public class BTObject {
	
	/**
	 * Shared instance; null until getInstance runs or after reset.
	 */
	private static BluetoothControl btControl;

	public static BluetoothControl getInstance(Handler handler, Context ctx)
	{
		// The context is used only on first creation; later calls just replace the handler.
		if(btControl==null) btControl = new BluetoothControl(ctx);
		btControl.setHandler(handler);
		return btControl;
	}
	
	public static void reset()
	{
		// Any exception from disconnecting is swallowed so the instance is always cleared.
		try {
			btControl.disconnect();
			btControl.disableBluetooth();
		}
		catch(Exception e)
		{ }
		btControl = null;
	}
	
	public static boolean isConnectedToMachine()
	{
			// Throws NullPointerException if called before getInstance or after reset.
			return btControl.bt_services;
	}
}
