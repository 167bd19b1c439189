/*
 * Stand-in for the Bluetooth radio around the phone under Robolectric, which only sets a flag when
 * a discovery starts (NOTES.md): it turns the adapter on as a phone does once the app asks for it
 * (STATE_ON and its broadcast), and answers each discovery with the machines in range, then the end
 * of the discovery.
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

    /** The phone's Bluetooth on before the app starts. */
    public void encender() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
    }

    /** Finishes turning the adapter on, and answers a discovery the app started, if any. */
    public void atender(Context ctx) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.getState() == BluetoothAdapter.STATE_TURNING_ON) {
            shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
            ctx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            ShadowLooper.idleMainLooper();
        }
        if (!adapter.isDiscovering()) {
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
