package FileUtilities;

import DataStructures.Pair;

import StringUtilities.StringCheck;

import java.io.File;

/**
    * A utility class for file names and file name
    * strings.
    *
    */
public class FileNaming
{
    /**
     * A string of invalid characters for file naming
     */
    public static final String INVALID_FILENAME_CHARS = "\\/:*?\"<>|,"; //$NON-NLS-1$

    private static final CharacterConverter CHARACTER_STRIPPER = new CharacterConverter() {
        public String convert(final char iChar) {
            return ""; //$NON-NLS-1$
        }
    };

    private static final CharacterConverter CHARACTER_ESCAPER = new CharacterConverter() {
        public String convert(final char iChar) {
            // Hex code point with no padding, e.g. ':' gives "%3A" and a char below 0x10 gives one
            // digit.
            return '%' + Integer.toHexString(iChar).toUpperCase();
        }
    };

    private FileNaming()
    {
    }

    /**
     * Removes all characters from the string which are invalid to be used in a file name
     * @param iString to clean up
     * @return new string with invalid characters stripped out
     */
    public static String stripInvalidCharacters(
        final String iString)
    {
        return convertCharacters(
            iString, CHARACTER_STRIPPER, INVALID_FILENAME_CHARS);
    }

    /**
     * Escapes all characters from the string which are invalid to be used in a file name
     * @param iString input string
     * @return new string with invalid characters escaped
     */
    public static String escapeInvalidCharacters(
        final String iString)
    {
        // '%' is escaped as well, so escaped output cannot be confused with a literal percent
        // sign.
        return convertCharacters(
            iString, CHARACTER_ESCAPER, INVALID_FILENAME_CHARS + '%');
    }

    /**
     * Given a full name, return the file name
     * without its directory.
     * @param iFilename to process
     * @return base filename
     */
    public static String baseName(
        final String iFilename)
    {
        return baseName(iFilename, File.separatorChar);
    }

    /**
     * Given a file name and its extension, return the filename without directory and extension
     * @param iFilename to process
     * @param iExtension to strip
     * @return base filename without extension
     */
    public static String baseName(
        final String iFilename,
        final String iExtension)
    {
        return baseName(iFilename, iExtension, File.separatorChar);
    }

    /**
     * Given a URL strip off the directory name
     * and just return the file name.  This works
     * no matter what system you're on, it always assumes
     * "/" is the file separator.
     * @param iURL to process
     * @return base URL
     */
    public static String urlBaseName(
        final String iURL)
    {
        return baseName(iURL, '/'); //$NON-NLS-N$ //$NON-NLS-S$
    }

    /**
     * Given a URL and its extension, return just the
     * file name without extension. This works no matter
     * what system you're on, it always assumes "/"
     * is the file separator.
     * @param iURL to process
     * @param iExtension to strip
     * @return base URL without extension
     */
    public static String urlBaseName(
        final String iURL,
        final String iExtension)
    {
        return baseName(iURL, iExtension, '/');
    }

    private static String baseName(final String iFile, final char iSeparator)
    {
        final int idx = iFile.lastIndexOf(iSeparator);
        return (idx == -1) ? iFile : iFile.substring(idx + 1);
    }

    private static String baseName(String iFile, String iExtension, char iSeparator)
    {
        final String file = baseName(iFile, iSeparator);
        // The length check keeps a name that is only the extension, e.g. ".txt" with ".txt",
        // unchanged instead of returning empty.
        if (file.endsWith(iExtension) && (file.length() > iExtension.length())) {
            // lastIndexOf matches the trailing occurrence confirmed by endsWith.
            return file.substring(0, file.lastIndexOf(iExtension));
        } 
        return file;
    }

    public static String dirName(
        final String iFile)
    {
        return dirName(iFile, File.separatorChar);
    }

    public static String urlDirName(
        final String iURL)
    {
        return dirName(iURL, '/');
    }

    /**
     * Given a filename, return the directory.
     * If the directory is not present,
     * the "current directory" (".") is returned.
     * @param iFile to process
     * @return directory part of the name
     */
    public static String dirName(
        final String iFile, final char iSeparator)
    {
        final int idx = iFile.lastIndexOf(iSeparator);
        // No separator yields "."; a leading separator, as in "/a", yields an empty string.
        return (idx == -1) ? "." : iFile.substring(0, idx); //$NON-NLS-N$ //$NON-NLS-S$
    }

