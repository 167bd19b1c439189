package es.ixrobex.azkoyen.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import es.ixrobex.azkoyen.config.AzkoyenConfig;
import es.ixrobex.azkoyen.data.AzkData;
import es.ixrobex.azkoyen.items.BTDevice;
import es.ixrobex.azkoyen.items.Modificador;
import es.ixrobex.azkoyen.items.Receta;
import es.ixrobex.azkoyen.utils.ComunicacionBT;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Controla todo el bluetooth
 */
public class BluetoothControl {

    //constantes
    private final int TIME_DISCONECT = 4000; //ms hasta que se da por perdida la conexion BT
    /**
     * 256: values are split into a high byte (value / 256) and a low byte (value % 256).
     */
    private int BASE = 256; //base para partir los valores en bytes

    //timer que mira si hay o no conexion con bluetooth
    private DisconnectTimerTask task;
    private Timer timer;

    protected Context ctx;
    //handler al que se envian los mensajes para la actividad principal
    private Handler mControlHandler;

    // String para obtener la direccion MAC del dispositivo al que nos vamos a conectar
    public String EXTRA_DEVICE_ADDRESS = "device_address";

    // variables BT
    private BluetoothAdapter mBtAdapter = null;
    private BluetoothService mBluetoothService = null;
    public static String ADDRESS_BT;
    private boolean bt_connected = false;
    boolean bt_services = false;
    public boolean solicitudServicio = false;  // si se ha pulsado el boton de recetas
    private byte NUM_TRAMA = 0; //Num de trama al encapsular
    private Receta recetaOrdered = null;    //Receta que se ha pedido
    private AzkData data;    //object Azkdata para leer datos guardados

    private int btEstadoInicial;

    //booleanos para los pasos para preparar una receta, inicialmente en true
    private boolean step1 = true, step2 = true, step3 = true;

    // Comprobar si conecta a la maquina a la primera (rapida), escaaneando el Bluetooth
    private boolean intento1 = true, intento2 = false, tryScan = false;
    //BT lo desactivamos?
    private boolean bt_turn_off = false;

