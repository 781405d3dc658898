package app.wheel.loop;

/**
 * SelectedItemNotifier passes LoopView.getSelectedItem() as the index.
 */
public interface ItemSelectedListener {
    /**
     * callback when item selected
     *
     * @param index item position
     */
    void onItemSelected(int index);
}