    /**
     * Computes a relative path from an ancestor file. The ancestor need
     * not be the parent - it can be a distant relative.
     * @param iAncestor ancestor to compute the path from (must not be null)
     * @param iGrandchild child from which to compute the relative path (may be null)
     * @return relative path from ancestor to grandchild
     * or null if ancestor isn't really an ancestor
     */
    public static File getRelativePath(final File iAncestor, final File iGrandchild)
    {
        // Recursion walks up the parents; reaching a null parent without meeting the ancestor
        // gives null. Comparison uses File.equals, so the paths must be spelled alike.
        if (iGrandchild == null) {
            return null;
        }

        final File parent = iGrandchild.getParentFile();
        if (iAncestor.equals(parent)) {
            return new File(iGrandchild.getName());
        }
        final File parentPath = getRelativePath(iAncestor, parent);
        if (parentPath == null) {
            return null;
        } else {
            return new File(parentPath, iGrandchild.getName());
        }
    }

    /**
     * Splits a File into its associated name and extension.  If there is no extension or a File is passed
     * with an empty name the second string in the pair will be an empty string.  If a File is passed in
     * with a null or empty name (i.e. the file was just an extension) then the first string in the pair will
     * be null or empty.
     *
     * @param iFile The File to split
     * @return A Pair of Strings where the first is the name and the second is the extension.
     */
    public static Pair splitExtension(File iFile)
    {
        if (iFile == null) {
            return new Pair("", "");
        } else {
            final String fileName = iFile.getName();
            // Only the last dot splits, e.g. "a.tar.gz" gives "a.tar" and ".gz"; the extension
            // keeps its dot.
            final int extensionIndex = fileName.lastIndexOf('.');
            if (extensionIndex < 0) {
                return new Pair(fileName, "");
            } else {
                return new Pair(fileName.substring(0, extensionIndex), fileName.substring(extensionIndex));
            }
        }
    }

    /**
     * Inserts a string between the name and extension of a File.  If the File has no name and no extension
     * this method throws an exception.  If the File is of the form '.ext' the string is inserted in front of the 'extension'.
     *
     * @param iFile The file to modify
     * @param iString The string to insert between the name and extension
     * @return A new name string with iString inserted between the name and extension sections of iFile
     */
    public static String insertStringBetweenNameAndExtension(File iFile, String iString)
    {
        final Pair splitFile = splitExtension(iFile);
        final String name = splitFile.getFirst() == null ? "" : (String)splitFile.getFirst();
        final String extension = splitFile.getSecond() == null ? "" : (String)splitFile.getSecond();

        final boolean nameEmpty = StringCheck.isStringBlank(name);
        final boolean extensionEmpty = StringCheck.isStringBlank(extension);

        if (nameEmpty && extensionEmpty) {
            throw new IllegalArgumentException("Cannot insert a string into a file with an empty name");
        } else if (nameEmpty && !extensionEmpty) {
            return iString + extension;
        } else {
            return name + iString + extension;
        }
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("Usage: FileNaming <test pathname>");
            System.exit(1);
        }
        System.out.println("Dirname is: " + FileNaming.dirName(args[0]));
        if (args.length == 2) {
            System.out.println("Basename is: " + FileNaming.baseName(args[0], args[1]));
        } else {
            System.out.println("Basename is: " + FileNaming.baseName(args[0]));
        }
    }

    /**
     * Despite the parameter name, characters found in iValidCharacters are the ones that get
     * converted; all others are copied unchanged.
     */
    private static String convertCharacters(
        final String iString, final CharacterConverter iConverter, final String iValidCharacters)
    {
        final int len = iString.length();
        final StringBuilder invalids = new StringBuilder(len);
        for (int i = 0; i < len; ++i) {
            final char c = iString.charAt(i);

            if (iValidCharacters.indexOf(c) != -1) {
                invalids.append(iConverter.convert(c));
            } else {
                invalids.append(c);
            }
        }
        return invalids.toString();
    }
}
