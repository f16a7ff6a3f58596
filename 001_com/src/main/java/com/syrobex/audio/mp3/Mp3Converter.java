package com.syrobex.audio.mp3;

import java.io.File;
import java.io.IOException;

public interface Mp3Converter {

    /**
     * Converts a given source file into a destination file. This method will block until the process is finished.
     * 
     * @return true if successful, false if conversion failed.
     */
    boolean convert( File source, File destination ) throws IOException, InterruptedException;

}
