/*
 * Base for pages that report fragment clicks to one optional ResultListener, with the clicked id
 * as the result. The premium and detach hooks do nothing here.
 */
package unnamed;

public abstract class BasePage2 implements Page, LicensedFragment.FragmentClickListener
{
	public static interface ResultListener
	{
		void onResult(Page page, Object data);
	}

	private ResultListener listener;

	public void setListener(ResultListener listener)
	{
		this.listener = listener;
	}

	protected void notifyListener(Object result)
	{
		// With no listener set, results are dropped.
		if (this.listener != null) {
			this.listener.onResult(this, result);
		}
	}

	@Override
	public void onPremiumRequired()
	{
	}

	@Override
	public void onItemClicked(int clickedId)
	{
		notifyListener(clickedId);
	}

	@Override
	public void onDetach()
	{
	}
}
