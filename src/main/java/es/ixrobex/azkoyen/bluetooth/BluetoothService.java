package es.ixrobex.azkoyen.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/*
 * Enlace Bluetooth (RFCOMM, puerto serie) con la maquina. Avisa al handler de BluetoothControl:
 * 12 conectado, 13 fallo al conectar, 14 conexion perdida, 15 datos de una trama, 16 fin de trama
 * y 10 enlace parado.
 */
public class BluetoothService {

    // UUID estandar del servicio de puerto serie (SPP)
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    static final int STATE_CONNECTED = 3;

    private final Handler mHandler;
    private int mState = STATE_NONE;
    private LinkThread mLinkThread;

    public BluetoothService(Handler handler) {
        mHandler = handler;
    }

    /**
     * Devuelve el estado del enlace (3 = conectado)
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * Cierra el enlace anterior y abre uno nuevo con el dispositivo, fuera del hilo principal
     */
    public synchronized void connect(BluetoothDevice device) {
        // Stopping first cancels any previous link and sends 10 if one was open, so a reconnect
        // always starts from no link.
        stop();
        mState = STATE_CONNECTING;
        // From here the old thread is no longer mLinkThread, so anything it reports later is
        // dropped.
        mLinkThread = new LinkThread(device);
        mLinkThread.start();
    }

    /**
     * Escribe los bytes en el enlace abierto
     */
    public void write(byte[] out) {
        LinkThread link;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            // The reference is taken under the lock but the write happens outside it, so a slow
            // socket write never holds up stop or the reader's reports.
            link = mLinkThread;
        }
        link.write(out);
    }

    /**
     * Cierra el enlace; el hilo que lo atendia ya no avisa de nada mas
     */
    public synchronized void stop() {
        if (mLinkThread != null) {
            mLinkThread.cancel();
            mLinkThread = null;
        }
        // Message 10 goes out only on a change away from no link, so calling stop twice sends it
        // once.
        if (mState != STATE_NONE) {
            mState = STATE_NONE;
            mHandler.obtainMessage(10).sendToTarget();
        }
    }

    /**
     * Avisa al handler solo si el hilo sigue siendo el enlace actual
     */
    private synchronized boolean report(LinkThread link, int what, Object obj) {
        // Only the current thread may notify; a cancelled thread that fails or ends afterwards
        // stays silent.
        if (link != mLinkThread) {
            return false;
        }
        mHandler.obtainMessage(what, obj).sendToTarget();
        return true;
    }

    private synchronized void ended(LinkThread link, int what) {
        // A stale thread's ending must not clear the state of a newer link.
        if (report(link, what, null)) {
            mLinkThread = null;
            mState = STATE_NONE;
        }
    }

    private class LinkThread extends Thread {
        private final BluetoothDevice mDevice;
        private BluetoothSocket mSocket;
        private InputStream mIn;
        // Bytes recibidos que aun no forman una trama completa
        private final ByteArrayOutputStream mPendiente = new ByteArrayOutputStream();

        LinkThread(BluetoothDevice device) {
            mDevice = device;
        }

        @Override
        public void run() {
            try {
                BluetoothSocket socket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                synchronized (BluetoothService.this) {
                    // Published before the blocking connect so that cancel, from another thread,
                    // can close the socket and abort it.
                    mSocket = socket;
                }
                socket.connect();
                mIn = socket.getInputStream();
            } catch (IOException e) {
                Log.e("BT", "connect: " + e);
                cerrar();
                ended(this, 13);
                return;
            }
            synchronized (BluetoothService.this) {
                // stop may have run while connect was blocked; the late link is then closed
                // without notifying.
                if (this != mLinkThread) {
                    cerrar();
                    return;
                }
                // Setting the state and sending 12 under one lock means write never sees a
                // connected state for a stale thread.
                mState = STATE_CONNECTED;
                report(this, 12, null);
            }
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int leidos = mIn.read(buffer);
                    if (leidos < 0) {
                        // End of stream counts as a lost link, like a read error.
                        throw new IOException("fin del enlace");
                    }
                    // A frame can arrive split over several reads, or several frames in one read,
                    // so bytes accumulate here.
                    mPendiente.write(buffer, 0, leidos);
                    separarTramas();
                }
            } catch (IOException e) {
                cerrar();
                ended(this, 14);
            }
        }

        /**
         * Saca las tramas completas (STX, numero, longitud, datos, ETX, LRC) y envia sus datos
         */
        private void separarTramas() {
            // A frame takes longitud + 5 bytes: STX (2), number, length, data, then two more. With
            // length 4 that is 9 bytes, with data at inicio+3 to inicio+6.
            byte[] bytes = mPendiente.toByteArray();
            int inicio = 0;
            while (inicio < bytes.length) {
                // Bytes before an STX are skipped and dropped.
                if (bytes[inicio] != 2) {
                    inicio++;
                    continue;
                }
                if (bytes.length - inicio < 3) {
                    break;
                }
                // Read as unsigned, 0 to 255.
                int longitud = bytes[inicio + 2] & 0xFF;
                if (bytes.length - inicio < longitud + 5) {
                    break;
                }
                byte[] datos = new byte[longitud];
                System.arraycopy(bytes, inicio + 3, datos, 0, longitud);
                report(this, 15, datos);
                report(this, 16, null);
                inicio += longitud + 5;
            }
            // Only an incomplete frame starting at an STX, or nothing, is kept for the next read.
            mPendiente.reset();
            mPendiente.write(bytes, inicio, bytes.length - inicio);
        }

        void write(byte[] out) {
            try {
                mSocket.getOutputStream().write(out);
            } catch (IOException e) {
                Log.e("BT", "write: " + e);
            }
        }

        void cancel() {
            // Interrupting alone does not unblock connect or read; closing the socket does.
            interrupt();
            cerrar();
        }

        private void cerrar() {
            try {
                BluetoothSocket socket;
                synchronized (BluetoothService.this) {
                    socket = mSocket;
                }
                // Null when cancel came before the socket existed; run then finds itself stale
                // after connecting and closes it there.
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
