package com.syrobex.lib.controlfile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * A control file: sections opened by a "[NAME]" line, each holding "key=value" lines. Blank lines
 * and lines starting with '#' or ';' are skipped; keys and values are trimmed. Section names are
 * matched without regard to case, keys exactly. Read must be called before the values are asked.
 */
public class ControlFile {
    private final String mFilename;
    private InputStream mInputStream;
    /** Sections by upper-case name. */
    private final Map<String, SectionData> mSections = new LinkedHashMap<String, SectionData>();
    /** Section names as written, by upper-case name. */
    private final Map<String, String> mSectionNames = new LinkedHashMap<String, String>();

    /**
     * A control file read from the named file.
     */
    public ControlFile(String filename) {
        mFilename = filename;
    }

    /**
     * A control file read from the stream; the name is used in messages.
     */
    public ControlFile(InputStream inputStream, String name) {
        mInputStream = inputStream;
        mFilename = name;
    }

    public String getFilename() {
        return mFilename;
    }

    /**
     * Parses the file or stream.
     *
     * @throws ControlFileException when it cannot be read or a line is malformed.
     */
    public void Read() throws ControlFileException {
        try {
            InputStream in = mInputStream != null ? mInputStream : new FileInputStream(mFilename);
            try {
                parse(new BufferedReader(new InputStreamReader(in, "UTF-8")));
            } finally {
                if (mInputStream == null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new ControlFileException("Cannot read control file " + mFilename, e);
        }
    }

    private void parse(BufferedReader reader) throws IOException, ControlFileException {
        mSections.clear();
        mSectionNames.clear();
        SectionData section = null;
        int lineNumber = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            lineNumber++;
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim();
                section = getSectionData(name);
                if (section == null) {
                    section = new SectionData();
                    mSections.put(upper(name), section);
                    mSectionNames.put(upper(name), name);
                }
                continue;
            }
            int equals = line.indexOf('=');
            if (section == null || equals <= 0) {
                throw new ControlFileException("Malformed line " + lineNumber + " in control file " + mFilename
                        + ": " + line);
            }
            section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
        }
    }

