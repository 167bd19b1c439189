package es.ixrobex.azkoyen.items;

import java.io.Serializable;

/**
 * Esta clase representa un dispositivo Bluetooth encontrado en el escaneo.
 */
public class BTDevice implements Serializable {

	/**
	 * A fixed value keeps serialized devices readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Direccion MAC del dispositivo
	 */
	private String mac;

	/**
	 * Nombre del dispositivo
	 */
	private String nombre;

	/**
	 * Constructor del dispositivo
	 * @param mac
	 * @param nombre
	 */
	public BTDevice(String mac, String nombre) {
		// Neither value is checked; either may be null.
		this.mac = mac;
		this.nombre = nombre;
	}

	public String getMAC() {
		return mac;
	}

	public String getNombre() {
		return nombre;
	}
}
