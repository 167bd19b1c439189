package es.ixrobex.azkoyen.items;

/**
 * Esta clase representa una receta consumida
 * @see Receta
 * 
 *
 */
public class RecetaConsumida extends Receta {
	
	private static final long serialVersionUID = 1L;
	
	private Receta receta;
	
	private long fechaConsumicion;
	
	/**
	 * The seven-argument constructor makes this copy visible regardless of the source's visible
	 * flag. It also shares the source's modifier list. If the source id is -1, a new random id is
	 * drawn.
	 */
	public RecetaConsumida(Receta r, long fecha){
		super(r.getIdReceta(),r.getIdServicioBase(),r.getNombre(),r.isBloqueado(),r.getListaModificadores(),r.getTipoIconoReceta(),r.isVaso());
		this.setFechaConsumicion(fecha);		
	}
	
	
	/**
	 * Devuelve objeto receta que se ha consumido
	 * @return Receta
	 */
	public Receta getReceta() {
		return receta;
	}


	/**
	 * Establece objeto receta que se ha consumido
	 * @param receta
	 */
	public void setReceta(Receta receta) {
		this.receta = receta;
	}


	/**
	 * Devuelve fecha de consumicion
	 * @return long
	 */
	public long getFechaConsumicion() {
		return fechaConsumicion;
	}
	
	/**
	 * Establece fecha de consumicion
	 * @param fechaConsumicion
	 */
	public void setFechaConsumicion(long fechaConsumicion) {
		this.fechaConsumicion = fechaConsumicion;
	}

	
	

}