    private static String upper(String name) {
        return name.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Returns the section, or null when the file has none of that name.
     */
    public SectionData getSectionData(String section) {
        return mSections.get(upper(section));
    }

    /**
     * Returns a copy of the section's keys and values, or null when there is no such section.
     */
    public Hashtable GetSection(String section) {
        SectionData data = getSectionData(section);
        return data == null ? null : new Hashtable(data);
    }

    /**
     * Returns a copy of the section in file order, or null when there is no such section.
     */
    public Map<String, String> GetSectionOrdered(String section) {
        SectionData data = getSectionData(section);
        return data == null ? null : new LinkedHashMap<String, String>(data);
    }

    /**
     * Returns every section, by its name as written, in file order.
     */
    public Map GetSections() {
        Map sections = new LinkedHashMap();
        for (Iterator i = mSections.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            sections.put(mSectionNames.get(key), GetSection(key));
        }
        return sections;
    }

    /**
     * Returns the names of the sections starting with the prefix (any case), in file order.
     */
    public Vector<String> GetSectionsStartingWith(String prefix) {
        Vector<String> names = new Vector<String>();
        for (Iterator<String> i = mSectionNames.values().iterator(); i.hasNext();) {
            String name = i.next();
            if (name.regionMatches(true, 0, prefix, 0, prefix.length())) {
                names.add(name);
            }
        }
        return names;
    }

    public boolean containsKey(String section, String key) {
        SectionData data = getSectionData(section);
        return data != null && data.containsKey(key);
    }

    /**
     * Returns the value, or null when the section or key is missing.
     */
    public String GetValue(String section, String key) {
        SectionData data = getSectionData(section);
        return data == null ? null : data.get(key);
    }

    public String GetStringValue(String section, String key) {
        return GetValue(section, key);
    }

    /**
     * Splits the value at the delimiter into trimmed items; null when the value is missing.
     */
    public List<String> GetValueArray(String section, String key, String delimiter) {
        String value = GetValue(section, key);
        if (value == null) {
            return null;
        }
        List<String> items = new ArrayList<String>();
        int start = 0;
        while (true) {
            int end = value.indexOf(delimiter, start);
            String item = (end < 0 ? value.substring(start) : value.substring(start, end)).trim();
            if (item.length() > 0) {
                items.add(item);
            }
            if (end < 0) {
                return items;
            }
            start = end + delimiter.length();
        }
    }

    /**
     * @throws NumberFormatException when the value is missing or not an integer.
     */
    public int GetIntValue(String section, String key) {
        return Integer.parseInt(String.valueOf(GetValue(section, key)));
    }

    /**
     * @throws NumberFormatException when the value is missing or not an integer.
     */
    public long GetLongValue(String section, String key) {
        return Long.parseLong(String.valueOf(GetValue(section, key)));
    }

    /**
     * Reads true/yes/on/1 or false/no/off/0, in any case.
     *
     * @throws NumberFormatException when the value is missing or none of those.
     */
    public boolean GetBooleanValue(String section, String key) {
        String value = GetValue(section, key);
        if (value != null) {
            String lower = value.toLowerCase(Locale.ENGLISH);
            if (lower.equals("true") || lower.equals("yes") || lower.equals("on") || lower.equals("1")) {
                return true;
            }
            if (lower.equals("false") || lower.equals("no") || lower.equals("off") || lower.equals("0")) {
                return false;
            }
        }
        throw new NumberFormatException("Not a boolean value for " + key + " in [" + section + "]: " + value);
    }

    /**
     * Returns the boolean value, or the default when it is missing or not a boolean.
     */
    public boolean GetBooleanValue(String section, String key, boolean defaultValue) {
        try {
            return GetBooleanValue(section, key);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns the boolean value, false when it is missing or not a boolean.
     */
    public boolean getBoolean(String section, String key) {
        return GetBooleanValue(section, key, false);
    }

    public boolean getBoolean(String section, String key, boolean defaultValue) {
        return GetBooleanValue(section, key, defaultValue);
    }

    /**
     * Returns the integer value, or the default when it is missing or not an integer.
     */
    public int getInt(String section, String key, int defaultValue) {
        try {
            return GetIntValue(section, key);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @throws ControlFileException when there is no such section.
     */
    public void requireSection(String section) throws ControlFileException {
        if (getSectionData(section) == null) {
            throw new ControlFileException("Missing section [" + section + "] in control file " + mFilename);
        }
    }

    /**
     * @throws ControlFileException when the section is missing or one of the keys is missing or
     * blank in it.
     */
    public void requireKeysSet(String section, String[] keys) throws ControlFileException {
        requireSection(section);
        for (int i = 0; i < keys.length; i++) {
            String value = GetValue(section, keys[i]);
            if (value == null || value.length() == 0) {
                throw new ControlFileException("Missing value for " + keys[i] + " in [" + section
                        + "] of control file " + mFilename);
            }
        }
    }

    /**
     * @throws ControlFileException when the value is missing or not a boolean.
     */
    public boolean requireBoolean(String section, String key) throws ControlFileException {
        try {
            return GetBooleanValue(section, key);
        } catch (NumberFormatException e) {
            throw new ControlFileException(e.getMessage(), e);
        }
    }

    /**
     * @throws ControlFileException when the value is missing or not a number.
     */
    public double requireDouble(String section, String key) throws ControlFileException {
        try {
            return Double.parseDouble(String.valueOf(GetValue(section, key)));
        } catch (NumberFormatException e) {
            throw new ControlFileException("Not a number for " + key + " in [" + section + "]", e);
        }
    }

    /**
     * Returns the named section, or every section when allSections is true, as control file text
     * for a log.
     */
    public String logString(String section, boolean allSections) {
        StringBuilder text = new StringBuilder();
        for (Iterator<String> i = mSections.keySet().iterator(); i.hasNext();) {
            String key = i.next();
            if (allSections || key.equals(upper(section))) {
                text.append("\n[").append(mSectionNames.get(key)).append(']');
                for (Iterator<Map.Entry<String, String>> e = mSections.get(key).entrySet().iterator(); e.hasNext();) {
                    Map.Entry<String, String> entry = e.next();
                    text.append('\n').append(entry.getKey()).append('=').append(entry.getValue());
                }
            }
        }
        return text.toString();
    }

    /** The control file as text, every section, as an exported viewer is given it for its configuration. */
    @Override
    public String toString() {
        return logString(null, true);
    }
}
