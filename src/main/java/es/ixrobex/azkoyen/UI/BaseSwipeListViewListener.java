/*
 * Gives each SwipeListViewListener callback an empty body, so a subclass overrides only the events
 * it cares about. The one callback with a result returns -1, the value SwipeListView names
 * SWIPE_MODE_DEFAULT.
 */
package es.ixrobex.azkoyen.UI;

/**
 * Listener de SwipeListView sin acciones: se sobreescriben solo los eventos que interesan
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

    /**
     * -1: la fila usa el modo de deslizamiento de la lista
     */
    @Override
    public int onChangeSwipeMode(int position) {
        // SwipeListView.changeSwipeMode passes this value on, and prepararGesto in
        // SwipeListViewTouchListener then replaces it with the list-wide swipeMode read from the
        // layout attributes.
        return -1;
    }

    @Override
    public void onChoiceChanged(int position, boolean selected) {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickBackView(int position) {
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onChoiceEnded() {
    }

    @Override
    public void onChoiceStarted() {
    }

    @Override
    public void onFirstListItem() {
    }

    @Override
    public void onLastListItem() {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onMove(int position, float x) {
    }
}
