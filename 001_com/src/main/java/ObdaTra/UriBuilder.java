package ObdaTra;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A convenience class to help build URIs from a base URL,
 * a path and optional query parameters.
 * <br/>
 * Typical use:
 * <pre>
 * UriBuilder builder = new UriBuilder("http://host.example", "/");
 * builder.addParameter("arg1", "value1");
 * builder.addParameter("arg2", "value2");
 * String uri = builder.getUriString();
 *
 * // or for a URL object:
 * URL url = builder.getUrl();
 * </pre>
 */
//==========================================================
public class UriBuilder {
//==========================================================

//==========================================================
// private
//==========================================================

	private final String mBaseUri;
	private final String mPath;
	private final List mParameters = new ArrayList();

//==========================================================
// public constructors
//==========================================================

	/**
	 * Empty constructor sets base URI and path to null.
	 */
	//----------------------------------------------------------
	public UriBuilder() {
	//----------------------------------------------------------
		this((String)null, null);
	}

	/**
	 * Constructor sets the base URI to null, and the path to
	 * specified argument.
	 * @param path the path
	 */
	//----------------------------------------------------------
	public UriBuilder(String path) {
	//----------------------------------------------------------
		this((String)null, path);
	}

	/**
	 * Constructor.
	 * @param base the base URL
	 * @param path the path
	 */
	//----------------------------------------------------------
	public UriBuilder(URL base, String path) {
	//----------------------------------------------------------
		this(base.toString(), path);
	}

	/**
	 * Constructor.
	 * @param base the base URI
	 * @param path the path
	 */
	//----------------------------------------------------------
	public UriBuilder(URI base, String path) {
	//----------------------------------------------------------
		this(base.toString(), path);
	}

	/**
	 * Constructor.
	 * @param baseUri the base uri string
	 * @param path the path
	 */
	//----------------------------------------------------------
	public UriBuilder(String baseUri, String path) {
	//----------------------------------------------------------
		mBaseUri = baseUri;
		mPath = path;
	}

//==========================================================
// public methods
//==========================================================

	/**
	 * Adds arbitrary number of name-value pairs.
	 * @param params an array of name-value pairs; must be
	 * an even number of parameters
	 */
	//----------------------------------------------------------
	public void addParameters(Object... params) {
	//----------------------------------------------------------
		// must be an even number of args
		assert (params.length % 2 == 0) : "Array must be name value pairs";
		for (int i = 0; i < params.length; i += 2) {
			String name = (String)params[i];
			Object value = params[i + 1];
			addParameter(name, value);
		}
	}

	/**
	 * Adds a single parameter.
	 * @param name the parameter name
	 * @param value the parameter value
	 */
	//----------------------------------------------------------
	public void addParameter(String name, Object value) {
	//----------------------------------------------------------
		if (name == null) {
			throw new NullPointerException("null parameter name passed");
		}
		if (value == null) {
			throw new NullPointerException("null value for parameter '"
				+ name + "'");
		}
		String nameEsc;
		String valueEsc;
		try {
			nameEsc = URLEncoder.encode(name, "UTF-8");
			valueEsc = URLEncoder.encode(value.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(
				"URLEncoder.encode() couldn't handle UTF-8 encoding", e);
		}
		mParameters.add(new String[] { nameEsc, valueEsc });
	}

	/**
	 * @return the query part of the URI
	 */
	//----------------------------------------------------------
	public String getQuery() {
	//----------------------------------------------------------
		if (mParameters.size() == 0) {
			return null;
		}
		StringBuffer qstring = new StringBuffer();
		for (int i=0; i<mParameters.size(); i++) {
			String[] args = (String [])mParameters.get(i);
			qstring.append(args[0]);
			qstring.append("=");
			qstring.append(args[1]);
			if (i < mParameters.size()-1) {
				qstring.append("&");
			}
		}
		return qstring.toString();
	}

	/**
	 * @return the full URI as string including query parameters
	 */
	//----------------------------------------------------------
	public String getUriString() {
	//----------------------------------------------------------
		StringBuffer buffer = new StringBuffer();
		if (mBaseUri != null) buffer.append(mBaseUri);
		if (mPath != null) buffer.append(mPath);
		String query = getQuery();
		if (query != null) buffer.append('?').append(query);
		return buffer.toString();
	}

	/**
	 * @return the full URI as URI object including query parameters
	 */
	//----------------------------------------------------------
	public URI getUri() {
	//----------------------------------------------------------
		try {
			return new URI(getUriString());
		} catch (URISyntaxException e) {
			throw new RuntimeException("Error creating URI object", e);
		}
	}

	/**
	 * @return the full URI as URL object including query parameters
	 */
	//----------------------------------------------------------
	public URL getUrl() {
	//----------------------------------------------------------
		if (mBaseUri == null) {
			throw new IllegalStateException("cannot get URL object when base URL is null");
		}
		try {
			String query = getQuery();
			URL baseUrl = new URL(mBaseUri);
			if (query == null) {
				return new URL(baseUrl, mPath);
			} else {
				return new URL(baseUrl, mPath + "?" + query);
			}
		} catch (MalformedURLException e) {
			throw new RuntimeException("Error creating URL object", e);
		}
	}


	//----------------------------------------------------------
	@Override
	public String toString() {
	//----------------------------------------------------------
		return getUriString();
	}

}
//==========================================================
