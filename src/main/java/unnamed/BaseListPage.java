package unnamed;

import android.view.View;

import com.quanorix.ems2.gui.common.controllers.ActionButton;

import java.util.List;

/**
 * Page over a list of items. A tap opens the item through the item listener; a long press begins
 * the selection with its item. While items are being selected a tap only changes the selection, and
 * the header offers edit for one selected item and delete for any. DONE_BUTTON and a delete end the
 * selection.
 */
public abstract class BaseListPage<T> extends ModulePage implements ListController.ItemPickerListener<T>, View.OnLongClickListener
{
	public interface ItemListener<T>
	{
		void onItemOpened(T item);
	}

	private ListPicker<T> list;
	private ItemListener<T> itemListener;
	private int visibleActions;

	public void setList(ListPicker<T> list)
	{
		this.list = list;
		list.setLongClickListener(this);
	}

	public ListPicker<T> getListController()
	{
		return list;
	}

	public void setItemListener(ItemListener<T> itemListener)
	{
		this.itemListener = itemListener;
	}

	/**
	 * Sets the header actions shown while no items are being selected, as a mask of ActionButton
	 * codes.
	 */
	public void setVisibleActions(int actions)
	{
		visibleActions = actions;
		updateActions();
	}

	public void setProgressVisible(boolean visible)
	{
		getFragment().getPageHost().setBusy(visible);
	}

	@Override
	public void onItemTapped(T item, View view)
	{
		if (isSelecting())
		{
			updateActions();
		}
		else
		{
			list.setSelectedItem(item);
			if (itemListener != null)
			{
				itemListener.onItemOpened(item);
			}
		}
	}

	@Override
	public boolean onLongClick(View row)
	{
		list.setSelectionEnabled(true);
		list.setSelectedItem(list.getItems().get(list.getViewHolder(row).getPosition()));
		getFragment().getPageHost().setState(PageTitle.State.SELECTING_ITEMS);
		updateActions();
		return true;
	}

	@Override
	public void onAction(int action)
	{
		if (action == ActionButton.DONE_BUTTON || action == ActionButton.DELETE_BUTTON)
		{
			list.setSelectionEnabled(false);
			getFragment().getPageHost().setState(PageTitle.State.DEFAULT);
			updateActions();
		}
		super.onAction(action);
	}

	private boolean isSelecting()
	{
		return getFragment() != null && getFragment().getPageHost().getState() == PageTitle.State.SELECTING_ITEMS;
	}

	private void updateActions()
	{
		if (getFragment() == null)
		{
			return;
		}
		int mask = visibleActions;
		if (isSelecting())
		{
			List<T> selected = list.getSelectedItems();
			mask = ActionButton.DONE_BUTTON;
			if (selected.size() == 1)
			{
				mask |= ActionButton.EDIT_BUTTON;
			}
			if (!selected.isEmpty())
			{
				mask |= ActionButton.DELETE_BUTTON;
			}
		}
		if (hasHelpPage())
		{
			mask |= ActionButton.HELP_BUTTON;
		}
		getFragment().getPageHost().setButtons(MenuActions.create(mask));
	}
}
