/*
 * Downloads a control file from a server CGI endpoint and pulls per-theme priority highlight
 * colors out of it. getWorklistControlFile builds the request URL, reads the whole response,
 * rejects HTML replies and parses the rest into a ControlFile. It returns null on any failure.
 * extractPriorityColorMaps then walks every section with a given prefix and reads each section's
 * theme name and its priority entries. The result maps theme name to a map from priority code to
 * HighlightColor. A bad section or color is logged and skipped, and the remaining entries are
 * still used.
 */
package com.syrobex.lib.desktoputilities.util;

import ObdaTra.UriBuilder;

import StringUtilities.StringCheck;

import com.syrobex.lib.controlfile.ConfigurationException;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.SectionData;
import com.syrobex.lib.guiutilities.color.ColorFormatException;
import com.syrobex.lib.guiutilities.color.ColorUtilities;
import com.syrobex.lib.guiutilities.color.HighlightColor;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlFileUtils {

    private static final String READ_CONTROL_FILE_PATH = "/cgi-bin/readControlfile.cgi";
    /**
     * Finds an opening html, head, body or doctype tag anywhere in the response, ignoring case;
     * this marks an error page sent back in place of a control file.
     */
    private static final Pattern HTML_RE = Pattern.compile("<(html|head|body|!doctype)[^>]*?>", Pattern.CASE_INSENSITIVE);
    private static final String THEME_NAME_KEY = "theme.name";
    private static final String FOREGROUND_COLOR_SUFFIX = "foregroundColor";
    private static final String BACKGROUND_COLOR_SUFFIX = "backgroundColor";

    /**
     * Returns null instead of throwing when the download or the parse fails.
     */
    public static ControlFile getWorklistControlFile(URL baseUrl, String controlFileName) {
        URL url = getSiteDefaultPreferenceUrl(baseUrl, controlFileName);
        return readControlFile(url);
    }

    private static URL getSiteDefaultPreferenceUrl(URL baseUrl, String controlFileName) {
        // The control file name becomes the control_file request parameter on the CGI path, which
        // is resolved against baseUrl.
        UriBuilder urlBuilder = new UriBuilder(baseUrl, READ_CONTROL_FILE_PATH);
        urlBuilder.addParameter("control_file", controlFileName);
        return urlBuilder.getUrl();
    }

    private static ControlFile readControlFile(URL url) {
        ControlFile siteDefaultControlFile = null;
        try {
            URLConnection siteDefaultControlFileUrlConnection = url.openConnection();
            // Reads the whole response into memory in 1024-byte chunks, because both the HTML
            // check and the parser need the complete bytes.
            byte[] siteDefaultControlFileBytes = new byte[1024];
            InputStream scfStream = siteDefaultControlFileUrlConnection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            int numRead = -1;
            while ((numRead = scfStream.read(siteDefaultControlFileBytes)) != -1) {
                bos.write(siteDefaultControlFileBytes, 0, numRead);
            }
            byte[] siteDefaultControlFileByteArray = bos.toByteArray();
            // Decoded with the platform default charset only for the HTML check; the parser still
            // receives the raw bytes.
            String siteDefaultControlFileStr = new String(siteDefaultControlFileByteArray);
            Matcher m = HTML_RE.matcher(siteDefaultControlFileStr);
            if (m.find()) {  // check to ensure it's a control file
                // Newlines are shown as a literal backslash-n to keep the snippet on one line;
                // text longer than 50 characters is cut to its first 45 plus " ...".
                String errorStr = siteDefaultControlFileStr.replaceAll("\n", "\\\\n");
                if (errorStr.length() > 50) {
                    errorStr = errorStr.substring(0, 45) + " ...";
                }
                throw new Exception("expected Syrobex control file, but got HTML: \"" + errorStr + "\"");
            }
            siteDefaultControlFile = new ControlFile(new ByteArrayInputStream(siteDefaultControlFileByteArray),
                    url.toExternalForm());
            siteDefaultControlFile.Read();
        } catch (Throwable t) {
            siteDefaultControlFile = null;
            DebugManager.getDefault().printException("Error loading site default control file " + url, t);
        }
        return siteDefaultControlFile;
    }

    public static Map extractPriorityColorMaps(ControlFile cf, String sectionPrefix) {
        Collection sectionNames = cf.GetSectionsStartingWith(sectionPrefix);
        Map priorityColorMaps = new HashMap();
        for (Iterator iter = sectionNames.iterator(); iter.hasNext();) {
            String sectionName = (String) iter.next();
            try {
                String themeName = ControlFileUtils.extractThemeName(cf, sectionName);
                Map priorityHighlightColorMap = ControlFileUtils.extractPriorityColorMap(cf, sectionName);
                // A section with no data is skipped, a section with no priority entries still adds
                // an empty map, and a later section with the same theme name replaces an earlier
                // one.
                if (priorityHighlightColorMap != null) {
                    priorityColorMaps.put(themeName, priorityHighlightColorMap);
                }
            } catch (ConfigurationException e) {
                DebugManager.getDefault().printException("Unable to parse the section " + sectionName, e);
            }
        }

        return priorityColorMaps;
    }

    static String extractThemeName(ControlFile cf, String sectionName) throws ConfigurationException {
        if (!cf.containsKey(sectionName, THEME_NAME_KEY)) {
            throw new ConfigurationException("The " + THEME_NAME_KEY + " was not found in the section " + sectionName);
        }
        return cf.GetStringValue(sectionName, THEME_NAME_KEY);
    }

    static Map extractPriorityColorMap(ControlFile cf, String sectionName) {
        SectionData sectionData = cf.getSectionData(sectionName);
        if (sectionData == null) {
            return null;
        }
        Map priorityColorMap = new HashMap();
        Set entries = sectionData.entrySet();
        // Matches keys such as priority.priority3.code and captures priority.priority3 as the
        // prefix for that priority's color keys.
        Pattern p = Pattern.compile("(priority\\.priority\\d+)\\.code");
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Matcher m = p.matcher((String) entry.getKey());
            // Only codes with a non-blank value are kept; the code's value, not its key, becomes
            // the key in the result.
            if (m.matches() && !StringCheck.isStringBlank((String) entry.getValue())) {
                String priorityName = m.group(1);
                try {
                    HighlightColor hc = extractPriorityColor(priorityName, sectionData);
                    // If two priorities share a code value, the entry that the set's iteration
                    // reaches last overwrites the other.
                    priorityColorMap.put(entry.getValue(), hc);
                } catch (ColorFormatException e) {
                    DebugManager.getDefault().printException("Unable to get the colors for priority [" + entry.getKey() + " = "
                            + entry.getValue() + "]. " + "This priority will not be added to the priority color map.", e);
                }
            }
        }
        return priorityColorMap;
    }

    /**
     * For priority.priority3 this reads priority.priority3.foregroundColor and
     * priority.priority3.backgroundColor. A blank value leaves that color null, and an unparsable
     * value throws ColorFormatException.
     */
    static HighlightColor extractPriorityColor(String priorityName, SectionData sectionData) throws ColorFormatException {
        Color priorityForegroundColor = null;
        Color priorityBackgroundColor = null;

        String foregroundColorKey = priorityName + "." + FOREGROUND_COLOR_SUFFIX;
        String foregroundColorValue = sectionData.get(foregroundColorKey);
        if (!StringCheck.isStringBlank(foregroundColorValue)) {
            priorityForegroundColor = ColorUtilities.parseColor(foregroundColorValue);
        }
        String backgroundColorKey = priorityName + "." + BACKGROUND_COLOR_SUFFIX;
        String backgroundColorValue = sectionData.get(backgroundColorKey);
        if (!StringCheck.isStringBlank(backgroundColorValue)) {
            priorityBackgroundColor = ColorUtilities.parseColor(backgroundColorValue);
        }
        return new HighlightColor(priorityForegroundColor, priorityBackgroundColor);
    }
}
