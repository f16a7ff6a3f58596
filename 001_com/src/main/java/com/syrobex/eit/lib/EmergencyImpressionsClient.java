package com.syrobex.eit.lib;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends an emergency impression to the EIT servlet of the server: an HTTP form post naming the
 * workstation, the clinician and how to reach them, the order's accession number and the text.
 */
public class EmergencyImpressionsClient {

    static final String SERVLET_PATH = "/EIT/AddImpression";
    private static final String ENCODING = "UTF-8";

    /**
     * baseUrl is the server's address with no path. alert asks the server to flag the impression
     * to the radiologist.
     */
    public static void addImpression(URL baseUrl, String hostName, String username, String telephone, String pager,
            String accession, String impression, boolean alert)
            throws IOException, EmergencyImpressionClientException {
        String form = "host=" + encode(hostName) + "&username=" + encode(username) + "&telephone=" + encode(telephone)
                + "&pager=" + encode(pager) + "&accession=" + encode(accession) + "&impression=" + encode(impression)
                + "&alert=" + alert;
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl, SERVLET_PATH).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODING);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.getBytes(ENCODING));
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new EmergencyImpressionClientException("The server refused the impression: "
                        + status + " " + connection.getResponseMessage());
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, ENCODING);
    }

    /**
     * Checked exception; the one-argument constructor is package-private, so only code in this package
     * creates it.
     */
    public static class EmergencyImpressionClientException extends Exception {
        EmergencyImpressionClientException(final String message) {
            super(message);
        }

        private EmergencyImpressionClientException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }
}
