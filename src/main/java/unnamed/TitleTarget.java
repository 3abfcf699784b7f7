package unnamed;

/**
 * A menu item whose detail line shows a value, such as the current choice of a picker opened
 * from it.
 */
public class TitleTarget extends StatusView {

	public void setDetailText(String text) {
		setDetail(text);
	}

	/**
	 * Shows a status text resource in the detail line; zero hides it.
	 */
	public void setStatus(int resId) {
		setDescriptionRes(resId);
	}

	/**
	 * A picker opened from this item reports its choice under the item's id.
	 */
	public int getPickerId() {
		return getItemId();
	}
}
