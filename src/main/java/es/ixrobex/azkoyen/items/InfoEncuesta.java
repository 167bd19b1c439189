package es.ixrobex.azkoyen.items;

import java.io.Serializable;

/**
 * Esta clase representa la configuracion de la encuesta descargada en JSON.
 */
public class InfoEncuesta implements Serializable {

	/**
	 * With no constructor arguments or setters, the fields stay 0 or null unless they are filled
	 * when the object is read in.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Version de la encuesta
	 */
	private int version;

	/**
	 * Numero de consumiciones hasta el primer aviso
	 */
	private int primera_vez;

	/**
	 * Numero de consumiciones entre el primer aviso y el recordatorio
	 */
	private int repeticion;

	/**
	 * Direccion de la encuesta en español
	 */
	private String esp;

	/**
	 * Direccion de la encuesta en inglés
	 */
	private String eng;

	public int getVersion() {
		return version;
	}

	public int getPrimera_vez() {
		return primera_vez;
	}

	public int getRepeticion() {
		return repeticion;
	}

	public String getEsp() {
		return esp;
	}

	public String getEng() {
		return eng;
	}
}
