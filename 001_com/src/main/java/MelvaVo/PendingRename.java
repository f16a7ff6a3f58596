package MelvaVo;

import java.io.File;

/**
 * Rename info for a preview temp file to preview file.
 */
public class PendingRename
{
    private final String name;
    private final File file;

    public PendingRename(String name, File file)
    {
        this.name = name;
        this.file = file;
    }

    public String getName()
    {
        return name;
    }

    public File getFile()
    {
        return file;
    }
}