    //cambios de estado del adaptador bluetooth
    private final BroadcastReceiver mReceiverBt = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i("BT", "Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.d("BT", "Turning Bluetooth off...");
                        // Remembers that the adapter was switched off while in use, so
                        // enableBTonResume turns it back on.
                        bt_turn_off = true;
                        ctx.getApplicationContext().unregisterReceiver(mReceiverBt);
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // The service is only built once the adapter is on; messages from it then
                        // reach mServiceHandler.
                        setupService();
                        sendMessageToMain(ComunicacionBT.ESTADO_BT_ACTIVO);
                        Log.i("BT", "Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.d("BT", "Turning Bluetooth on...");
                        break;
                }
            }
        }
    };

    //broadcasting when a new device is found. ACTIONS
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice deviceBT = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                try {
                    // Only names starting with AZK or BB are kept. A device with no name throws
                    // here and the exception is ignored.
                    if (deviceBT != null && (deviceBT.getName().matches("AZK(.*)") || deviceBT.getName().matches("BB(.*)"))) {

                        // creo el objeto con el dispositivo encontrado
                        BTDevice dev = new BTDevice(deviceBT.getAddress(), deviceBT.getName());
                        boolean add = true;
                        // lo anyado a la lista si no hay otro igual
                        for (BTDevice btd : listBtDevice) {
                            if (btd.getNombre().equals(deviceBT.getName())) {
                                add = false;
                            }
                        }
                        if (add) {
                            listBtDevice.add(dev);
                            Log.i("AZK", "ADD device: " + deviceBT.getName() + " -> " + deviceBT.getAddress());
                        }

                    } else {
                        Log.e("AZK", "Other bluetooth: " + deviceBT.getName());
                    }
                } catch (Exception e) {
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.i("AZK", "FIN DISCOVERY");

                // Discovery is cancelled and the receiver removed, so every scan must register it
                // again. The result goes out as 27 for none, 26 for exactly one device and 25 for
                // several.
                mBtAdapter.cancelDiscovery();
                ctx.getApplicationContext().unregisterReceiver(mReceiver);
                if (listBtDevice.isEmpty()) {
                    sendMessageToMain(ComunicacionBT.ESTADO_NO_DEVICE);
                } else if (listBtDevice.size() == 1) {//si encontramos solamente un dispositivo
                    sendMessageToMain(ComunicacionBT.ESTADO_ONE_DEVICE, listBtDevice);
                } else {
                    sendMessageToMain(ComunicacionBT.ESTADO_MULTIPLE_DEVICE, listBtDevice);
                }

            }
        }
    };

    // The Handler that gets information back from the BluetoothService
    private final Handler mServiceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    bt_connected = false;
                    break;
                case 12: // conectado al socket
                    Log.d("AZK", "Conectado al socket");
                    bt_connected = true;
                    // A service request made while disconnected is sent as soon as the socket
                    // opens. The retry flags are cleared so a later failure does not start the
                    // retry chain again.
                    if (solicitudServicio) {
                        Log.i("AZK", "Envio trama pedirServicio");
                        msgPedirServicio();
                        solicitudServicio = false;
                        intento1 = false;
                        intento2 = false;
                        tryScan = false;
                    }
                    if (!bt_services) {
                        msgInicioConexion();
                    }
                    // The watchdog only starts here, on a real connection. disconnect only cancels
                    // it while bt_connected is true, so one left from a lost link is cancelled here.
                    if (bt_connected) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        task = new DisconnectTimerTask();
                        timer = new Timer();
                        timer.schedule(task, TIME_DISCONECT);
                    }
                    break;
                case 13: // no se ha podido conectar
                    Log.i("AZK", "Conexion ocupada");
                    bt_connected = false;
                    // Parar el servicio BT y lanzar scan si no lo ha intentado
                    if (mBluetoothService != null) {
                        mBluetoothService.stop();
                    }

                    // Retry order after a failed connection: second quick try to the saved MAC,
                    // then a scan, then message 28 to the main activity.
                    if (intento1) {
                        intento1 = false;
                        intento2 = true;
                        connect();
                    } else if (intento2) {
                        tryScan = true;
                        intento2 = false;
                        connect();
                    } else {
                        sendMessageToMain(ComunicacionBT.ESTADO_DEVICE_BUSY);
                    }
                    break;
                case 14:
                    bt_connected = false;
                    break;
                case 15: // datos recibidos
                    byte[] readBuf = (byte[]) msg.obj;
                    tratamientoRespuesta(readBuf);
                    // Any incoming data or end of frame postpones the 4-second watchdog.
                    if (bt_connected) {
                        restartTimer();
                    }
                    break;
                case 16: // fin de trama
                    if (bt_connected) {
                        restartTimer();
                    }
                    break;
            }
        }
    };

    // Miraremos el estado del bluetooth cuando arranque la aplicacion, para poder cerrarlo si lo abrimos, y si estaba cerrado
    public BluetoothControl(Context ct) {
        this.ctx = ct;

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        ctx.getApplicationContext().registerReceiver(mReceiverBt, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // btEstadoInicial 0 means this class switched the adapter on, and only then does
        // disableBluetooth switch it off again.
        if (mBtAdapter.isEnabled()) {
            Log.i("BT", "BT Activado");
            setupService();
            btEstadoInicial = 1;
        } else {
            Log.i("BT", "BT desactivado, activandolo...");
            mBtAdapter.enable();
            btEstadoInicial = 0;
        }
    }

    public void enableBTonResume() {
        if (bt_turn_off) {
            // The state receiver was removed when the adapter turned off; it must see STATE_ON
            // again to rebuild the service and tell the activity.
            bt_turn_off = false;
            ctx.getApplicationContext().registerReceiver(mReceiverBt, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            mBtAdapter.enable();
            Log.i("BT", "Enable BT onResume");
        }
    }

    /**
     * Guarda el handler al que se envian los mensajes para la actividad principal
     */
    public void setHandler(Handler nuevoHandler) {
        this.mControlHandler = nuevoHandler;
    }

    /**
     * Devuelve el estado del bluetooth (true=encendido, false=apagado)
     */
    public boolean isBluetoothEnabled() {
        return mBtAdapter.isEnabled();
    }

    /**
     * crea el servicio de BT y Guarda las preferencias guardadas en el telefono
     */
    private void setupService() {
        mBluetoothService = new BluetoothService(mServiceHandler);

        // Obtenemos las preferencias del telefono para coger el nickname Bluetooth
        data = new AzkData(ctx.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), ctx);
    }

    /**
     * Apaga el bluetooth en caso de que estuviera apagado al inicio
     */
    public void disableBluetooth() {
        // si el bluetooth estaba desconectado y ahora lo hemos activado lo tenemos que apagar por uno mismo
        if (btEstadoInicial == 0) {

            // apagamos el bluetooth
            if (mBtAdapter.isEnabled()) {
                mBtAdapter.disable();
                Log.d("AZK", "disable BT");
            }
        }
    }

    /**
     * Connect al device del principio, si fallara consulta todos los devices del principio
     * y si solo hay uno hace el connect a ese device
     */
    public void connect() {
        //hacemos el conect a la maquina del principio
        String mac = data.getLastBluetoothMac();
        // With no saved MAC, the quick tries are skipped and a scan starts at once.
        if (!"".equals(mac)) {
            if (intento1) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {

                }
                Log.d("AZK", "Intento 1 de conexión rápida");
                doConnectMac(mac);
            } else if (intento2) {
                Log.d("AZK", "Intento 2 de conexión rápida");
                doConnectMac(mac);
            } else if (tryScan) {
                Log.d("AZK", "Intento 3 mediante escaneando automatico");
                if (isBluetoothEnabled()) {
                    //Cada vez que se encuentra un nuevo dispositivo manda el intent con el broadcast y lo aniade a la lista
                    ctx.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                    ctx.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
                }
                scanBluetooth();
            }
        } else {
            Log.d("AZK", "Escaneo inicial, sin preferencias");
            // intento1 is cleared so that a later failure goes to the second try path, not the
            // first.
            intento1 = false;
            scanBluetooth();
        }
    }

    public void reConnect() {
        intento1 = true;
        intento2 = false;
        tryScan = false;
        connect();
    }

    /**
     * Limpia el estado de la conexion y escanea los dispositivos bluetooth
     */
    public void onlyScan() {
        // Clears the device list, the recipe list and the connection flags, so the services are
        // asked for again on the next connection.
        listBtDevice.clear();
        listaRecetasDisponibles.clear();
        bt_connected = false;
        bt_services = false;
        ADDRESS_BT = "";
        scanBluetooth();
    }

    /**
     * Connect a un dispositivo con la MAC address
     *
     * @param address MAC del dispositivo al que nos vamos a conectar por bluetooth
     */
    public void doConnectMac(String address) {
        Log.i("AZK", "CONECTANDO A: " + address);
        ADDRESS_BT = address;
        try {
            // An invalid address or a missing service throws here, and the exception is ignored.
            BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
            mBluetoothService.connect(device);
        } catch (Exception e) {
        }
    }

    // Lista de dispositivos bluetooth encontrados
    private ArrayList<BTDevice> listBtDevice = new ArrayList<>();
    // Lista de recetas que tiene la máquina
    private ArrayList<Receta> listaRecetasDisponibles = new ArrayList<>();

    /**
     * Inicia el sondeo de bluetooth, cancelando el anterior si lo hay
     */
    private void scanBluetooth() {
        // Each scan starts from an empty device list and cancels any discovery still running.
        listBtDevice.clear();
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        //Cada vez que se encuentra un nuevo dispositivo manda el intent con el broadcast y lo aniade a la lista
        ctx.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        ctx.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        mBtAdapter.startDiscovery();
    }

    /**
     * Metodo que cierra la conexion bluetooth con la máquina
     */
    public void disconnect() {
        try {
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
        } catch (Exception e) {
        }
        try {
            if (mBluetoothService != null) {
                mBluetoothService.stop();
            }
            sendMessageToMain(ComunicacionBT.ESTADO_NOT_CONNECTED);
            // task and timer exist only after a connection, so they are cancelled only when
            // connected.
            if (bt_connected) {
                task.cancel();
                timer.cancel();
            }
            bt_connected = false;

        } catch (Exception e) {
            Log.e("AZK", e.toString());
        }
    }

    /**
     * Envia mensaje para preparar receta
     */
    public void pedirServicio(Receta receta) {
        this.recetaOrdered = receta;
        // Nothing is requested until the machine's recipe list has been received. While
        // disconnected, the request waits for the socket to open and is sent from mServiceHandler.
        if (!listaRecetasDisponibles.isEmpty()) {
            solicitudServicio = true;
            if (bt_connected) {
                msgPedirServicio();
                Log.i("AZK", "Envio trama pedirServicio");
                solicitudServicio = false;
            } else {
                // Reconnects to the last address used by doConnectMac.
                BluetoothDevice device = mBtAdapter.getRemoteDevice(ADDRESS_BT);
                mBluetoothService.connect(device);
                Log.i("AZK", "Connecting...");
            }
        }
    }

    /**
     * Envia al MainActivity en handler REGISTERED el Mensaje enviado
     *
     * @param messageId Mensaje a enviar
     */
    private void sendMessageToMain(int messageId) {
        mControlHandler.obtainMessage(messageId).sendToTarget();
    }

    /**
     * Envia al MainActivity en handler REGISTERED el Mensaje enviado y la lista del mensaje a enviar
     *
     * @param messageId Mensaje a enviar
     */
    private void sendMessageToMain(int messageId, ArrayList<BTDevice> list) {
        mControlHandler.obtainMessage(messageId, -1, -1, list).sendToTarget();
    }


