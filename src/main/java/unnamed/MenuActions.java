package unnamed;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The header actions named by a mask of ActionButton codes, in the order of their bits from the
 * highest.
 */
public class MenuActions
{
	private final List<ActionButton> actions = new ArrayList<ActionButton>();

	private MenuActions()
	{
	}

	public static MenuActions create(int mask)
	{
		MenuActions result = new MenuActions();
		for (int bit = 31; bit >= 0; bit--)
		{
			int code = 1 << bit;
			if ((mask & code) != 0)
			{
				result.actions.add(new ActionButton(code, 0, getLabel(code)));
			}
		}
		return result;
	}

	public List<ActionButton> getActions()
	{
		return actions;
	}

	private static int getLabel(int code)
	{
		switch (code)
		{
		case ActionButton.HELP_BUTTON:
			return R.string.menu_help;
		case ActionButton.CANCEL_BUTTON:
		case ActionButton.BACK_BUTTON:
			return R.string.common_cancel;
		case ActionButton.DONE_BUTTON:
			return R.string.common_ok;
		case ActionButton.ADD_BUTTON:
			return R.string.common_add;
		case ActionButton.EDIT_BUTTON:
			return R.string.common_edit;
		case ActionButton.DELETE_BUTTON:
			return R.string.common_delete;
		default:
			return 0;
		}
	}
}
