/*
 * Supplies context values that match converters need, such as the user name, the date property
 * name and order status text.
 */
package com.syrobex.lib.guiutilities.table.filtering;

public interface MatchConverterLookup {
    /**
     * A placeholder lookup whose string queries all return null and which reports the remote image
     * count property as supported.
     */
    public static final MatchConverterLookup NULL_INSTANCE = new MatchConverterLookup() {

        public String getUsername() {
            return null;
        }

        public String getStudyDatePropertyName() {
            return null;
        }

        public String getOrderStatus(String statusCode) {
            return null;
        }

        public boolean isOrderRemoteImageCountPropertySupported() {
            return true;
        }
    };

    public String getUsername();

    public String getStudyDatePropertyName();

    public String getOrderStatus(String orderStatusCode);
    
    public boolean isOrderRemoteImageCountPropertySupported();
}
