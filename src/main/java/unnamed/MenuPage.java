/*
 * Abstract page that turns views in its layout into menu items and keeps them in a list so that
 * page-wide events reach each item. Subclasses call the add methods from onContentViewCreated, and
 * every add overload ends in addItemFull, which picks the item type from the view's children and
 * binds it. License changes, click and event listeners, access authorizers and access refreshes
 * are then passed to every item in the list. findItem and its typed variants look items up by id.
 */
package unnamed;

import android.view.View;

import com.quanorix.ems2.R;

import java.util.LinkedList;

@LogLevel(level = 128)
public abstract class MenuPage extends BasePage3 {
    /**
     * Items are kept in the order added; findItem returns the first match, so with a duplicate id
     * the earliest item wins.
     */
    private LinkedList<StatusView> menuItems = new LinkedList<>();

    /**
     * The shorter overloads pass 0 for a missing icon or description resource, false for premium
     * and EVERYONE for access.
     */
    protected void addItem(View view, int title) {
        addItemWithIcon(view, title, 0);
    }

    protected void addItemWithIcon(View view, int title, int icon) {
        addItemWithTitle(view, title, icon, 0);
    }

    protected void addItemForAccess(View view, int title, int icon, AccessLevel access) {
        addItemFull(view, title, icon, 0, false, access);
    }

    protected void addItemWithPremium(View view, int title, int icon, boolean premium) {
        addItemFull(view, title, icon, 0, premium, AccessLevel.EVERYONE);
    }

    protected void addItemWithTitle(View view, int title, int icon, int description) {
        addItemFull(view, title, icon, description, false, AccessLevel.EVERYONE);
    }

    protected void addItemWithPremiumTitle(View view, int title, int icon, int description, boolean premium) {
        addItemFull(view, title, icon, description, premium, AccessLevel.EVERYONE);
    }

    // The item type is chosen by the child views present in the item layout
    protected void addItemFull(View v, int title, int icon, int description, boolean premium, AccessLevel access) {
        StatusView item;
        // The checks run in this order and the first child id found decides, so a view with both a
        // star and a status child becomes a StarItem; a plain StatusView is the fallback.
        if (v.findViewById(R.id.menu_item_star) != null) {
            item = new StarItem();
        } else if (v.findViewById(R.id.menu_item_detail_layout) != null) {
            item = new DetailItem();
        } else if (v.findViewById(R.id.menu_item_enabled) != null) {
            item = new ItemEvent();
        } else if (v.findViewById(R.id.menu_item_status) != null) {
            item = new TitleTarget();
        } else {
            item = new StatusView();
        }
        item.bindView(v);
        item.setTitleRes(title);
        item.setIconRes(icon);
        item.setRequiredPremiumMode(premium);
        item.setDescriptionRes(description);
        item.setAccessRight(access);

        menuItems.add(item);
    }

    @Override
    public void onLicenseTypeChanged(LicenseManager.LicenseType licenseType, boolean trial) {
        super.onLicenseTypeChanged(licenseType, trial);

        for (StatusView item : menuItems) {
            item.onLicenseTypeChanged(licenseType, trial);
        }
    }

    /**
     * Linear scan over the items; returns null when no item has the id.
     */
    public StatusView findItem(int id) {
        for (StatusView item : menuItems) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The typed finders cast without checking, so asking for the wrong item type throws
     * ClassCastException; an unknown id returns null, because casting null succeeds.
     */
    public TitleTarget findStatusItem(int id) {
        return (TitleTarget) findItem(id);
    }

    public StarItem findStarItem(int id) {
        return (StarItem) findItem(id);
    }

    public DetailItem findDetailItem(int id) {
        return (DetailItem) findItem(id);
    }

    public ItemEvent findEnabledItem(int id) {
        return (ItemEvent) findItem(id);
    }

    /**
     * Listeners set here reach only items already in the list, so call this after
     * onContentViewCreated has added them.
     */
    public void setClickListener(FragmentClickListener onFragmentClickListener) {
        for (StatusView item : menuItems) {
            item.setOnFragmentClickLissener(onFragmentClickListener);
        }
    }

    /**
     * Only ItemEvent items take an event listener; all other items are skipped.
     */
    public void setEventListener(ItemEvent.EventListener eventListener) {
        for (StatusView item : menuItems) {
            if (item instanceof ItemEvent) {
                ((ItemEvent) item).setEventListener(eventListener);
            }
        }
    }

    @Override
    public void setAuthorizeAccess(AccessAuthorizer authorizer) {
        super.setAuthorizeAccess(authorizer);
        for (StatusView item : menuItems) {
            item.setAuthorizeAccess(authorizer);
        }
    }

    @Override
    public void refreshAccessRights() {
        super.refreshAccessRights();

        for (StatusView item : menuItems) {
            // Each item's flag is recomputed from its own access level against the current
            // session, so items added with different levels can end up with different
            // requirements.
            item.setAuthorizationRequired(PasswordSettings.isAuthorizationRequiredForSession(item.getAccessRight()));
        }
    }
}
