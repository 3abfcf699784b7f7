package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.List;

/**
 * The first step of the start-up wizard: the licence agreement link, the language and country
 * pickers and the opt-in box.
 */
public class EulaView extends BasePage3 {
	private final ObjectPickerFragment<LocaleTags.LocaleTag> languagePicker = new ObjectPickerFragment<LocaleTags.LocaleTag>();
	private final ObjectPickerFragment<Countries.Country> countryPicker = new ObjectPickerFragment<Countries.Country>();

	private View languageRow;
	private TextView languageView;
	private TextView countryView;
	private CheckBox optInBox;

	private List<LocaleTags.LocaleTag> languages;
	private LocaleTags.LocaleTag language;
	private boolean languagesVisible = true;
	private List<Countries.Country> countries;
	private Countries.Country country;
	private boolean optInVisible;

	public EulaView() {
		setLayoutId(R.layout.eula_page);
	}

	@Override
	public void onContentViewCreated(View v) {
		v.findViewById(R.id.thank_you_for_choosing_eset).setOnClickListener(this);
		v.findViewById(R.id.show_eula_text).setOnClickListener(this);
		languageRow = v.findViewById(R.id.eula_language_row);
		languageView = (TextView) v.findViewById(R.id.eula_language);
		countryView = (TextView) v.findViewById(R.id.eula_country);
		optInBox = (CheckBox) v.findViewById(R.id.eula_opt_in);
		languageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				languagePicker.setupPicker(R.id.eula_language, R.string.eula_language, languages, language, view);
			}
		});
		countryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				countryPicker.setupPicker(R.id.eula_country, R.string.eula_country, countries, country, view);
			}
		});
		show();
	}

	public void setLanguages(List<LocaleTags.LocaleTag> languages, LocaleTags.LocaleTag selected,
			final ItemPickerFragment.ItemSelectListener<LocaleTags.LocaleTag> listener) {
		this.languages = languages;
		this.language = selected;
		languagesVisible = true;
		languagePicker.setOnItemSelectListener(new ItemPickerFragment.ItemSelectListener<LocaleTags.LocaleTag>() {
			@Override
			public void onItemSelected(int pickerId, LocaleTags.LocaleTag item) {
				language = item;
				show();
				if (listener != null) {
					listener.onItemSelected(pickerId, item);
				}
			}
		});
		show();
	}

	public void hideLanguages() {
		languagesVisible = false;
		show();
	}

	/**
	 * @param listener told of each country picked, may be null
	 */
	public void setCountries(List<Countries.Country> countries, Countries.Country selected,
			final ItemPickerFragment.ItemSelectListener<Countries.Country> listener) {
		this.countries = countries;
		this.country = selected;
		countryPicker.setOnItemSelectListener(new ItemPickerFragment.ItemSelectListener<Countries.Country>() {
			@Override
			public void onItemSelected(int pickerId, Countries.Country item) {
				country = item;
				show();
				if (listener != null) {
					listener.onItemSelected(pickerId, item);
				}
			}
		});
		show();
	}

	/**
	 * @return the code of the picked country, or an empty string when none is picked
	 */
	public String getSelectedCountry() {
		return country != null ? country.getCode() : "";
	}

	public void setOptInVisible(boolean visible) {
		optInVisible = visible;
		show();
	}

	public boolean isOptInChecked() {
		return optInBox != null && optInBox.isChecked();
	}

	private void show() {
		if (languageView == null) {
			return;
		}
		languageRow.setVisibility(languagesVisible ? View.VISIBLE : View.GONE);
		languageView.setText(language != null ? language.toString() : "");
		countryView.setText(country != null ? country.toString() : "");
		optInBox.setVisibility(optInVisible ? View.VISIBLE : View.GONE);
	}
}
