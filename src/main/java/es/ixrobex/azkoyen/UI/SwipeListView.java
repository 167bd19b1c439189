/*
 * Extends ListView so rows can slide sideways to uncover a back view. The constructor reads the
 * swipe mode, side offsets, animation time and front and back view ids from the SwipeListView
 * styleable attributes and gives them to a touch listener that does the dragging. This class holds
 * the optional SwipeListViewListener and relays the touch listener's events to it through
 * package-private methods. Those methods drop calls when no listener is set or the position is
 * INVALID_POSITION. recycle lets an adapter put a reused row back into the open or closed state of
 * its position.
 */
package es.ixrobex.azkoyen.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import es.ixrobex.azkoyen.R;

/**
 * @description ListView cuyas filas se deslizan para descubrir la vista de detras
 */
public class SwipeListView extends ListView {

    /**
     * These are the values of the swipeMode attribute and of onChangeSwipeMode. DEFAULT means the
     * row uses the list's own mode.
     */
    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    private SwipeListViewListener swipeListViewListener;
    private CustomSwipeListViewTouchListener touchListener;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        // Defaults when an attribute is absent: both directions, no offsets, 200 ms, and id 0 for
        // the front and back views.
        int swipeMode = styled.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
        float offsetLeft = styled.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
        float offsetRight = styled.getDimension(R.styleable.SwipeListView_swipeOffsetRight, 0);
        long animationTime = styled.getInteger(R.styleable.SwipeListView_swipeAnimationTime, 200);
        int frontViewId = styled.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
        int backViewId = styled.getResourceId(R.styleable.SwipeListView_swipeBackView, 0);
        // recycle comes after every read because a TypedArray cannot be read once recycled.
        styled.recycle();

        touchListener = new CustomSwipeListViewTouchListener(this, frontViewId, backViewId);
        touchListener.setSwipeMode(swipeMode);
        touchListener.setOffsets(offsetLeft, offsetRight);
        touchListener.setAnimationTime(animationTime);
        // As the list's own OnTouchListener, it sees each event before ListView's onTouchEvent.
        // Returning true there skips ListView's handling.
        setOnTouchListener(touchListener);
    }

    /**
     * Handler que recibe la posicion de cada fila deslizada a la derecha
     */
    public void setHandlerPeticiones(Handler h) {
        touchListener.setHandler(h);
    }

    public void setSwipeListViewListener(SwipeListViewListener listener) {
        swipeListViewListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // A new adapter means positions refer to new data, so stored open states are discarded
        // before the listener hears that the list changed.
        touchListener.resetItems();
        if (swipeListViewListener != null) {
            swipeListViewListener.onListChanged();
        }
    }

    /**
     * Pone una fila reciclada en el estado (abierta o cerrada) de su posicion
     */
    public void recycle(View convertView, int position) {
        touchListener.reloadSwipeStateInView(convertView, position);
    }

    public int getCountSelected() {
        // This counts checked items through ListView's choice mode, not swiped rows.
        return getCheckedItemCount();
    }

    public void openAnimateRight(int position) {
        touchListener.openAnimate(position, true);
    }

    public void closeAnimate(int position) {
        touchListener.closeAnimate(position);
    }

    public void closeOpenedItems() {
        touchListener.closeOpenedItems();
    }

    /**
     * Las filas detectan el gesto horizontal; mientras dura, la lista se queda con los eventos
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the gesture has become a horizontal swipe, returning true takes the events away
        // from the child rows. Otherwise ListView decides, which keeps vertical scrolling and row
        // clicks working.
        if (touchListener.interceptar(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    int changeSwipeMode(int position) {
        // The touch listener asks this at each down event. With no listener or an invalid
        // position, it gets DEFAULT and uses the list-wide mode.
        if (swipeListViewListener != null && position != INVALID_POSITION) {
            return swipeListViewListener.onChangeSwipeMode(position);
        }
        return SWIPE_MODE_DEFAULT;
    }

    void onStartOpen(int position, int action, boolean right) {
        if (swipeListViewListener != null && position != INVALID_POSITION) {
            swipeListViewListener.onStartOpen(position, action, right);
        }
    }

    void onStartClose(int position, boolean right) {
        if (swipeListViewListener != null && position != INVALID_POSITION) {
            swipeListViewListener.onStartClose(position, right);
        }
    }

    void onOpened(int position, boolean toRight) {
        if (swipeListViewListener != null && position != INVALID_POSITION) {
            swipeListViewListener.onOpened(position, toRight);
        }
    }

    void onClosed(int position, boolean fromRight) {
        if (swipeListViewListener != null && position != INVALID_POSITION) {
            swipeListViewListener.onClosed(position, fromRight);
        }
    }

    void onMove(int position, float x) {
        if (swipeListViewListener != null && position != INVALID_POSITION) {
            swipeListViewListener.onMove(position, x);
        }
    }

    void onClickFrontView(int position) {
        if (swipeListViewListener != null && position != INVALID_POSITION) {
            swipeListViewListener.onClickFrontView(position);
        }
    }

    void onClickBackView(int position) {
        if (swipeListViewListener != null && position != INVALID_POSITION) {
            swipeListViewListener.onClickBackView(position);
        }
    }
}
