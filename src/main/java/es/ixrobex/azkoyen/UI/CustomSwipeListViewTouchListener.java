package es.ixrobex.azkoyen.UI;

import android.os.Handler;
import android.view.View;

/**
 * @description Clase para el manejo del swipeListView
 */
public class CustomSwipeListViewTouchListener extends SwipeListViewTouchListener
{	
	/**
	 * Receives the position of each element swiped to the right, as the message's what value.
	 * setHandler must be called before the first right swipe.
	 */
	private Handler handlerPeticiones;
		
	/**
	 * Constructor
	 * 
	 * @param swipeListView SwipeListView asociado
	 * @param swipeFrontView	ID de la vista que se desliza
	 * @param swipeBackView	ID de la vista que está escondida por debajo
	 */
	public CustomSwipeListViewTouchListener(SwipeListView swipeListView, int swipeFrontView, int swipeBackView) 
	{
		super(swipeListView, swipeFrontView, swipeBackView);
	}
	
	/**
	 * @param h Handler utilizado para gestionar los eventos (deslizar elementos hacia la derecha) detectados por esta clase personalizada
	 */
	public void setHandler(Handler h)
	{
		handlerPeticiones = h;
	}
	
	/**
	 * Runs the base animation first, then reports only completed right swipes; left swipes and
	 * swipes that snap back send nothing.
	 */
	@Override
	protected void generateAnimate(final View view, final boolean swap, final boolean swapRight, final int position) 
	{
		super.generateAnimate(view, swap, swapRight, position);
		//Si se ha deslizado el elemento hacia la derecha...
		if (swap && swapRight)
		{
			//Avisamos al handler de la posición del elemento deslizado
			handlerPeticiones.sendEmptyMessage(position);			
		} 		
	}	
}
