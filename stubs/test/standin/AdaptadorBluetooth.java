/*
 * Stand-in for the phone's Bluetooth adapter as the system drives it: Robolectric's adapter turns
 * on at once when asked (NOTES.md), a phone's only starts turning on. Here enable() leaves the
 * adapter STATE_TURNING_ON, and RadioBluetooth.atender later turns it on and broadcasts
 * ACTION_STATE_CHANGED with STATE_ON. Registered for every run in robolectric.properties.
 */
package standin;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class AdaptadorBluetooth extends ShadowBluetoothAdapter {
    @Implementation
    @Override
    protected boolean enable() {
        setState(BluetoothAdapter.STATE_TURNING_ON);
        return true;
    }
}
