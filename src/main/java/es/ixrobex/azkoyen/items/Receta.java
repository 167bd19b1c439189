package es.ixrobex.azkoyen.items;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Esta clse define el concepto de Receta.
 * 
 *
 */

public class Receta implements Serializable,Cloneable{

	private static final long serialVersionUID = 1L;

	private int idReceta;

	private int idServicioBase;

	private String nombre;

	private boolean bloqueado;

	private ArrayList<Modificador> listaModificadores;
	
	
	private int tipoIconoReceta;
	
	private int grupo;
	
	private boolean vaso;

	/**
	 * Variable que nos indicara si la receta es visible o no
	 */
	private boolean visible;
	
	
	/**
	 * Constructor de la receta
	 * @param idReceta
	 * @param idServicioBase
	 * @param nombre
	 * @param bloqueado
	 * @param listaModificadores
	 * @param vaso 
	 */
	public Receta (int idReceta,int idServicioBase,String nombre,boolean bloqueado,ArrayList<Modificador> 
	listaModificadores,boolean vaso){
		super();
		// When -1 is passed, a random id in [0, 2147483647) is drawn. This constructor always
		// fixes tipoIconoReceta to 3.
		this.idReceta= idReceta==-1 ? (int)( (0x7FFFFFFF)*Math.random()):idReceta;
		this.idServicioBase=idServicioBase;
		this.nombre=nombre;
		this.bloqueado=bloqueado;
		// The list is stored by reference, so later changes made through the caller's list show up
		// in this recipe.
		this.listaModificadores=listaModificadores;
		this.tipoIconoReceta=3;
		// The group is derived once, at construction. setIdServicioBase does not recompute it.
		this.grupo=obtenerGrupo(idServicioBase);
		this.vaso=vaso;
		setVisible(true);
		
	}
	
	/**
	 * Constructor de la receta
	 * @param idReceta
	 * @param idServicioBase
	 * @param nombre
	 * @param bloqueado
	 * @param listaModificadores
	 * @param tipoRecetas
	 * @param vaso
	 */
	public Receta (int idReceta,int idServicioBase,String nombre,boolean bloqueado,ArrayList<Modificador> 
	listaModificadores,int tipoRecetas,boolean vaso){
		super();
		// When -1 is passed, the random id is at least 65535, and at most 0x7FFF0000 + 65535 =
		// 0x7FFFFFFF. It therefore stays within int range and above the small fixed ids used in
		// ServiciosBase.
		this.idReceta=idReceta==-1 ? ((int)( (0x7FFF0000)*Math.random())+65535):idReceta;
		this.idServicioBase=idServicioBase;
		this.nombre=nombre;
		this.bloqueado=bloqueado;
		this.listaModificadores=listaModificadores;
		this.tipoIconoReceta=tipoRecetas;
		this.grupo=obtenerGrupo(idServicioBase);
		this.vaso=vaso;
		setVisible(true);
	}
	
	/**
	 * Constructor de la receta
	 * @param idReceta
	 * @param idServicioBase
	 * @param nombre
	 * @param bloqueado
	 * @param listaModificadores
	 * @param tipoRecetas
	 * @param vaso
	 * @param visible
	 */
	public Receta (int idReceta,int idServicioBase,String nombre,boolean bloqueado,ArrayList<Modificador> 
	listaModificadores,int tipoRecetas,boolean vaso,boolean visible){
		super();
		this.idReceta=idReceta==-1 ? ((int)( (0x7FFF0000)*Math.random())+65535):idReceta;
		this.idServicioBase=idServicioBase;
		this.nombre=nombre;
		this.bloqueado=bloqueado;
		this.listaModificadores=listaModificadores;
		this.tipoIconoReceta=tipoRecetas;
		this.grupo=obtenerGrupo(idServicioBase);		
		this.vaso=vaso;
		setVisible(visible);
		
	}
	
	public boolean isVaso() {
		return vaso;
	}

	public void setVaso(boolean vaso) {
		this.vaso = vaso;
	}

