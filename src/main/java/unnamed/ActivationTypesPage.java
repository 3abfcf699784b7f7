/*
 * Activation-type menu page: setItems splits MenuItems by category into three sections, each shown
 * with its own non-scrolling ListPicker and colored header, or hidden when empty. The page binds
 * each row itself through bindItem and forwards row taps to an ItemClickListener via onItemTapped.
 * Separately, setLicenseInfo fills a license summary (type text and expiration line),
 * setInfoVisible reveals one info panel, and hideDates hides the summary. All view fields are
 * looked up in onContentViewCreated, so setItems, setLicenseInfo, setInfoVisible and hideDates
 * must run after it.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quanorix.ems2.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Wizard content page for selecting activation type
 */
public class ActivationTypesPage extends BasePage3 implements
        ListController.ItemBinder<MenuItem>, ListController.ItemPickerListener<MenuItem> {

    /**
     * listener for user item selection
     */
    public interface ItemClickListener {
        /**
         * Receives the MenuItem of a tapped row; called only when a listener has been set.
         */
        void onItemClick(MenuItem item);
    }

    /**
     * Section containers, each holding a header TextView and a list_layout container; sectionView
     * picks one by category.
     */
    private View newLicenseSection;
    private View existingLicenseSection;
    private View othersSection;

    /**
     * License summary views written by setLicenseInfo and hidden by hideDates.
     */
    private TextView licenseType;
    private TextView expirationDate;

    /**
     * Info panels; setInfoVisible makes one visible per call and never hides any, so repeated
     * calls with different inputs can leave several shown.
     */
    private View noLicenseInfo;
    private View premiumInfo;
    private View freeInfo;
    private View trialInfo;


    /**
     * Null until setListener is called; taps before that are dropped.
     */
    private ItemClickListener listener;

    public ActivationTypesPage() {
        setLayoutId(R.layout.activation_page_activation_types);
    }

    @Override
    public void onContentViewCreated(final View view) {
        super.onContentViewCreated(view);

        newLicenseSection = view.findViewById(R.id.activation_items_menu_new);
        existingLicenseSection = view.findViewById(R.id.activation_items_menu_existing);
        othersSection = view.findViewById(R.id.activation_items_menu_others);

        licenseType = (TextView) view.findViewById(R.id.license_type);
        expirationDate = (TextView) view.findViewById(R.id.expiration_date);

        noLicenseInfo = view.findViewById(R.id.activation_info_no_license);
        premiumInfo = view.findViewById(R.id.activation_info_premium);
        freeInfo = view.findViewById(R.id.activation_info_free);
        trialInfo = view.findViewById(R.id.activation_info_trial);


        // Passes this page as the click handler for the three info links.
        ViewUtils.setClickListener(view, R.id.activation_info_no_license_link, this);
        ViewUtils.setClickListener(view, R.id.activation_info_premium_link, this);
        ViewUtils.setClickListener(view, R.id.activation_info_free_link, this);


        setInfoText(view, R.id.activation_info_no_license_link, R.string.customization_activation_info_no_license);
        setInfoText(view, R.id.activation_info_premium_link, R.string.customization_activation_info_premium);
        setInfoText(view, R.id.activation_info_free_link, R.string.customization_activation_info_no_license);
    }

    /**
     * Skips silently when the layout lacks the link view, so a layout without a given info link
     * still works.
     */
    private void setInfoText(View view, int resLink, int resText) {
        TextView infoText = (TextView)view.findViewById(resLink);
        if(infoText != null) {
            TileUtils.setLinkText(infoText, AppResources.getString2(resText));
        }
    }

    /**
     * Builds a fresh ListPicker on each call, with this page as both row binder and tap listener;
     * full height and no scrolling make the section show every row rather than scroll on its own.
     */
    private void bindMenuList(final View parent, List<MenuItem> items) {
        ListPicker<MenuItem> menu = new ListPicker<MenuItem>(R.layout.menu_item_status_no_divider, this);
        menu.setContainer(parent.findViewById(R.id.list_layout));
        menu.setDividersVisible(false);
        menu.setScrollable(false);
        menu.setFullHeight(true);
        menu.setListener((ListController.ItemPickerListener<MenuItem>) this);
        menu.setItems(items);
    }

    @Override
    public void bindItem(final MenuItem item, final View view, final ListController.ItemViewHolder holder) {
        // set name
        ViewUtils.setText3(view, R.id.menu_item_name, item.getName());

        // A status id of zero or less means no status, so the status view is set to GONE and takes
        // no space.
        final int statusResId = item.getStatusResId();
        // set status, if available
        if (statusResId > 0) {
            ViewUtils.setText2(view, R.id.menu_item_status, statusResId);
            view.findViewById(R.id.menu_item_status).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.menu_item_status).setVisibility(View.GONE);
        }

        // set icon
        view.findViewById(R.id.menu_item_icon).setBackgroundResource(item.getIconResId());
        RtlUtils.applyLayoutDirection(view);
    }

    /**
     * Ignores taps while no ItemClickListener is set.
     */
    @Override
    public void onItemTapped(final MenuItem item, final View view) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /**
     * registers listener for item selection
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the items into designated sections
     */
    public void setItems(List<MenuItem> items) {
        // Fresh lists on every call, so each call rebuilds all three sections from this list
        // alone.
        List<MenuItem> newLicenseItems = new LinkedList<MenuItem>();
        List<MenuItem> existingLicenseItems = new LinkedList<MenuItem>();
        List<MenuItem> othersItems = new LinkedList<MenuItem>();
        for (MenuItem item : items) {
            // Items whose category matches none of the cases are dropped, and a null category
            // throws NullPointerException at the switch. Example: categories NEW_LICENSE, OTHERS,
            // NEW_LICENSE give new=2, existing=0, others=1, so the existing-license section is
            // hidden.
            switch (item.getCategory()) {
                case NEW_LICENSE:
                    newLicenseItems.add(item);
                    break;

                case EXISTING_LICENSE:
                    existingLicenseItems.add(item);
                    break;

                case OTHERS:
                    othersItems.add(item);
                    break;
            }
        }

        // Every section is updated, empty ones included, so a section that had items before is
        // hidden when it now has none.
        showSection(MenuItem.MenuCategory.NEW_LICENSE, newLicenseItems);
        showSection(MenuItem.MenuCategory.EXISTING_LICENSE, existingLicenseItems);
        showSection(MenuItem.MenuCategory.OTHERS, othersItems);
    }

    /**
     * An empty list hides the section; a non-empty one shows it, rebinds its list and restyles its
     * header.
     */
    private void showSection(final MenuItem.MenuCategory menuCategory, List<MenuItem> items) {
        final View sectionView = sectionView(menuCategory);
        if (items.size() > 0) {
            sectionView.setVisibility(View.VISIBLE);
            bindMenuList(sectionView.findViewById(R.id.list_layout), items);
            styleHeader(sectionView, menuCategory);

        } else {
            sectionView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from the new-license section, so any category not listed falls back to it.
     */
    private View sectionView(final MenuItem.MenuCategory menuCategory) {
        View sectionView = newLicenseSection;
        switch (menuCategory) {
            case NEW_LICENSE:
                sectionView = newLicenseSection;
                break;

            case EXISTING_LICENSE:
                sectionView = existingLicenseSection;
                break;

            case OTHERS:
                sectionView = othersSection;
                break;
        }
        return sectionView;
    }

    /**
     * Defaults are the new-license color and text; the other two categories overwrite both before
     * they are applied.
     */
    private void styleHeader(final View sectionView, final MenuItem.MenuCategory menuCategory) {
        int headerBgRes = R.color.activation_header_new_license;
        int headerTextRes = R.string.activation_i_want_to_get;

        TextView header = (TextView) sectionView.findViewById(R.id.header);
        switch (menuCategory) {
            case NEW_LICENSE:
                // default settings
                break;

            case EXISTING_LICENSE:
                headerBgRes = R.color.activation_header_existing_license;
                headerTextRes = R.string.activation_i_have_a_license;
                break;

            case OTHERS:
                headerBgRes = R.color.activation_header_others_license;
                headerTextRes = R.string.activation_others;
                break;
        }
        header.setText(headerTextRes);
        header.setBackgroundResource(headerBgRes);
    }

    /**
     * Three cases: FREE shows the free-version text and no date; PREMIUM shows premium text plus
     * an expiration line that depends on the date and product settings; any other type, null
     * included, hides the type text and shows the expired status in the attention color.
     */
    public void setLicenseInfo(final LicenseManager.LicenseType licenseType, final Date licenseExpiration) {
        // show expiration date (no date for free license)

        if (licenseType == LicenseManager.LicenseType.FREE) {
            this.licenseType.setText(R.string.about_free_version);
            this.licenseType.setVisibility(View.VISIBLE);
            expirationDate.setVisibility(View.GONE);
            return;

        } else if (licenseType == LicenseManager.LicenseType.PREMIUM) {
            String expDate = AppResources.getString2(R.string.common_not_available);
            if (licenseExpiration != null) {
                expDate = DateFormatter.formatDate(licenseExpiration);
            }

            this.licenseType.setVisibility(View.VISIBLE);
            this.licenseType.setText(R.string.about_premium_version);

            // A PREMIUM license with no date is shown as expired in the attention color; with a
            // date, the will-expire line appears in gray only when the product info enables it.
            // Example: a date with showLicenseExpiration true shows the will-expire text, a space,
            // then the formatted date.
            if (licenseExpiration == null) {
                expirationDate.setText(AppResources.getString2(R.string.status_license_expired));
                expirationDate.setTextColor(AppResources.getColor2(R.color.text_attention_required));
                expirationDate.setVisibility(View.VISIBLE);

            } else if (ProductInfoProvider.getProductInfo().showLicenseExpiration) {
                expirationDate.setText(AppResources.getString2(R.string.about_will_expire) + " " + expDate);
                expirationDate.setTextColor(AppResources.getColor2(R.color.gray));
                expirationDate.setVisibility(View.VISIBLE);
            } else {
                expirationDate.setVisibility(View.GONE);
            }
            return;
        } else {
            this.licenseType.setVisibility(View.GONE);
            expirationDate.setText(AppResources.getString2(R.string.status_license_expired));
            expirationDate.setTextColor(AppResources.getColor2(R.color.text_attention_required));
            expirationDate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Trial takes priority: trial=true shows the trial panel whatever the type. Otherwise FREE,
     * PREMIUM or anything else, null included, picks the free, premium or no-license panel.
     */
    public void setInfoVisible(final LicenseManager.LicenseType licenseType, boolean trial) {
        if (trial) {
            trialInfo.setVisibility(View.VISIBLE);
        } else if (LicenseManager.LicenseType.FREE == licenseType) {
            freeInfo.setVisibility(View.VISIBLE);
        } else if (LicenseManager.LicenseType.PREMIUM == licenseType) {
            premiumInfo.setVisibility(View.VISIBLE);
        } else {
            noLicenseInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both summary views; a later setLicenseInfo call can show them again.
     */
    public void hideDates() {
        licenseType.setVisibility(View.GONE);
        expirationDate.setVisibility(View.GONE);
    }

}
