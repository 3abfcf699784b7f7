package unnamed;

import android.net.Uri;

/**
 * The parts of a URL; a URL without a scheme is read as http.
 */
public class ParsedUrl {

    private final String scheme;
    private final String host;

    private ParsedUrl(String scheme, String host) {
        this.scheme = scheme;
        this.host = host;
    }

    public static ParsedUrl parse(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + url);
        }
        return new ParsedUrl(uri.getScheme(), uri.getHost() != null ? uri.getHost() : "");
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }
}
