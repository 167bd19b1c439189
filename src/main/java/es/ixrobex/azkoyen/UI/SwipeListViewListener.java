package es.ixrobex.azkoyen.UI;

/**
 * Listener for swipe and choice events of a swipeable list view
 */
public interface SwipeListViewListener {

    /** Called when the user changes the choice mode
     * @param choiceMode one of ChoiceMode
     * @return The action(s) we want to apply depending on the new choice mode
     */
    int onChangeSwipeMode(int choiceMode);

    /** Called when the user makes a choice
     */
    void onChoiceChanged(int position, boolean selected);

    /** Called when the user clicks on the front view layout
     */
    void onClickFrontView(int position);

    /** Called when the user clicks on the back view layout
     */
    void onClickBackView(int position);

    /** Called when the front view is dismissed
     */
    void onDismiss(int[] reverseSortedPositions);

    /** Called when starts the opening animation
     */
    void onStartOpen(int position, int action, boolean right);

    /** Called when starts the closing animation
     */
    void onStartClose(int position, boolean right);

    /** Called when the front view is opened
     */
    void onOpened(int position, boolean toRight);

    /** Called when the front view is closed
     */
    void onClosed(int position, boolean fromRight);

    /** Called when the user choice finishes changing
     */
    void onChoiceEnded();

    /**
     * Called when the user choice starts changing
     */
    void onChoiceStarted();

    /**
     * Called when the first item of the list is reached.
     */
    void onFirstListItem();

    /**
     * Called when the last item of the list is reached.
     */
    void onLastListItem();

    /** Called when the list changes
     */
    void onListChanged();

    /** Called when the user is swiping
     */
    void onMove(int position, float x);
}
