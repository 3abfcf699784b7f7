/*
 * Holds one list item: an id, title and subtitle text, the product name and an optional selected
 * index. The resource-id constructor resolves title and subtitle strings when it runs, while the
 * string constructor leaves the subtitle null. Both constructors fill the product name from the
 * full product name resource.
 */
package unnamed;

import com.quanorix.ems2.R;

public class ItemInfo {
    private int id;
    private String title;
    private String subtitle;
    private String productName;
    /**
     * -1 marks no selection; hasSelectedIndex compares against it, so setSelectedIndex(-1) clears
     * the selection.
     */
    private int selectedIndex = -1;

    public ItemInfo(int id, int title, int info) {
        this.id = id;
        this.title = AppResources.getString2(title);
        this.subtitle = AppResources.getString2(info);
        this.productName = AppResources.getString2(R.string.full_product_name);
    }

    public ItemInfo(int id, String title) {
        this.id = id;
        this.title = title;
        this.productName = AppResources.getString2(R.string.full_product_name);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public boolean hasSelectedIndex() {
        return this.selectedIndex != -1;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return this.productName;
    }
}
