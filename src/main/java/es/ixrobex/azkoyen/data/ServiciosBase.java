package es.ixrobex.azkoyen.data;

import android.content.Context;

import es.ixrobex.azkoyen.R;
import es.ixrobex.azkoyen.items.Modificador;
import es.ixrobex.azkoyen.items.Receta;

import java.util.ArrayList;

/**
 * Metodos estáticos para obtener servicios base siendo estos independientes de las bases de datos que se usen.
 * 
 *
 */
public class ServiciosBase {
	
	
	/**
	 * Metodo para crear Receta de Espresso fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearEspresso(Context ctx,boolean soluble){
		// idServicioBase equals idReceta in every recipe here. Fresh brew ids sit below 100 and
		// soluble ids are the fresh brew id plus 100 (10 and 110), so both fall in group 1 (below
		// 500).
		Receta rec = null;
		//Modificadores dentro de la receta
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		// The argument order is id, min, max, disponible, cantidad, paso, with the step last. So
		// this is id 2, range 85 to 125, start at 100.0, step 5.
		modif.add(new Modificador(2, 85, 125, true, 100.0,5));
		modif.add(new Modificador(3, 30, 90, true, 50.0,10));
		// 000 is an octal literal in Java, but its value is still 0, so the minimum is zero.
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		// Range 0 to 1 with step 1 and cantidad 0.0 makes this modifier a two-state value that
		// starts at the minimum.
		modif.add(new Modificador(4, 000, 1, true, 0.0,1));
		//Receta basica
		if (soluble){
			// The eight-argument constructor with visible false creates the soluble variant
			// hidden, while the fresh brew variant below stays visible.
			rec = new Receta(110, 110,ctx.getString(R.string.nombrecafe_espresso_soluble), false,modif,
					3, true,false);
		}else{
			// The seven-argument constructor always sets visible to true.
			rec = new Receta(10, 10, ctx.getString(R.string.nombrecafe_espresso), false,modif, 
					3,true);
		}
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de Solo Largo fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearSoloLargo(Context ctx,boolean soluble){
		Receta rec = null;
		//Modificadores dentro de la receta
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(2, 85, 125, true, 100.0,5));
		// This differs from the espresso only in the upper bound of modifier 3 (150 instead of
		// 90), the ids and the name.
		modif.add(new Modificador(3, 30, 150, true, 50.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		modif.add(new Modificador(4, 000, 1, true, 0.0,1));
		//Receta basica
		if (soluble){
			rec = new Receta(120, 120,ctx.getString(R.string.nombrecafe_sololargo_soluble),false, modif, 
					3, true,false);
		}else{
			rec = new Receta(20, 20, ctx.getString(R.string.nombrecafe_sololargo),false, modif, 
					3,true);
		}
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de Americano fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearAmericano(Context ctx,boolean soluble){
		Receta rec = null;
		//Modificadores dentro de la receta
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(2, 85, 125, true, 100.0,5));
		modif.add(new Modificador(3, 30, 100, true, 50.0,10));
		// Modifier 9 is added only here among the coffees, between modifier 3 and modifier 1. The
		// list keeps insertion order, so this position is preserved in the recipe.
		modif.add(new Modificador(9, 000, 100, true, 20.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		modif.add(new Modificador(4, 000, 1, true, 0.0,1));
		//Receta basica
		if (soluble){
			rec = new Receta(190, 190, ctx.getString(R.string.nombrecafe_americano_soluble),false, modif,
					3, true,false);
		}else{
			rec = new Receta(90, 90, ctx.getString(R.string.nombrecafe_americano),false, modif, 
					3,true);
		}
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de Cortado fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearCortado(Context ctx,boolean soluble){
		Receta rec = null;
		//Modificadores dentro de la receta
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(2, 85, 125, true, 100.0,5));
		modif.add(new Modificador(3, 30, 80, true, 50.0,10));
		// Cortado and macchiato build identical modifier lists; they differ only in ids and name.
		modif.add(new Modificador(5, 000, 60, true, 30.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		modif.add(new Modificador(4, 000, 1, true, 0.0,1));
		//Receta basica
		if (soluble){
			rec = new Receta(130, 130, ctx.getString(R.string.nombrecafe_cortado_soluble),false, modif,
					3, true,false);
		}else{
			rec = new Receta(30, 30, ctx.getString(R.string.nombrecafe_cortado),false, modif, 
					3,true);
		}
		return rec;
	}
	

	/**
	 * Metodo para crear Receta de Macciato fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearMacchiato(Context ctx,boolean soluble){
		Receta rec = null;
		//Modificadores dentro de la receta
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(2, 85, 125, true, 100.0,5));
		modif.add(new Modificador(3, 30, 80, true, 50.0,10));
		modif.add(new Modificador(5, 000, 60, true, 30.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		modif.add(new Modificador(4, 000, 1, true, 0.0,1));
		//Receta basica
		if (soluble){
			rec = new Receta(150, 150, ctx.getString(R.string.nombrecafe_macchiato_soluble),false, modif,
					3, true,false);
		}else{
			rec = new Receta(50, 50, ctx.getString(R.string.nombrecafe_macchiato),false, modif, 
					3,true);
		}
		return rec;
	}
	

	/**
	 * Metodo para crear Receta de Cafe con leche fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearCafeConLeche(Context ctx,boolean soluble){
		Receta rec = null;
		//Modificadores dentro de la receta
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(2, 85, 125, true, 100.0,5));
		modif.add(new Modificador(3, 30, 80, true, 50.0,10));
		// From here on the milk modifier 5 has a nonzero minimum (30) and a higher start (60.0).
		// Cafe con leche, latte and capuccino share this list exactly.
		modif.add(new Modificador(5, 30, 100, true, 60.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		modif.add(new Modificador(4, 000, 1, true, 0.0,1));
		//Receta basica
		if (soluble){
			rec = new Receta(140, 140, ctx.getString(R.string.nombrecafe_cafeconleche_soluble),false,
					modif, 3, true,false);
		}else{
			rec = new Receta(40, 40, ctx.getString(R.string.nombrecafe_cafeconleche),false, modif, 
					3,true);
		}
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de Cafe Latte fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearCafeLatte(Context ctx,boolean soluble){
		Receta rec = null;
		//Modificadores dentro de la receta
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(2, 85, 125, true, 100.0,5));
		modif.add(new Modificador(3, 30, 80, true, 50.0,10));
		modif.add(new Modificador(5, 30, 100, true, 60.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		modif.add(new Modificador(4, 000, 1, true, 0.0,1));
		//Receta basica
		if (soluble){
			rec = new Receta(160, 160, ctx.getString(R.string.nombrecafe_cafelatte_soluble),false, 
					modif, 3, true,false);
		}else{
			rec = new Receta(60, 60, ctx.getString(R.string.nombrecafe_cafelatte),false, modif, 
					3,true);
		}
		return rec;
	}
	
	
	/**
	 * Metodo para crear Receta de Capuccino fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearCapuccino(Context ctx,boolean soluble){
		Receta rec = null;
		//Modificadores dentro de la receta
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(2, 85, 125, true, 100.0,5));
		modif.add(new Modificador(3, 30, 80, true, 50.0,10));
		modif.add(new Modificador(5, 30, 100, true, 60.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		modif.add(new Modificador(4, 000, 1, true, 0.0,1));
		// disponible is false with min equal to max (30) and step 0, so this modifier stays fixed
		// at 30.0 and cannot move along a range.
		modif.add(new Modificador(8, 30, 30, false, 30.0,0));
		//Receta basica
		if (soluble){
			rec = new Receta(170, 170, ctx.getString(R.string.nombrecafe_capuccino_soluble),false, modif,
					3, true,false);
		}else{
			rec = new Receta(70, 70, ctx.getString(R.string.nombrecafe_capuccino),false, modif, 
					3,true);
		}
		return rec;
	}
	

	/**
	 * Metodo para crear Receta de Mochaccino fresh brew/soluble
	 * @param ctx Contexto
	 * @param soluble 'true' Soluble, 'false' fresh brew
	 * @return Receta creada
	 */
	public static  Receta crearMochaccino(Context ctx,boolean soluble){
		Receta rec = null;
		if (soluble){
			// Both mochaccino variants get an empty modifier list and use the eight-argument
			// constructor with visible false. Even the fresh brew variant starts hidden, unlike
			// the other coffees.
			rec = new Receta(180, 180, ctx.getString(R.string.nombrecafe_mochaccino_soluble),false, 
					new ArrayList<Modificador>(), 3, true,false);
		}else{
			rec = new Receta(80, 80, ctx.getString(R.string.nombrecafe_mochaccino),false,
					new ArrayList<Modificador>(), 3,true,false);
		}
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de Chocolate
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearChocolate(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		// Ids 600 and 620 fall in group 3 (600 to 699) through obtenerGrupo.
		modif.add(new Modificador(8, 60, 140, true, 100.0,20));
		rec = new Receta(600, 600, ctx.getString(R.string.nombrecafe_chocolate),false, modif, 
				3,true);
		return rec;
	}

	
	/**
	 * Metodo para crear Receta de Chocoleche
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearChocoleche(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		// Modifiers 8 and 5 share the same range, start and step here (40 to 80, 60.0, step 20).
		modif.add(new Modificador(8, 40, 80, true, 60.0,20));
		modif.add(new Modificador(5, 40, 80, true, 60.0,20));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		rec = new Receta(620, 620, ctx.getString(R.string.nombrecafe_chocoleche),false, modif, 
				3,true);
		return rec;
	}
	
	
	
	/**
	 * Metodo para crear Receta de Te freshbrew
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearTeFreshBrew(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		// Ids 500 to 530 fall in group 2 (500 to 599).
		modif.add(new Modificador(6, 75, 125, true, 100.0,5));
		modif.add(new Modificador(7, 60, 140, true, 100.0,20));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));	
		rec = new Receta(500, 500, ctx.getString(R.string.nombrecafe_tefreshbrew),false, modif,
				3,true);
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de Te freshbrew con leche
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearTeFreshBrewConLeche(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(6, 75, 125, true, 100.0,5));
		modif.add(new Modificador(7, 60, 140, true, 100.0,20));
		// The milk range 0 to 40 starting at 20.0 matches the one in crearAguaConLeche.
		modif.add(new Modificador(5, 000, 40, true, 20.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		rec = new Receta(510, 510, ctx.getString(R.string.nombrecafe_tefreshbrewconleche),false, modif, 
				3,true);
		return rec;
	}

	
	/**
	 * Metodo para crear Receta de Te instant
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearTeInstant(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(8, 60, 140, true, 100.0,20));	
		rec = new Receta(520, 520, ctx.getString(R.string.nombrecafe_teinstant),false, modif, 
				3,true);
		return rec;
	}

	
	/**
	 * Metodo para crear Receta de Te instant con leche
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearTeInstantConLeche(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		// This recipe has an empty modifier list and starts hidden (visible false).
		rec = new Receta(530, 530, ctx.getString(R.string.nombrecafe_teinstantconleche),false, modif, 
				3,true,false);
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de Leche
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearLeche(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		// Id 700 falls in group 4 (700 to 799). It is created hidden with no modifiers.
		rec = new Receta(700, 700, ctx.getString(R.string.nombrecafe_leche),false, modif, 
				3,true,false);
		return rec;
	}
	
	
	/**
	 * Metodo para crear Receta de caldo 1.
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearSopa1(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		// Ids 800 and above, such as 800, 810, 900 and 910, all resolve to group 6.
		modif.add(new Modificador(8, 60, 140, true, 100.0,20));
		rec = new Receta(800, 800, ctx.getString(R.string.nombrecafe_caldo1),false, modif, 
				3,true);
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de caldo 2
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearSopa2(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		rec = new Receta(810, 810, ctx.getString(R.string.nombrecafe_caldo2),false, modif, 
				3,true,false);
		return rec;
	}
	
	/**
	 * Metodo para crear Receta de Agua
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearAgua(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(9, 60, 140, true, 100.0,20));		
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));	
		rec = new Receta(900, 900, ctx.getString(R.string.nombrecafe_agua),false, modif, 
				3,true);
		return rec;
	}
	

	/**
	 * Metodo para crear Receta de Agua con leche
	 * @param ctx Contexto
	 * @return Receta creada
	 */
	public static  Receta crearAguaConLeche(Context ctx){
		Receta rec = null;
		ArrayList<Modificador> modif = new ArrayList<Modificador>();
		modif.add(new Modificador(9, 60, 140, true, 100.0,20));
		modif.add(new Modificador(5, 000, 40, true, 20.0,10));
		modif.add(new Modificador(1, 000, 125, true, 100.0,25));
		rec = new Receta(910, 910, ctx.getString(R.string.nombrecafe_agua_con_leche),false, modif, 
				3,true);
		return rec;
	}
	


}
