package es.ixrobex.azkoyen.items;

import java.io.Serializable;

/**
 * Esta clase representa el perfil del usuario.
 */
public class PerfilUsuario implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nombre del usuario
	 */
	private String name;

	/**
	 * Ruta del fichero de la foto de perfil
	 */
	private String photoFileName;

	/**
	 * Both values are null until set; the photo is kept as a file path, not as image data.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoFileName() {
		return photoFileName;
	}

	public void setPhotoFileName(String photoFileName) {
		this.photoFileName = photoFileName;
	}
}