	/**
	 * Metodo que nos devuelve el Id de la Receta. 
	 * @return int Id de la receta
	 */
	public int getIdReceta() {
		return idReceta;
	}
	
	
	/**
	 * Metodo que nos establece el identificador de la receta. 
	 * @param idReceta identificador para la receta
	 */
	public void setIdReceta(int idReceta) {
		this.idReceta = idReceta;
	}
	
	/**
	 * Metodo que nos devuelve el Id de la receta matriz de la que se
	 * puede modificar 
	 * @return int Id de la receta que es Padre
	 */
	public int getIdServicioBase() {
		return idServicioBase;
	}
	
	
	/**
	 * Metodo que nos establece el identificador de la receta matriz de la que se
	 * crea
	 * @param idServicioBase identificador para la receta
	 */
	public void setIdServicioBase(int idServicioBase) {
		this.idServicioBase = idServicioBase;
	}
	
	/**
	 * Metodo que devuelve el nombre de la receta. 
	 * @return Nombre de la receta
	 */
	public String getNombre() {
		return nombre;
	}
	
	
	/**
	 * Metodo que establece el nombre de la receta.
	 * @param nombre Nombre de la receta
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	/**
	 * Este metodo nos indica si una receta es una base(no se puede modificar)
	 * o es una receta de usuario.
	 * @return boolean indica si esta bloqueada o no
	 */
	public boolean isBloqueado() {
		return bloqueado;
	}
	
	/**
	 * Este metodo nos establece si una receta es una base(no se puede modificar)
	 * o es una receta de usuario.
	 * @param bloqueado establece si la receta es base o no
	 */
	public void setBloqueado(boolean bloqueado) {
		this.bloqueado = bloqueado;
	}
	
	/**
	 * Metodo que nos devuelve un Array con los modificadores que tiene esta receta
	 * @return ArrayList<Modificador>
	 */
	public ArrayList<Modificador> getListaModificadores() {
		return listaModificadores;
	}
	
	/**
	 * Metodo que nos establece un Array con los modificadores que tiene esta receta
	 * @param modificadores
	 */
	public void setListaModificadores(ArrayList<Modificador> modificadores) {
		this.listaModificadores = modificadores;
	}
	
	/**
	 * Metodo que nos devuelve el tipo de icono de la receta
	 * 
	 * @return int con informacion de la receta
	 */
	public int getTipoIconoReceta() {
		return tipoIconoReceta;
	}


	/**
	 * Metodo que establece el tipo de icono de la receta
	 * 
	 * @param tipoRecetas
	 */
	public void setTipoIconoReceta(int tipoRecetas) {
		this.tipoIconoReceta = tipoRecetas;
	}

	
	/**
	 * Devuelve el grupo al que pertenece
	 * @return 1.Cafes	2.Te y Otros 3.Chocolates 4 a 6.Personalizados
	 */
	public int getGrupo() {
		return grupo;
	}


	/**
	 * Establece el grupo al que pertenece
	 * @param grupo 
	 */
	public void setGrupo(int grupo) {
		this.grupo = grupo;
	}
	
	/**
	 * The ranges map as follows: below 500 to 1, 500 to 599 to 2, 600 to 699 to 3, 700 to 799 to
	 * 4, 800 to 899 to 5, and anything else to 6. For example, 120 gives 1, 510 gives 2, 620 gives
	 * 3, 700 gives 4, 850 gives 5 and 900 gives 6. Negative ids fall in group 1.
	 */
	private int obtenerGrupo(int idFuentePadre){
		
		int grupo = 0;
		
		if(idFuentePadre<500){
			
			// cafes
			grupo = 1;
			
		}else if(idFuentePadre<600){
			
			// te y otros
			grupo = 2;
			
		}else if(idFuentePadre<700){
			// chocolates
			grupo = 3;
		}else if (idFuentePadre<800){
			
			// cafes personalizados
			grupo = 4;
		}else if (idFuentePadre<900){
			// te personalizados
			grupo = 5;
		}else {
			// otros personalizados
			grupo = 6;
		}
		return grupo;
	}
	
	/**
	 * Object.clone copies fields one by one, so the clone shares the same listaModificadores
	 * instance. If cloning fails, null is returned.
	 */
	public Object clone(){
		Object obj=null;
		try{
			obj=super.clone();
		}catch(Exception e){
		}
		return obj;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}





}
