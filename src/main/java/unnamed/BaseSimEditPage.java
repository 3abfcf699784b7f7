package unnamed;

/**
 * Editor page for one item of a stored list. The subclass gives the editor as its controller and
 * fills it in onItemShown each time an item is shown.
 */
public abstract class BaseSimEditPage extends BaseEditorFragment implements SwipeablePageFragment.PageChangeListener
{
    @Override
    public abstract BasePage3 getController();

    @Override
    public Editor getEditor()
    {
        return (Editor) getController();
    }

    /**
     * Only the settled notice shows the item; the early one during a swipe is skipped.
     */
    @Override
    public void onPageSelected(int newPosition, boolean uiUpdate)
    {
        if (!uiUpdate)
        {
            onItemShown(newPosition, false);
        }
    }

    /**
     * Called when the item at the position is shown; the buttons follow the editor mode.
     */
    public void onItemShown(int position, boolean close)
    {
        updateButtons();
    }
}
