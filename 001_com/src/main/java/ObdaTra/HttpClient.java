package ObdaTra;

import DataStructures.Pair;

import com.google.common.base.Optional;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Simple utility class to submit an HTTP POST (x-www-form-urlencoded) request.
 * Multipart uploads not supported.
 */
//==========================================================
public class HttpClient {
//==========================================================

	/**
	 * Submits a simple POST request with content type: application/x-www-form-urlencoded
	 * @param url the POST url
	 * @param body the content body submitted with Content-Length set appropriately;
	 * it's the caller's responsibility to make sure content is URL encoded, if necessary.
	 * @return the data in the returned body
	 */
	//----------------------------------------------------------
	public static String sendPostRequest(URL url, String body) throws IOException {
	//----------------------------------------------------------
		return sendPostRequest(url, body, Optional.<Integer>absent(),
				new Pair("Content-Type", "application/x-www-form-urlencoded"));
	}

	/**
	 * Submits a POST request with given content.
	 * @param url the POST url
	 * @param body the content body submitted with Content-Length set appropriately
	 * @param optionalConnectTimeout optional connection timeout (in milliseconds)
	 * @param args name-value pair of connection properties (Content-Type, etc.)
	 * @return the data in the returned body
	 */
	//----------------------------------------------------------
	public static String sendPostRequest(URL url, String body,
			Optional<Integer> optionalConnectTimeout, Pair... args) throws IOException {
	//----------------------------------------------------------
		DataOutputStream output;
		BufferedReader input = null;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			if (optionalConnectTimeout.isPresent()) {
				connection.setConnectTimeout(optionalConnectTimeout.get());
			}
			for (Pair pair : args) {
				connection.setRequestProperty((String)pair.getFirst(), (String)pair.getSecond());
			}
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Content-length",
				String.valueOf(body.length()));
			connection.setAllowUserInteraction(false);
			connection.connect();
			output = new DataOutputStream(connection.getOutputStream());
			output.writeBytes(body);
			output.close();
			input = new BufferedReader(
				new InputStreamReader(connection.getInputStream())
			);
			StringBuffer buf = new StringBuffer(255);
			String line;
			String sep = "";
			while ((line = input.readLine()) != null) {
				buf.append(sep).append(line);
				sep = "\n";
			}
			return buf.toString();
		} finally {
			if (connection != null) connection.disconnect();
			try { if (input != null) input.close(); } catch (IOException ignore) {}
		}
	}

}
//==========================================================
