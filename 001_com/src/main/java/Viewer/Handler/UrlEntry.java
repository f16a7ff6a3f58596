/*
 * Holds the action name and the URL a ShowUrlHandler opens; the URL getter is package-visible.
 */
package Viewer.Handler;

import java.net.URL;

public class UrlEntry {
    private String name;
    private URL url;

    public UrlEntry(String name, URL url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    final URL getUrl() {
        return url;
    }
}
