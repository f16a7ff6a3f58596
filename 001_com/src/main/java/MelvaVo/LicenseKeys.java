/*
 * String constants that name license data, such as license types, dates, product and hardware
 * identifiers and version entries. Three keys are built at class load by decoding byte arrays as
 * US-ASCII and reversing them. Several names are composed from KEY_B, a fixed word and a shared
 * suffix.
 */
package MelvaVo;

import java.io.UnsupportedEncodingException;

/** 
 * Constant keys and names for license data.
 */
public class LicenseKeys {
    /**
     * Decodes the bytes as US-ASCII and returns the characters in reverse order; for example, the
     * bytes of "abc" give "cba".
     */
    private static String reverseString(byte[] str) {
        String convertedString;
        try {
            convertedString = new String(str, "US-ASCII");                          
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII. The checked exception is rethrown as an
            // unchecked one, keeping the original stack trace.
            IllegalStateException ise = new IllegalStateException(e.toString());
            ise.setStackTrace(e.getStackTrace());
            throw ise;
        }  
        return new StringBuffer(convertedString).reverse().toString();
    }
    
    public static final String KEY_A = reverseString(new byte[] {});
     
    public static final String KEY_B = reverseString(new byte[] {});
    
    public static final String KEY_C = reverseString(new byte[] {});
    
    // The licence terms used in messages and names.
    public static final String LICENSE_TERM = "license";
    
    public static final String LICENSE_TITLE = "License";
    
    public static final String LICENSE_TERM_TITLE = "License";
    
    // Defines Suffix
    private static final String EMPTY_SUFFIX = new String(new byte[] {});
    
    // Defines constant keys 
    public static final String EVALUATION = "evaluation" + EMPTY_SUFFIX;

    public static final String TIME_LIMITED = "timeLimited" + EMPTY_SUFFIX;

    public static final String SITE = "site" + EMPTY_SUFFIX;
    
    /**
     * Static fields initialize in textual order, so KEY_B and EMPTY_SUFFIX must stay declared
     * above this line; if they moved below it, the concatenation would start with "null".
     */
    public static final String LICENSE_TYPE = KEY_B + "Type" + EMPTY_SUFFIX;
    
    public static final String EXPIRATION_DATE = "ExpirationDate" + EMPTY_SUFFIX;
    
    public static final String DATE_OF_ISSUE = "DateOfIssue" + EMPTY_SUFFIX;
    
    public static final String PRODUCT_IDENTIFIER = "ProductIdentifier" + EMPTY_SUFFIX;
    
    public static final String HARDWARE_ID = "HardwareID" + EMPTY_SUFFIX;
    
    public static final String LICENSE_PREFIX = KEY_B + "" + EMPTY_SUFFIX;
    
    /** Prefix of the identifiers of the licence wizard's pages. */
    public static final String ID_PREFIX = LICENSE_PREFIX;
    
    public static final String VERSION_KEY = KEY_B + "Version" + EMPTY_SUFFIX;
    
    public static final String SITE_NAME = "SiteName";
    
    public static final String VERSION_NUMBER = "1.0";
    
    public static final int DEFAULT_LIMIT = 10;
    
    public static final String WORKSTATION_NAME = "MelvaVoWorkstation";
    
    public static final String PRODUCT_NAME = "MelvaVo";
}
