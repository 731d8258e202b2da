package MelnoRa;

/** Appends URL-encoded query parameters to a URL. */
public class UrlBuilder {
    private final StringBuilder url;

    public UrlBuilder(String url) {
        this.url = new StringBuilder(url);
    }

    public void addParam(String name, String value) {
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(StringUtil.urlEncode(name)).append('=')
            .append(StringUtil.urlEncode(value));
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
