package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that only needs to know that the text changed.
 */
public abstract class TextChangeWatcher implements TextWatcher {

	public abstract void onTextChanged();

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable text) {
		onTextChanged();
	}
}
