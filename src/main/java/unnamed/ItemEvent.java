package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.quanorix.ems2.R;

/**
 * A menu item with an on/off box; each change of the box is sent to the event listener with the
 * item's id and the new value.
 */
public class ItemEvent extends StatusView {
	private CompoundButton enabledBox;
	private EventListener eventListener;

	public interface EventListener {
		void onEvent(ItemEvent event);
	}

	@Override
	protected void onViewBound(View v) {
		enabledBox = (CompoundButton) v.findViewById(R.id.menu_item_enabled);
		if (enabledBox != null) {
			enabledBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View box) {
					EventListener listener = eventListener;
					if (listener != null)
						listener.onEvent(ItemEvent.this);
				}
			});
		}
	}

	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * The state of the box, or null when the item has none.
	 */
	public Boolean getValue() {
		return enabledBox != null ? Boolean.valueOf(enabledBox.isChecked()) : null;
	}
}
