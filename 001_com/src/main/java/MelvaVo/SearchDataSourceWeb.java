package MelvaVo;

import StringUtilities.StringEncoder;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.patientsearch.client.search.AppletSearchClient;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationLoader;
import com.syrobex.viewer.patientsearch.client.search.SeriesMoverClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Search configuration for web database searches.
 */
public class SearchDataSourceWeb extends SearchFormConfig {
    /**
     * Fixed path; the full search URL is this path plus the suffix.
     */
    private final String SEARCH_PATH = "/InteleBrowser/InteleBrowser.Search";
    private SessionIdProvider sessionIdProvider;
    private URL baseUrl;

    public SearchDataSourceWeb(String title, SessionIdProvider sessionIdProvider, URL baseUrl) {
      super(title);
      this.sessionIdProvider = sessionIdProvider;
      this.baseUrl = baseUrl;
    }

    /**
     * Leaves all fields null, so getSessionId throws until a provider is set.
     */
    protected SearchDataSourceWeb() {}

    public void setUsername(String username) {
      // The username is stored as the title, and buildQueryString reads it back from there.
      title = username;
    }

  /**
   * The organizations (site codes) the user may search, as set in the filter values from the
   * user's accessible sites; empty when none were set.
   */
  public List getOrganizations() {
    return hasFilterValues() ? getFilterValues() : new ArrayList();
  }

  /**
   * @return String representation of the sessionId being sent to the pacsServer
   */
  public String getSessionId() {
    return sessionIdProvider.getSessionId();
  }

  /**
   * @return the URL to the server. ie http://foo/
   */
  public URL getBaseUrl() {
    return baseUrl;
  }

  public void setBaseUrl(URL baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
     * Build a complete search URL for the given suffix, relative to the base URL.
     * @param suffix to be appended to the search path in order to complete this url.  ie. "?a=b&c=d"
     * @return web URL, or null if there is no filter or no base URL.
     */
    public URL buildSearchUrl(String suffix) {
      // Without a filter no URL is built, even when baseUrl is set.
      if (getFilter() == null) {
        return null;
      }
      return resolveUrl(SEARCH_PATH + suffix);
    }

  /**
   * Build a complete URL for the given suffix, using the SeriesMover servlet path from getFileSettings().
   * @param suffix to be appended to the base path in order to complete this url.  ie. "?a=b&c=d"
   * @return web URL, or null if there is no filter or no base URL.
   */
  public URL buildUrl(String suffix) {
    if (getFilter() == null) {
      return null;
    }
    String basePath = getFileSettings().getSeriesMoverServletUrl();
    return resolveUrl(basePath + suffix);
  }

    private URL resolveUrl(String fullSuffix) {
      if (baseUrl == null) {
        return null;
      }
      try {
          // Resolved against baseUrl, so a suffix starting with "/" replaces the base URL's path.
          return new URL(baseUrl, fullSuffix);
      } catch (MalformedURLException e) {
          DebugUtilities.printException(
            "Error creating URL with suffix '" + fullSuffix + "' from baseUrl [" + baseUrl.toString() + "]", e);
          // Errors are logged and turned into null, so callers must check for null.
          return null;
      }
    }

    public SearchClient createClient() {
        return new AppletSearchClient(this);
    }

    public SeriesLocationLoader createResultsHandler() {
        return new SeriesMoverClient(this);
    }

    public String getServerName() {
        return getFileSettings().getSourceName();
    }

    public String buildQueryString() {
        StringBuffer queryString = new StringBuffer();

        // Both values are URL-encoded as ISO-8859-1; a null session id reaches the encoder
        // unchecked.
        queryString.append("?UserName=" + StringEncoder.urlEncodeISO_8859_1(getTitle(), DebugManager.getDefault()));
        queryString.append("&SID=" + StringEncoder.urlEncodeISO_8859_1(getSessionId(), DebugManager.getDefault()));

        return queryString.toString();
    }
}
