/*
 * Tests the cleanup and listing methods of ListFiles on files in a temporary folder, with ages set
 * through modification times, and the forced rename of FileOperations.
 */
package FileUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ListFilesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates the file and moves its modification time back by ageMillis.
     */
    private File file(String name, long ageMillis) throws Exception
    {
        File file = folder.newFile(name);
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    @Test
    public void cleanUpKeepsTheNewestMatchingFiles() throws Exception
    {
        File oldest = file("CViewer_1.log", 30000);
        File middle = file("CViewer_2.log", 20000);
        File newest = file("CViewer_3.log", 10000);
        File other = file("other.txt", 40000);
        // Keeps the two newest matching files; other.txt is oldest but does not match the pattern,
        // so it stays.
        ListFiles.cleanUpOldFiles(folder.getRoot(), "^CViewer_\\d\\.log$", 2);
        assertFalse(oldest.exists());
        assertTrue(middle.exists() && newest.exists() && other.exists());
        // With count 1, only the newest CViewer file is returned.
        assertEquals(Arrays.asList(newest), ListFiles.findMostRecentFiles(folder.getRoot(), "^CViewer_.*", 1));
    }

    @Test
    public void directoryFilterTakesOnlyDirectories() throws Exception
    {
        folder.newFolder("dir1");
        // A plain file named dir2 matches the name pattern but is not a directory.
        file("dir2", 0);
        File[] found = ListFiles.listDateSortedFiles(folder.getRoot(), ListFiles.createDirectoryFilter("dir.*"), true);
        assertEquals(1, found.length);
        assertEquals("dir1", found[0].getName());
    }

    @Test
    public void forceRenameReplacesTheTarget() throws Exception
    {
        File source = file("a.new", 0);
        File target = file("a.dcm", 0);
        // The rename succeeds although the target exists, and it replaces the target.
        assertTrue(FileOperations.forceRename(source, target));
        assertFalse(source.exists());
        assertTrue(target.exists());
    }
}