//    TRAMAS

    private void sendMessage(byte[] chars) {
        //Check that we're actually connected before trying anything
        if (chars.length > 0) {
            // Frames are dropped unless the service reports it is connected.
            if (mBluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
                Log.i("AZK", "Not conected");
                return;
            }

            //Get the message bytes and tell the BluetoothService to write
            mBluetoothService.write(chars);
        }
    }

    /**
     * Manda trama de Inicio de conexion
     */
    public void msgInicioConexion() {
        // Start-of-connection frame: 'b', 'I', the protocol version, then the operator code, the
        // exploitation code and 513, each 16 bits split high byte first. 1028 gives 4,4 and 513
        // gives 2,1.
        byte[] datos = {(byte) 'b', (byte) 'I', AzkoyenConfig.VER_PROT,
                (byte) (AzkoyenConfig.COD_OPERADOR / BASE), (byte) (AzkoyenConfig.COD_OPERADOR % BASE),
                (byte) (AzkoyenConfig.COD_EXPLOTACION / BASE), (byte) (AzkoyenConfig.COD_EXPLOTACION % BASE),
                (byte) (513 / BASE), (byte) (513 % BASE)};
        encapsularDatos(datos);
    }

    /**
     * Manda trama de Solicitud de servicio
     */
    public void msgPedirServicio() {
        if (recetaOrdered != null && solicitudServicio) {
            step1 = true;
            step2 = true;
            step3 = true;
            // Fixed 64-byte request; any byte not written below stays 0. Offsets: 0-7 header, 8-15
            // key, 16-17 service id, 18-29 modifiers, 30 cup flag, 31 zero, 32-47 name, 48-63
            // nick.
            byte[] datos = new byte[64];
            datos[0] = (byte) 'b';
            datos[1] = (byte) 'P';
            // Same split as the start frame; 252 gives 0,252.
            datos[2] = (byte) (AzkoyenConfig.COD_OPERADOR / BASE);
            datos[3] = (byte) (AzkoyenConfig.COD_OPERADOR % BASE);
            datos[4] = (byte) (AzkoyenConfig.COD_EXPLOTACION / BASE);
            datos[5] = (byte) (AzkoyenConfig.COD_EXPLOTACION % BASE);
            datos[6] = (byte) (252 / BASE);
            datos[7] = (byte) (252 % BASE);
            // The key is the text received in the 'n' frame, one char per byte, so it fills
            // offsets 8 to 15.
            byte[] auxClave = AzkoyenConfig.CLAVE.getBytes(Charset.forName("ISO-8859-1"));
            System.arraycopy(auxClave, 0, datos, 8, auxClave.length);
            int idServ = recetaOrdered.getIdServicioBase();
            // Service id is sent high byte first; 300 gives 1,44.
            datos[16] = (byte) (idServ / BASE);
            datos[17] = (byte) (idServ % BASE);
            // Twelve modifier bytes, one slot per modifier id.
            byte[] auxMod = arrayModificadores();
            System.arraycopy(auxMod, 0, datos, 18, auxMod.length);
            if (recetaOrdered.isVaso()) {
                datos[30] = (byte) 0x01;
            } else {
                datos[30] = 0x00;
            }
            datos[31] = (byte) 0x00;

            // Normalising first makes every character one byte, so the 16-byte cut never splits a
            // character.
            String normName = normalizeString(recetaOrdered.getNombre());

            Log.i("PedirSer", normName);
            byte[] auxNameServ = normName.getBytes();
            // el nombre ocupa como maximo 16 bytes
            System.arraycopy(auxNameServ, 0, datos, 32, Math.min(auxNameServ.length, 16));

            String normNikName = normalizeString(data.getNombrePerfilUsuario());

            byte[] auxNick = normNikName.getBytes();
            // el nick ocupa como maximo 16 bytes
            System.arraycopy(auxNick, 0, datos, 48, Math.min(auxNick.length, 16));
            encapsularDatos(datos);
        }
    }

    /**
     * Replaces accented Spanish letters by plain ASCII and every other non-ASCII character by '#',
     * so the result has the same number of characters as the input. For example "Café" becomes
     * "Cafe".
     */
    private String normalizeString(String input) {
        // Both strings are matched by position and must keep the same length and order.
        String original = "áàäéèëíìïóòöúùüñÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑçÇ";
        String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC";
        String output = input;

        for (int i = 0; i < original.length(); i++) {
            output = output.replace(original.charAt(i), ascii.charAt(i));
        }

        String outputLast = "";
        for (int i = 0; i < output.length(); i++) {
            if (output.charAt(i) <= 127 && output.charAt(i) >= '\0') {
                outputLast += output.charAt(i);
            } else {
                outputLast += "#";
            }
        }

        return outputLast;
    }

    /**
     * Encapsula la trama correctamente el STX, numero de trama, numero de caracteres de datos y el LRC
     */
    private void encapsularDatos(byte[] datos) {
        // Frame layout: STX(2), frame number, data length, data, ETX(3), LRC. For an ACK {6} with
        // NUM_TRAMA 0 the frame is {2, 0, 1, 6, 3, 7}.
        byte[] trama = new byte[datos.length + 5];
        trama[0] = 2; // STX
        trama[1] = NUM_TRAMA;
        // The length byte holds datos.length; the 64-byte service request fits in it.
        trama[2] = (byte) datos.length;
        System.arraycopy(datos, 0, trama, 3, datos.length);
        trama[datos.length + 3] = 3; // ETX
        // The LRC adds the frame number, the length and the data bytes as signed Java bytes. Only
        // the low 8 bits reach the frame, so a negative sum still yields the same byte.
        int lrc = NUM_TRAMA + datos.length + sumaDatos(datos);
        trama[datos.length + 4] = (byte) (lrc % BASE);
        // Each frame sent takes the next number, whether it carries data, an ACK or a NOK.
        NUM_TRAMA++;
        if (NUM_TRAMA == BASE) {
            NUM_TRAMA = 0;
        }
        sendMessage(trama);
    }

    /**
     * Devuelve la suma de todos los datos pasados
     *
     * @param datos Array de datos a sumar
     * @return int Devuelve la suma que tiene el array de datos
     */
    private int sumaDatos(byte[] datos) {
        int suma = 0;
        for (int i = 0; i < datos.length; i++) {
            suma += datos[i];
        }
        return suma;
    }

    private byte[] arrayModificadores() {
        byte[] arrayMod = new byte[12];
        ArrayList<Modificador> arrayAux = recetaOrdered.getListaModificadores();
        for (Modificador type : arrayAux) {
            // A modifier with id n goes into slot n-1, so ids must lie between 1 and 12.
            // Quantities are rounded and kept as their low 8 bits.
            arrayMod[type.getIdModificador() - 1] = (byte) Math.round(type.getCantidad());
        }
        return arrayMod;
    }

    /**
     * Manda trama de ack
     */
    private void sendACK() {
        byte[] m = new byte[1];
        m[0] = 6;
        encapsularDatos(m);
    }

    /**
     * Manda trama de nok
     */
    public void sendNOK() {
        byte[] m = new byte[1];
        m[0] = 15;
        encapsularDatos(m);
    }


    /**
     * tratamiento de todas las respuesta al enviar una trama
     */
    private void tratamientoRespuesta(byte[] receive) {
        if (receive.length > 1) {
            char comando = (char) receive[1];
            switch (comando) {
                case 's':  //receive Servicios
                    // Service frame: id in bytes 2-3, modifiers in 4-46, and an optional name from
                    // byte 48 on.
                    if (receive.length < 47) {
                        break;
                    }
                    // The id is read high byte first; bytes 1 and 44 give 300.
                    int idReceta = (byteToUnsigned(receive[2]) * BASE) + byteToUnsigned(receive[3]);
                    Log.e("AZK", "Add service: " + String.valueOf(idReceta));
                    boolean bloqueado = false;
                    // Bytes 4 to 46 are 43 values, so the last of the 44 slots stays 0.
                    // getModificadores reads the 44 as 11 groups of 4.
                    byte[] auxMod = new byte[44];
                    for (int i = 4; i < 47; i++) {
                        auxMod[i - 4] = receive[i];
                    }
                    ArrayList<Modificador> modificadores = getModificadores(auxMod);
                    String nombre;
                    // Up to 15 name bytes (48-62) are copied; the rest of the 16-byte buffer stays
                    // 0.
                    if (receive.length > 48) {
                        byte[] auxName = new byte[16];
                        for (int i = 48; i < 63 && i < receive.length; i++) {
                            auxName[i - 48] = receive[i];
                        }
                        nombre = new String(auxName);
                    }else {
                        AzkData azk =new AzkData(ctx.getSharedPreferences("AZKOYEN", Context.MODE_PRIVATE), ctx);
                        nombre = azk.getNombreCafeByIdServicioBase(idReceta);
                    }
                    listaRecetasDisponibles.add(new Receta(idReceta, idReceta, nombre, bloqueado, modificadores, true));
                    sendACK();
                    // Once the announced number of services has arrived, the list is complete and
                    // the link is closed.
                    if (listaRecetasDisponibles.size() == AzkoyenConfig.NUM_SERV) {
                        sendMessageToMain(ComunicacionBT.ESTADO_SERVICES_RECEIVE);
                        bt_services = true;
                        disconnect();
                    }
                    break;
                case 'n':   //Receive Numero de servicios
                    if (receive.length < 11) {
                        break;
                    }
                    // Byte 2 is the number of services that will follow, read as a signed byte.
                    // Bytes 3-10 are the key sent back in every service request.
                    AzkoyenConfig.NUM_SERV = receive[2];
                    byte[] auxClave = new byte[8];
                    for (int i = 3; i < 11; i++) {
                        auxClave[i - 3] = receive[i];
                    }
                    AzkoyenConfig.CLAVE = new String(auxClave, Charset.forName("ISO-8859-1"));
                    Log.i("AZK", "Clave recibida y " + AzkoyenConfig.NUM_SERV + " servicios");
                    sendACK();
                    break;
                case 'e':   //receive estado
                    Log.d("AZK", "Estado");
                    if (receive.length < 24) {
                        break;
                    }
                    // Credit is 4 bytes, high first, in cents; 250 is logged as 2.5.
                    int credito = (byteToUnsigned(receive[2]) * 0x1000000) + (byteToUnsigned(receive[3]) * 0x10000) + (byteToUnsigned(receive[4]) * 0x100) + byteToUnsigned(receive[5]);
                    int progreso = receive[6];
                    int fase = receive[7];
                    byte[] auxMen = new byte[16];
                    for (int i = 8; i < 24; i++) {
                        auxMen[i - 8] = receive[i];
                    }
                    String mensaje = new String(auxMen);
                    String cc = Float.toString((float) credito / (float) 100);

                    Log.i("AZK", cc + " €, Pro: " + Integer.toString(progreso) + ", Fase: " + Integer.toString(fase) + " Mensaje: " + mensaje);
                    // Phase 0 and the error phases 'a', 'b' and 'c' are handled before progress is
                    // looked at. The error phases end the connection.
                    if (fase == 0) {
                        sendMessageToMain(ComunicacionBT.ESTADO_CONNECTED);
                    } else if (fase == 0x61) {  //a
                        sendMessageToMain(ComunicacionBT.PREPARACION_ID_DESCONOCIDO);
                        disconnect();
                    } else if (fase == 0x62) {  //b
                        sendMessageToMain(ComunicacionBT.PREPARACION_SERVICIO_NO_DISPONIBLE);
                        disconnect();
                    } else if (fase == 0x63) {  //c
                        sendMessageToMain(ComunicacionBT.PREPARACION_DINERO_NO_RECIBIDO);
                        disconnect();
                    } else { //otras fases
                        // Each step is reported only once per request, because msgPedirServicio
                        // sets the step flags back to true. Progress 100 ends the request and the
                        // link.
                        if (progreso < 33) {
                            if (step1) {
                                sendMessageToMain(ComunicacionBT.PREPARACION_STEP1);
                                step1 = false;
                            }
                        } else if (progreso >= 33 && progreso < 66) {
                            if (step2) {
                                sendMessageToMain(ComunicacionBT.PREPARACION_STEP2);
                                step2 = false;
                            }
                        } else if (progreso >= 66 && progreso < 100) {
                            if (step3) {
                                sendMessageToMain(ComunicacionBT.PREPARACION_STEP3);
                                step3 = false;
                            }
                        } else if (progreso == 100) {
                            sendMessageToMain(ComunicacionBT.PREPARACION_FIN);
                            recetaOrdered = null;
                            //cerramos conexion Bluetooth
                            disconnect();
                        }
                    }
                    break;
                case 'i': //receive No coincide el COD_OP o COD_EXP
                    Log.i("AZK", "No coincide el COD_OP o COD_EXP");
                    Log.i("AZK", "Cerrando conexion");
                    disconnect();
                    break;

                // On an LRC error the phone answers with NOK and drops the link.
                case 'x': // Error de LRC
                    Log.i("AZK", "Error LRC");
                    sendNOK();
                    disconnect();
                    break;
            }
        }
    }

    /**
     * Devuelve un array conteniendo a los modificadores del servicio
     */
    private ArrayList<Modificador> getModificadores(byte[] datos) {
        ArrayList<Modificador> listaModificadores = new ArrayList<>();
        // Modifiers are numbered by position, 1 to 11. Numbers are still used up by skipped slots,
        // so ids keep matching the slot order of the request.
        int contModificador = 1;
        for (int i = 0; i < datos.length; i += 4) {
            // 255 indica modificador no disponible
            if (this.byteToUnsigned(datos[i]) != 255) {
                listaModificadores.add(new Modificador(contModificador, this.byteToUnsigned(datos[i]), this.byteToUnsigned(datos[i + 1]), true, this.byteToUnsigned(datos[i + 2]), this.byteToUnsigned(datos[i + 3])));
            }
            contModificador++;
        }
        return listaModificadores;
    }

    public ArrayList<Receta> getListaRecetasMaquina() {
        return listaRecetasDisponibles;
    }

    //timer Look for disconnection
    class DisconnectTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread when nothing has arrived for TIME_DISCONECT ms.
            if (mBluetoothService != null) {
                mBluetoothService.stop();
                task.cancel();
                timer.cancel();
                Log.i("AZK", "Desconectado por Tiempo");
                sendMessageToMain(ComunicacionBT.PREPARACION_TIMEOUT_COM_MAQUINA);
                disconnect();

                // The received recipe list is cleared when its size does not match this check on
                // NUM_SERV.
                if (AzkoyenConfig.NUM_SERV != (listaRecetasDisponibles.size() - 1)) {
                    limpiarListaRecetasMaquina();
                }
            }
        }
    }

    /**
     * Cancels the current watchdog and starts a new one; a Timer cannot be scheduled again once
     * cancelled.
     */
    private void restartTimer() {
        task.cancel();
        timer.cancel();
        timer = new Timer();
        task = new DisconnectTimerTask();
        timer.schedule(task, TIME_DISCONECT);
    }

    /**
     * Hace el parse de un byte y lo devuelve el valor en unsigned byte
     *
     * @param b Byte a parsear
     * @return Int conteniendo el valor parseado
     */
    private int byteToUnsigned(byte b) {
        // Gives 0..255; for example the byte -1 gives 255.
        return b & 0xFF;
    }

    /**
     * limpia la lista de productos de la maquina
     */
    private void limpiarListaRecetasMaquina() {
        listaRecetasDisponibles.clear();
    }

}
