/*
 * Drives the sliding of SwipeListView rows. A gesture runs through down, move and then up or
 * cancel. prepararGesto finds the touched row and its effective mode. seguirGesto waits until the
 * finger has moved horizontally past the touch slop in an allowed direction, then claims the
 * gesture. mover follows the finger through the front view's translationX, and terminarGesto
 * decides whether the row changes state before animateReveal slides it. Open state lives in two
 * SparseBooleanArrays keyed by adapter position, which reloadSwipeStateInView reapplies to
 * recycled rows. interceptar and onTouch share the gesture fields.
 */
package es.ixrobex.azkoyen.UI;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * @description Mueve la vista frontal de las filas de un SwipeListView con el dedo y las deja
 * abiertas (descubriendo la vista de detras) o cerradas al soltar
 */
public class SwipeListViewTouchListener implements View.OnTouchListener {

    private final SwipeListView swipeListView;
    private final int swipeFrontView;
    private final int swipeBackView;
    /**
     * This is the distance a finger may travel before the movement can count as a swipe.
     */
    private final int slop;
    /**
     * Sixteen times the system minimum fling speed, so only a fast flick changes a row's state
     * without dragging past half the width.
     */
    private final int minFlingVelocity;

    private int swipeMode = SwipeListView.SWIPE_MODE_BOTH;
    private float leftOffset = 0;
    private float rightOffset = 0;
    private long animationTime = 200;

    // Estado de cada fila: abierta y, si lo esta, hacia que lado
    private SparseBooleanArray opened = new SparseBooleanArray();
    /**
     * openedRight only matters where opened is true. Missing keys read as false, so a position
     * never touched counts as closed.
     */
    private SparseBooleanArray openedRight = new SparseBooleanArray();

    // Gesto en curso
    private int downPosition = ListView.INVALID_POSITION;
    private View frontView;
    private float downX;
    private float downY;
    /**
     * Effective mode of the touched row: the listener's per-row mode, or swipeMode when that is
     * SWIPE_MODE_DEFAULT.
     */
    private int modoFila;
    private boolean swiping = false;
    private VelocityTracker velocityTracker;

    public SwipeListViewTouchListener(SwipeListView swipeListView, int swipeFrontView, int swipeBackView) {
        this.swipeListView = swipeListView;
        this.swipeFrontView = swipeFrontView;
        this.swipeBackView = swipeBackView;
        ViewConfiguration vc = ViewConfiguration.get(swipeListView.getContext());
        slop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
    }

