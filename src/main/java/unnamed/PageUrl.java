package unnamed;

/**
 * A page of a browser's history: its address, title and visit count.
 */
public class PageUrl {

    private final String url;
    private final String title;
    private final int visits;

    public PageUrl(String url, String title, int visits) {
        this.url = url;
        this.title = title;
        this.visits = visits;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public int getVisits() {
        return visits;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof PageUrl) && url.equals(((PageUrl) o).url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
