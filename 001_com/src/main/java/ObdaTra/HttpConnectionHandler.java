package ObdaTra;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * Provides suppport for http and https url connections.
 * https uses an optional SSLSocketFactory if non-null
 * and accepts any server host name (using an anonymous
 * HostnameVerifier).
 */
//==========================================================
public class HttpConnectionHandler extends URLStreamHandler {
//==========================================================

//==========================================================
// private variables
//==========================================================

	private SSLSocketFactory mSslSocketFactory;
	private HttpURLConnection mConnection = null;

	// allow any server hostname
	private static final HostnameVerifier HOST_NAME_VERIFIER = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

//==========================================================
// public constructor
//==========================================================

	/**
	 * Constructor.
	 * @param sslSocketFactory an optional SSLSocketFactory to use
	 */
	//----------------------------------------------------------
	public HttpConnectionHandler(SSLSocketFactory sslSocketFactory) {
	//----------------------------------------------------------
		mSslSocketFactory = sslSocketFactory;
	}

//==========================================================
// protected methods
//==========================================================

	//----------------------------------------------------------
	@Override
	protected URLConnection openConnection(URL u) throws IOException {
	//----------------------------------------------------------
		// reopen through a fresh URL so the default protocol handler is used
		URLConnection con = new URL(u.toString()).openConnection();
		String protocol = u.getProtocol();
		if (protocol.equals("http")) {
			mConnection = (HttpURLConnection)con;
		} else if (protocol.equals("https")) {
			HttpsURLConnection httpsConnection = (HttpsURLConnection)con;
			if (mSslSocketFactory != null) {
				httpsConnection.setSSLSocketFactory(mSslSocketFactory);
			}
			httpsConnection.setHostnameVerifier(HOST_NAME_VERIFIER);
			mConnection = httpsConnection;
		} else {
			mConnection = null;
		}
		return con;
	}

//==========================================================
// public methods
//==========================================================

	/**
	 * @return the HttpConnection after call to openConnection
	 */
	//----------------------------------------------------------
	public HttpURLConnection getConnection() {
	//----------------------------------------------------------
		return mConnection;
	}

}
//==========================================================
