package unnamed;

/**
 * A view bound to an entity. The direction says which side is copied onto the other.
 */
public abstract class DataBoundView {

    public static class ItemViewHolder {
        public static final int EntityToView = 0;
        public static final int ViewToEntity = 1;
    }

    public void setDirection(int direction) {
        if (direction == ItemViewHolder.ViewToEntity) {
            readFromView();
        } else {
            writeToView();
        }
    }

    protected abstract void readFromView();

    protected abstract void writeToView();
}
