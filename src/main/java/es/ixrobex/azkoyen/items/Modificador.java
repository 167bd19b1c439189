package es.ixrobex.azkoyen.items;

import java.io.Serializable;

/**
 * Serializable, so every field, including the step, becomes part of the serialized form.
 */
public class Modificador implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;

	/**
	 * Id del modificador
	 */
	private int idModificador;

	/**
	 * Valor mínimo del modificador
	 */
	private int min;
	
	
	/**
	 * Paso entre valores del modificador
	 */
	private int paso;
	
	/**
	 * Valor máximo del modificador
	 */
	private int max;
	
	/**
	 * Variable que nos dice si se puede modificar el modificador
	 */
	private boolean disponible;
	
	/**
	 * Cantidad actual del modificador
	 */
	private double cantidad;
	
	/**
	 * The parameter order differs from the field order: paso comes last, after cantidad. No check
	 * keeps cantidad within min and max.
	 */
	public Modificador(int idModificador,int min,int max,boolean disponible,double cantidad,int paso){
		this.idModificador=idModificador;
		this.min=min;
		this.max=max;
		this.disponible=disponible;
		this.cantidad=cantidad;
		setPaso(paso);
	}

	public int getIdModificador() {
		return idModificador;
	}

	public void setIdModificador(int idModificador) {
		this.idModificador = idModificador;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public boolean isDisponible() {
		return disponible;
	}

	public void setDisponible(boolean disponible) {
		this.disponible = disponible;
	}

	public double getCantidad() {
		return cantidad;
	}

	public void setCantidad(double cantidad) {
		this.cantidad = cantidad;
	}
	
	/**
	 * Two modifiers are equal when their ids match, whatever their ranges or amounts. A null or
	 * non-Modificador argument throws inside the try, and the method then returns false.
	 */
	@Override
	public boolean equals(Object mod){
		boolean res = false;
		try{
			res = ((Modificador)mod).getIdModificador()==getIdModificador();
		}catch(Exception e){
			
		}
		return res;
	}

	/** Equal modifiers have equal ids, so the id is the hash. */
	@Override
	public int hashCode(){
		return getIdModificador();
	}

	public int getPaso() {
		return paso;
	}

	public void setPaso(int paso) {
		this.paso = paso;
	}
	

}
