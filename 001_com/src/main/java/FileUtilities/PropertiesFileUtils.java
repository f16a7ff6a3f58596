package FileUtilities;

import LanriRio.IOUtils;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Provide functionality for extracting properties from properties files
 * 
 * <b>NB:</b>
 * These methods approximate the properties file parsing behaviour of Properties.load()
 * but without any escaping.
 * 
 * These methods do not cater for the majority of escape characters in strings that Properties.load does,
 * if such functionality is needed then strongly consider using the Property class directly
 * 
 */
public final class PropertiesFileUtils
{
    // PropertiesFileUtils is not instantiable
    private PropertiesFileUtils()
    {
    }

    private static final String KEY_VALUE_DELIMITER_REGEX = "(=|:)";
    private static final Pattern COMMENT_LINE_PATTERN = Pattern.compile("^(#|!).*");

    /**
     * Returns the joined value for the key, or null when the key is absent, its value is blank, or
     * the file cannot be read. Later lines for the same key append to the earlier value.
     */
    public static String parsePropertyWithoutEscaping(File propertyFile, String key)
    {
        BufferedReader bufferedReader = null;
        try
        {
            bufferedReader = new BufferedReader(new FileReader(propertyFile));
            StringBuilder valueBuilder = new StringBuilder();
            String line = null;
            boolean isValueContinuationLine = false;
            while ((line = bufferedReader.readLine()) != null)
            {
                // Strip off any trailing spaces
                String strippedLine = StringUtils.stripEnd(line, " ");

                // A matching key line restarts value extraction even in the middle of a
                // continuation.
                if (isLineStartOfProperty(key, strippedLine))
                {
                    strippedLine = extractValueFromKeyValue(strippedLine);
                }
                else if (!isValueContinuationLine || isCommentLine(strippedLine))
                {
                    continue;
                }

                // Continuation is detected only for a space before the backslash, e.g. "a=x \\"; a
                // bare trailing backslash is kept as text.
                isValueContinuationLine = strippedLine.endsWith(" \\");
                if (isValueContinuationLine)
                {
                    // Removes only the backslash; the space before it is dropped by the trim
                    // below.
                    strippedLine = strippedLine.substring(0, strippedLine.length() - 1);
                }

                if (!StringCheck.isStringBlank(strippedLine))
                {
                    // Each piece is trimmed, so "a=x \\" then "  y" yields "xy" with no separator.
                    valueBuilder.append(strippedLine.trim());
                }
            }

            return valueBuilder.length() > 0 ? valueBuilder.toString() : null;
        }
        catch (IOException e)
        {
            DebugManager.getDefault().printWarning(
                                                   "PropertiesFileUtils: Could not read properties file: "
                                                       + propertyFile);
            return null;
        }
        finally
        {
            IOUtils.closeQuietly(bufferedReader);
        }
    }

    private static boolean isLineStartOfProperty(String property, String lineToExamine)
    {
        // Line matches start of property potentially with white space between it and property name
        return Pattern.matches("^" + property + "[ \t]*" + KEY_VALUE_DELIMITER_REGEX + ".*", lineToExamine);
    }

    private static boolean isCommentLine(String lineToExamine)
    {
        return COMMENT_LINE_PATTERN.matcher(lineToExamine).matches();
    }

    /**
     * Returns the value-string assuming the key-string is a-priori known. Closely mimics the behaviour
     * found in Properties.load()
     * 
     * @param line the key-value line
     * @return the value
     */
    private static String extractValueFromKeyValue(String line)
    {
        // Splits on the first and every later '=' or ':'; only the first part's length is used, so
        // values may still contain delimiters, e.g. "k=a:b" gives "a:b".
        String[] keyValuePair = Pattern.compile(KEY_VALUE_DELIMITER_REGEX).split(line, -1);
        if (keyValuePair.length < 2)
        {
            DebugManager.getDefault().printWarning(
                                                   "PropertiesFileUtils: could not extract value from: " + line
                                                       + " returning: " + line);
            return line;
        }
        else
        {
            // Use key length (+1 for the delimiter) as index
            return line.substring(keyValuePair[0].length() + 1);
        }
    }

}
