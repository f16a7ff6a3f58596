/*
 * Contract for writing a map of tags into a given file, signalling failure with TagException.
 */
package com.syrobex.audio.mp3;

import java.io.File;
import java.util.Map;

public interface Mp3TagWriter {

    public void writeTags( File file, Map tags ) throws TagException;

}
