/*
 * Maps lowercase text keys to branding constants. Lookup falls back to a default instead of
 * failing, and each constant can give either its raw key or a display label.
 */
package com.syrobex.lib.controlfile;

public class PacsConfiguration {

    public enum BrandingType {

        INTELEPACS_BRANDING("intelepacs"),
        INTELEONE_BRANDING("inteleone"),
        INTELECONNECT_BRANDING("inteleconnect"),
        PEER_REVIEW_BRANDING("peerreview");

        String mValue;

        private BrandingType(String value) {
            mValue = value;
        }

        /**
         * Matches the key exactly and case-sensitively against each constant's stored value. A
         * null, unknown or differently cased key gets the default branding rather than an
         * exception.
         */
        public static BrandingType getBrandingType(String key) {
            if (INTELEONE_BRANDING.mValue.equals(key)) {
                return INTELEONE_BRANDING;
            } else if (INTELEPACS_BRANDING.mValue.equals(key)) {
                return INTELEPACS_BRANDING;
            } else if (INTELECONNECT_BRANDING.mValue.equals(key)) {
                return INTELECONNECT_BRANDING;
            } else if (PEER_REVIEW_BRANDING.mValue.equals(key)) {
                return PEER_REVIEW_BRANDING;
            }
            return getDefaultBranding();
        }

        public String getBrandingLabel() {
            // Only INTELEONE_BRANDING gets its own label; every other constant, including
            // INTELECONNECT_BRANDING and PEER_REVIEW_BRANDING, shares the second label.
            return this == INTELEONE_BRANDING ? "InteleOne" : "IntelePACS";
        }

        public static BrandingType getDefaultBranding() {
            return INTELEPACS_BRANDING;
        }

        /**
         * To determine what it should display as the product name, use {@link #getBrandingLabel()} instead.
         */
        public String getValue() {
            // The raw key here is the same string that getBrandingType accepts back.
            return mValue;
        }

    }

}
