/*
 * Stand-in for the Bluetooth radio around the phone under Robolectric, which only sets a flag when
 * a discovery starts (NOTES.md): it keeps the adapter on and answers each discovery with the
 * machines in range, then the end of the discovery.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

public class RadioBluetooth {
    /** Machines in range: MAC address to name. */
    public final Map<String, String> enAlcance = new LinkedHashMap<String, String>();

    public void encender() {
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** Answers a discovery the app started, if any. */
    public void atender(Context ctx) {
        if (!BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            return;
        }
        for (Map.Entry<String, String> maquina : enAlcance.entrySet()) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(maquina.getKey());
            shadowOf(device).setName(maquina.getValue());
            ctx.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        ctx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
    }
}
