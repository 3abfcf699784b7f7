package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quanorix.ems2.R;
import com.quanorix.ems2.gui.common.controllers.ActionButton;

/**
 * The header above the page: its title, the back action, the header actions (help and the like)
 * and the busy and attention marks. Actions go to the page set through setPage.
 */
public class PageTitle implements View.OnClickListener
{
	public enum State
	{
		DEFAULT,
		EDIT_ITEM,
		SELECTING_ITEMS
	}

	private TextView titleView;
	private View backView;
	private ViewGroup actionsView;
	private View busyView;
	private View attentionView;

	private ViewStyles.ActionListener page;
	private AccessAuthorizer authorizer;
	private State state = State.DEFAULT;
	private ViewStyles.ButtonStyle buttonStyle = ViewStyles.ButtonStyle.STANDARD;
	private boolean backEnabled = true;
	private boolean menuVisible = true;
	private boolean defaultButtons = true;
	private boolean locked;
	private boolean navigationEnabled = true;

	public PageTitle()
	{
	}

	/**
	 * Looks up the header views in the given layout; a header view the layout lacks is left out.
	 */
	public void bindView(View root)
	{
		titleView = (TextView) root.findViewById(R.id.page_title);
		backView = root.findViewById(R.id.page_title_back);
		actionsView = (ViewGroup) root.findViewById(R.id.page_title_actions);
		busyView = root.findViewById(R.id.page_title_busy);
		attentionView = root.findViewById(R.id.page_title_attention);

		if (backView != null)
		{
			backView.setOnClickListener(this);
		}
		setBusy(false);
		setAttentionRequired(false);
		updateBackView();
	}

	/**
	 * Makes the page the receiver of the header actions. A new page starts with an empty header.
	 */
	public void setPage(ViewStyles.ActionListener aPage)
	{
		if (aPage != page)
		{
			page = aPage;
			state = State.DEFAULT;
			locked = false;
			navigationEnabled = true;
			defaultButtons = true;
			menuVisible = true;
			clearActions();
			setBusy(false);
			setAttentionRequired(false);
			updateBackView();
		}
	}

	public void setTitle(int resId)
	{
		if (titleView != null)
		{
			if (resId != 0)
			{
				titleView.setText(resId);
			}
			else
			{
				titleView.setText(null);
			}
		}
	}

	public void setHeader(String header)
	{
		if (titleView != null)
		{
			titleView.setText(header);
		}
	}

	public String getHeader()
	{
		return (titleView != null && titleView.getText() != null) ? titleView.getText().toString() : null;
	}

	public State getState()
	{
		return state;
	}

	public void setState(State aState)
	{
		state = aState;
	}

	/**
	 * Runs the action of the given code as if its header button was used.
	 */
	public void fireButton(int code)
	{
		if (page != null)
		{
			page.onAction(code);
		}
	}

	/**
	 * A code sent by the page to its header is handled as that header action.
	 */
	public void handleMessage(int code)
	{
		fireButton(code);
	}

	public void setBackEnabled(boolean enabled)
	{
		backEnabled = enabled;
		updateBackView();
	}

	public boolean isBackEnabled()
	{
		return backEnabled && navigationEnabled && !locked;
	}

	/**
	 * While navigation is off, the page can't be left through the header's back action.
	 */
	public void setNavigationEnabled(boolean enabled)
	{
		navigationEnabled = enabled;
		updateBackView();
	}

	/**
	 * A locked header offers neither back nor actions until the next page.
	 */
	public void setLocked(boolean aLocked)
	{
		locked = aLocked;
		updateBackView();
		if (actionsView != null)
		{
			updateActionsView();
		}
	}

	/**
	 * Adds the header actions; disabled ones are shown but do nothing.
	 */
	public void addAction(MenuActions actions, boolean enabled)
	{
		if (actionsView == null)
		{
			return;
		}
		for (ActionButton action : actions.getActions())
		{
			if (actionsView.findViewWithTag(action) != null || findAction(action.getCode()) != null)
			{
				continue;
			}
			Button button = new Button(actionsView.getContext());
			button.setId(View.NO_ID);
			button.setTag(action);
			if (action.getLabel() != 0)
			{
				button.setText(action.getLabel());
			}
			if (action.getIcon() != 0)
			{
				button.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), 0, 0, 0);
			}
			button.setEnabled(enabled);
			button.setOnClickListener(this);
			actionsView.addView(button);
		}
		updateActionsView();
	}

	/**
	 * Replaces the header actions.
	 */
	public void setButtons(MenuActions actions)
	{
		clearActions();
		addAction(actions, true);
	}

	public void setDefaultButtons(boolean aDefaultButtons)
	{
		defaultButtons = aDefaultButtons;
		updateActionsView();
		updateBackView();
	}

	public void setButtonStyle(ViewStyles.ButtonStyle style)
	{
		buttonStyle = style;
	}

	public ViewStyles.ButtonStyle getButtonStyle()
	{
		return buttonStyle;
	}

	public void setMenuVisible(boolean visible)
	{
		menuVisible = visible;
		updateActionsView();
	}

	public void setAuthorizeAccess(AccessAuthorizer aAuthorizer)
	{
		authorizer = aAuthorizer;
	}

	public void setBusy(boolean busy)
	{
		if (busyView != null)
		{
			busyView.setVisibility(busy ? View.VISIBLE : View.GONE);
		}
	}

	public void setAttentionRequired(boolean attentionRequired)
	{
		if (attentionView != null)
		{
			attentionView.setVisibility(attentionRequired ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == backView)
		{
			if (isBackEnabled())
			{
				fireButton(ActionButton.BACK_BUTTON);
			}
			return;
		}
		Object tag = view.getTag();
		if (tag instanceof ActionButton && !locked)
		{
			final ActionButton action = (ActionButton) tag;
			AccessLevel level = action.getAccessRight();
			if (authorizer != null && level != null && level != AccessLevel.EVERYONE && PasswordSettings.isAuthorizationRequiredForSession(level))
			{
				authorizer.authorizeAccess(level, new AccessAuthorizer.Callback()
				{
					@Override
					public void onAccessGranted()
					{
						fireButton(action.getCode());
					}
				});
			}
			else
			{
				fireButton(action.getCode());
			}
		}
	}

	private View findAction(int code)
	{
		if (actionsView != null)
		{
			for (int i = 0; i < actionsView.getChildCount(); i++)
			{
				Object tag = actionsView.getChildAt(i).getTag();
				if (tag instanceof ActionButton && ((ActionButton) tag).getCode() == code)
				{
					return actionsView.getChildAt(i);
				}
			}
		}
		return null;
	}

	private void clearActions()
	{
		if (actionsView != null)
		{
			actionsView.removeAllViews();
		}
		updateActionsView();
	}

	private void updateActionsView()
	{
		if (actionsView != null)
		{
			boolean visible = defaultButtons && !locked && actionsView.getChildCount() > 0;
			actionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private void updateBackView()
	{
		if (backView != null)
		{
			backView.setVisibility(isBackEnabled() && defaultButtons ? View.VISIBLE : View.GONE);
		}
	}
}