    void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    void setOffsets(float leftOffset, float rightOffset) {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    /**
     * Olvida el estado de las filas (nuevo adaptador)
     */
    void resetItems() {
        opened = new SparseBooleanArray();
        openedRight = new SparseBooleanArray();
    }

    /**
     * Coloca la vista frontal de una fila reciclada segun el estado de su posicion
     */
    void reloadSwipeStateInView(View convertView, final int position) {
        View front = convertView.findViewById(swipeFrontView);
        // A recycled view may still be animating for the position it showed before. Cancelling
        // stops that animation from overwriting the translation set next.
        front.animate().cancel();
        front.setTranslationX(opened.get(position) ? posicionAbierta(openedRight.get(position)) : 0);
        // Click listeners are bound again because this view now stands for a different position.
        front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeListView.onClickFrontView(position);
            }
        });
        convertView.findViewById(swipeBackView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeListView.onClickBackView(position);
            }
        });
    }

    void openAnimate(int position, boolean right) {
        // Only a closed row opens. A row that is off screen just has its state recorded, so
        // reloadSwipeStateInView shows it open when it scrolls into view.
        if (!opened.get(position)) {
            View front = vistaFrontal(position);
            if (front != null) {
                animateReveal(front, true, right, position);
            } else {
                opened.put(position, true);
                openedRight.put(position, right);
            }
        }
    }

    void closeAnimate(int position) {
        if (opened.get(position)) {
            View front = vistaFrontal(position);
            if (front != null) {
                // When closing, the direction argument does not matter: animateReveal sends an
                // open row with swap true to 0.
                animateReveal(front, true, !openedRight.get(position), position);
            } else {
                opened.put(position, false);
            }
        }
    }

    void closeOpenedItems() {
        // closeAnimate writes into opened, so the loop walks a snapshot and skips entries already
        // false.
        SparseBooleanArray abiertas = opened.clone();
        for (int i = 0; i < abiertas.size(); i++) {
            if (abiertas.valueAt(i)) {
                closeAnimate(abiertas.keyAt(i));
            }
        }
    }

    private View vistaFrontal(int position) {
        // Only visible rows are children. Adapter position minus the first visible position gives
        // the child index, and getChildAt returns null outside the visible range.
        View child = swipeListView.getChildAt(position - swipeListView.getFirstVisiblePosition());
        return child == null ? null : child.findViewById(swipeFrontView);
    }

    private float posicionAbierta(boolean derecha) {
        int ancho = swipeListView.getWidth();
        // An open row slides almost a full list width, leaving the offset uncovered. With width
        // 1080, a rightOffset of 200 gives 880, and a leftOffset of 200 gives -880.
        return derecha ? ancho - rightOffset : -ancho + leftOffset;
    }

    /**
     * Llamado desde onInterceptTouchEvent: true cuando empieza un deslizamiento horizontal y la
     * lista debe quedarse con el gesto
     */
    boolean interceptar(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                prepararGesto(ev);
                // A down is never intercepted, so the rows still receive it. It only records where
                // the gesture starts.
                return false;
            case MotionEvent.ACTION_MOVE:
                return seguirGesto(ev);
            default:
                // Up and cancel are intercepted only while swiping, so the swipe is finished by
                // this listener rather than by a child row.
                return swiping;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                prepararGesto(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (seguirGesto(ev)) {
                    // The translation follows raw screen coordinates measured from the down point.
                    mover(ev.getRawX() - downX);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    terminarGesto(ev);
                    return true;
                }
                // A tap without a swipe returns false, so ListView still handles the click.
                limpiarGesto();
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // On cancel the row returns to its state before the gesture: swap false leaves
                    // an open row open and a closed row closed.
                    generateAnimate(frontView, false, false, downPosition);
                }
                limpiarGesto();
                return false;
            default:
                return false;
        }
    }

    private void prepararGesto(MotionEvent ev) {
        // A down that arrives while a swipe is already running leaves the gesture state alone.
        if (swiping) {
            return;
        }
        limpiarGesto();
        Rect rect = new Rect();
        // The child under the finger is found by its hit rectangle in list coordinates. If nothing
        // is hit, frontView stays null and the rest of the gesture is ignored.
        for (int i = 0; i < swipeListView.getChildCount(); i++) {
            View child = swipeListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                downPosition = swipeListView.getPositionForView(child);
                frontView = child.findViewById(swipeFrontView);
                break;
            }
        }
        if (frontView == null) {
            return;
        }
        modoFila = swipeListView.changeSwipeMode(downPosition);
        if (modoFila == SwipeListView.SWIPE_MODE_DEFAULT) {
            modoFila = swipeMode;
        }
        downX = ev.getRawX();
        downY = ev.getRawY();
        // Each gesture gets a fresh VelocityTracker, which limpiarGesto recycles.
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    /**
     * Comprueba si el gesto ya es un deslizamiento horizontal permitido para la fila
     */
    private boolean seguirGesto(MotionEvent ev) {
        // There is nothing to drag when the down missed every row or the row's mode is NONE.
        if (frontView == null || modoFila == SwipeListView.SWIPE_MODE_NONE) {
            return false;
        }
        velocityTracker.addMovement(ev);
        if (swiping) {
            return true;
        }
        float deltaX = ev.getRawX() - downX;
        float deltaY = ev.getRawY() - downY;
        // Three conditions start a swipe: horizontal travel over the slop, more horizontal than
        // vertical travel, and a direction the row allows.
        if (Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(deltaY) && direccionPermitida(deltaX > 0)) {
            swiping = true;
            swipeListView.requestDisallowInterceptTouchEvent(true);
            // ListView has already seen the start of this gesture as a possible scroll or click. A
            // copy of the event turned into ACTION_CANCEL makes it drop that, so the row is not
            // also clicked and the list does not scroll.
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            swipeListView.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
            if (opened.get(downPosition)) {
                swipeListView.onStartClose(downPosition, openedRight.get(downPosition));
            } else {
                // action is always 0 here, and the side is the sign of the movement.
                swipeListView.onStartOpen(downPosition, 0, deltaX > 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Una fila cerrada solo se abre hacia los lados del modo; una abierta solo se cierra
     */
    private boolean direccionPermitida(boolean derecha) {
        // An open row only moves back toward closed: a row open to the right allows only a
        // leftward gesture.
        if (opened.get(downPosition)) {
            return derecha != openedRight.get(downPosition);
        }
        // A closed row under BOTH may open to either side, under RIGHT or LEFT only to that side,
        // and under NONE to neither.
        return modoFila == SwipeListView.SWIPE_MODE_BOTH
                || (derecha ? modoFila == SwipeListView.SWIPE_MODE_RIGHT : modoFila == SwipeListView.SWIPE_MODE_LEFT);
    }

    private void mover(float deltaX) {
        float base = opened.get(downPosition) ? posicionAbierta(openedRight.get(downPosition)) : 0;
        float x = base + deltaX;
        // While a row is closed, the translation is held at 0 on a side its mode forbids, so a
        // RIGHT-only row cannot be pulled left. An open row is not held.
        if (!direccionPermitida(x > 0) && !opened.get(downPosition)) {
            x = 0;
        }
        frontView.setTranslationX(x);
        swipeListView.onMove(downPosition, x);
    }

    private void terminarGesto(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        // Velocity is in pixels per second (1000 ms units), to compare with minFlingVelocity.
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        float deltaX = ev.getRawX() - downX;
        boolean swapRight = deltaX > 0;
        // The row changes state when dragged past half the list width, or when flung faster than
        // minFlingVelocity in the same direction as the drag. With width 1080, a 600 px drag swaps
        // at any speed, while a 100 px drag swaps only on such a fling.
        boolean swap = Math.abs(deltaX) > swipeListView.getWidth() / 2
                || (Math.abs(velocityX) > minFlingVelocity && (velocityX > 0) == swapRight);
        // A forbidden direction never swaps, so the row springs back.
        if (swap && !direccionPermitida(swapRight)) {
            swap = false;
        }
        generateAnimate(frontView, swap, swapRight, downPosition);
        limpiarGesto();
    }

    private void limpiarGesto() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (swiping) {
            // Hands interception control back to the ancestors once the swipe ends.
            swipeListView.requestDisallowInterceptTouchEvent(false);
        }
        swiping = false;
        frontView = null;
        downPosition = ListView.INVALID_POSITION;
    }

    /**
     * Al soltar el dedo: swap indica que la fila cambia de estado (se abre hacia swapRight o se
     * cierra); si no, vuelve a su posicion
     */
    protected void generateAnimate(final View view, final boolean swap, final boolean swapRight, final int position) {
        animateReveal(view, swap, swapRight, position);
    }

    private void animateReveal(View view, final boolean swap, boolean swapRight, final int position) {
        final boolean abierta = opened.get(position);
        final boolean derechaAnterior = openedRight.get(position);
        float destino = 0;
        // The target is the opposite state when swap is set and the current state otherwise. A
        // closed row with swap and swapRight true goes to posicionAbierta(true), and an open row
        // with swap goes to 0.
        if (abierta != swap) {
            destino = posicionAbierta(swap ? swapRight : derechaAnterior);
        }
        // State is written when the animation starts, not when it ends, so a rebind or a new
        // gesture during the slide already sees the new state.
        if (swap) {
            opened.put(position, !abierta);
            if (!abierta) {
                openedRight.put(position, swapRight);
            }
        }
        view.animate().translationX(destino).setDuration(animationTime).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Callbacks fire only on a real change, and a spring-back reports nothing.
                // onClosed receives the side the row was open to, read before the state changed.
                if (swap) {
                    if (abierta) {
                        swipeListView.onClosed(position, derechaAnterior);
                    } else {
                        swipeListView.onOpened(position, openedRight.get(position));
                    }
                }
            }
        });
    }
}
