package FileUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Lists the files of directories: by name pattern, newest first, and removes the old ones of a
 * rotated series.
 */
public final class ListFiles
{
    private static final Comparator<File> NEWEST_FIRST = new Comparator<File>()
    {
        public int compare(File first, File second)
        {
            return Long.compare(second.lastModified(), first.lastModified());
        }
    };

    private ListFiles()
    {
    }

    /**
     * Accepts the directories whose name matches the regular expression.
     */
    public static FileFilter createDirectoryFilter(String regex)
    {
        final Pattern pattern = Pattern.compile(regex);
        return new FileFilter()
        {
            public boolean accept(File file)
            {
                return file.isDirectory() && pattern.matcher(file.getName()).matches();
            }
        };
    }

    private static FileFilter createFileFilter(String regex)
    {
        final Pattern pattern = Pattern.compile(regex);
        return new FileFilter()
        {
            public boolean accept(File file)
            {
                return pattern.matcher(file.getName()).matches();
            }
        };
    }

    /**
     * Returns the entries of each given directory that the filter accepts; a null array gives none.
     */
    public static File[] listFiles(File[] directories, FilenameFilter filter)
    {
        List<File> accepted = new ArrayList<File>();
        if (directories != null)
        {
            for (int i = 0; i < directories.length; i++)
            {
                File[] entries = directories[i].listFiles(filter);
                if (entries != null)
                {
                    accepted.addAll(Arrays.asList(entries));
                }
            }
        }
        return accepted.toArray(new File[accepted.size()]);
    }

    /**
     * Returns the entries of the directory that the filter accepts, newest first.
     *
     * @param includeDirectories whether directories may be listed; plain files always may.
     */
    public static File[] listDateSortedFiles(File directory, FileFilter filter, boolean includeDirectories)
    {
        List<File> files = new ArrayList<File>();
        File[] entries = directory.listFiles();
        if (entries != null)
        {
            for (int i = 0; i < entries.length; i++)
            {
                if ((includeDirectories || !entries[i].isDirectory()) && filter.accept(entries[i]))
                {
                    files.add(entries[i]);
                }
            }
        }
        File[] sorted = files.toArray(new File[files.size()]);
        Arrays.sort(sorted, NEWEST_FIRST);
        return sorted;
    }

    /**
     * Returns the entries of the directory whose name matches the regular expression, newest first.
     */
    public static File[] listDateSortedFiles(File directory, String regex, boolean includeDirectories)
    {
        return listDateSortedFiles(directory, createFileFilter(regex), includeDirectories);
    }

    /**
     * Returns at most maxFiles of the newest files whose name matches the regular expression.
     */
    public static List<File> findMostRecentFiles(File directory, String regex, int maxFiles)
    {
        File[] files = listDateSortedFiles(directory, regex, false);
        return new ArrayList<File>(Arrays.asList(files).subList(0, Math.min(maxFiles, files.length)));
    }

    /**
     * Deletes the files whose name matches the regular expression, except the newest maxToKeep.
     */
    public static void cleanUpOldFiles(File directory, String regex, int maxToKeep)
    {
        File[] files = listDateSortedFiles(directory, regex, false);
        for (int i = maxToKeep; i < files.length; i++)
        {
            files[i].delete();
        }
    }

    /**
     * Removes the directories whose name matches the regular expression, except the newest
     * maxToKeep.
     */
    public static void cleanUpOldDirectories(File directory, String regex, int maxToKeep)
    {
        File[] directories = listDateSortedFiles(directory, createDirectoryFilter(regex), true);
        for (int i = maxToKeep; i < directories.length; i++)
        {
            FileOperations.removeDirectory(directories[i]);
        }
    }

    /**
     * Returns every file and directory under the directory, at any depth.
     */
    public static List<File> getAllFiles(File directory)
    {
        List<File> all = new ArrayList<File>();
        File[] entries = directory.listFiles();
        if (entries != null)
        {
            for (int i = 0; i < entries.length; i++)
            {
                all.add(entries[i]);
                if (entries[i].isDirectory())
                {
                    all.addAll(getAllFiles(entries[i]));
                }
            }
        }
        return all;
    }
}
