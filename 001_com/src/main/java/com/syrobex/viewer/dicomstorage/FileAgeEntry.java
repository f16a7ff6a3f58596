/*
 * Pairs a file with its modification time, read once at construction, so that sorting the entries
 * orders the files oldest first.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;

class FileAgeEntry implements Comparable
{
    /** file last modified time, in milliseconds since 1970 epoch */
    long lastModified;

    File file;
    
    public FileAgeEntry(File file)
    {
        this.file = file;
        this.lastModified = file.lastModified();
    }
    
    public int compareTo(Object object)
    {
        FileAgeEntry other = (FileAgeEntry) object;
        // The code compares the two times instead of subtracting them, so a large gap between them
        // cannot overflow an int result.
        if (lastModified < other.lastModified)
            return -1;
        else if (lastModified > other.lastModified)
            return 1;
        return 0;
    }

}
