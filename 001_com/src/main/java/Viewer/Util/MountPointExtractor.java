package Viewer.Util;

import com.syrobex.tools.lib.cdburning.ValueExtractor;

class MountPointExtractor extends ValueExtractor
{
    MountPointExtractor(String device) {
        // Group 1 is the mount path under /media, and group 2 is the filesystem type. The device
        // name goes into the regex unescaped.
        super("/dev/" + device + "\\s+(/media/\\w*)\\s+(\\w*)\\s");
    }

    /**
     * Return the mount point path if found.
     */
    String getMountPoint()
    {
        return (valueFound()) ? getValue(1) : "";
    }
    
    /**
     * Return the file system type if found.
     */
    String getFileSystemType()
    {
        return (valueFound()) ? getValue(2) : "";
    }
}
