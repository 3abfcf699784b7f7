package unnamed;

/**
 * The number of applications with unresolved permissions of one permission category.
 */
public class CategoryCount {

    private final int category;
    private int count;

    public CategoryCount(int category) {
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
