package es.ixrobex.azkoyen.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The link's framing: each frame reaches the handler whole, however the bytes arrive. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
    private final List<Message> mensajes = new ArrayList<Message>();
    private BluetoothService servicio;

    @After
    public void cerrar() {
        servicio.stop();
    }

    private OutputStream conectar() throws Exception {
        ShadowBluetoothDevice.reset();
        servicio = new BluetoothService(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                mensajes.add(Message.obtain(msg));
            }
        });
        servicio.connect(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
        long fin = System.currentTimeMillis() + 2000;
        while (servicio.getState() != 3 && System.currentTimeMillis() < fin) {
            Thread.sleep(5);
        }
        assertEquals(3, servicio.getState());
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        return shadowOf(socket).getInputStreamFeeder();
    }

    private List<byte[]> datosRecibidos(int cuantos) throws Exception {
        List<byte[]> datos = new ArrayList<byte[]>();
        long fin = System.currentTimeMillis() + 2000;
        while (datos.size() < cuantos && System.currentTimeMillis() < fin) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
            datos.clear();
            for (Message m : mensajes) {
                if (m.what == 15) {
                    datos.add((byte[]) m.obj);
                }
            }
        }
        return datos;
    }

    @Test
    public void aFrameSplitAcrossReadsAndTwoFramesInOneReadArriveWhole() throws Exception {
        OutputStream maquina = conectar();
        byte[] primera = {2, 0, 3, 'm', 'n', 4, 3, 7};
        byte[] segunda = {2, 1, 2, 'm', 'x', 3, 4};
        maquina.write(primera, 0, 4);
        maquina.flush();
        Thread.sleep(50);
        byte[] resto = new byte[4 + segunda.length];
        System.arraycopy(primera, 4, resto, 0, 4);
        System.arraycopy(segunda, 0, resto, 4, segunda.length);
        maquina.write(resto);
        maquina.flush();

        List<byte[]> datos = datosRecibidos(2);
        assertEquals(2, datos.size());
        assertArrayEquals(new byte[] {'m', 'n', 4}, datos.get(0));
        assertArrayEquals(new byte[] {'m', 'x'}, datos.get(1));
        assertEquals(12, mensajes.get(0).what);
        int finDeTrama = 0;
        for (Message m : mensajes) {
            finDeTrama += m.what == 16 ? 1 : 0;
        }
        assertEquals(2, finDeTrama);
    }

    @Test
    public void afterStopTheOldLinkReportsNothingMore() throws Exception {
        conectar();
        servicio.stop();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        for (Message m : mensajes) {
            assertTrue("unexpected " + m.what, m.what == 12 || m.what == 10);
        }
        assertEquals(0, servicio.getState());
    }
}
