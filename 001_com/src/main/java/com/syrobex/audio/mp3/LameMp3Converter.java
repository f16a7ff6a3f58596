/*
 * Converts an audio file to MP3 by running the external lame command and blocking until it exits.
 */
package com.syrobex.audio.mp3;

import com.syrobex.lib.process.CommandLauncher;

import java.io.File;
import java.io.IOException;

public class LameMp3Converter implements Mp3Converter {

    public boolean convert( File source, File destination ) throws IOException, InterruptedException {

        CommandLauncher launcher = new CommandLauncher( "Mp3 Conversion", "lame" );
        // The source is passed as a canonical path, which can throw IOException; the destination
        // path is passed as given.
        launcher.appendParameters( "--quiet", "-h", source.getCanonicalPath(), destination.getPath() );
        Process process = launcher.launch();
        try {
            // Exit status 0 counts as success; if the wait is interrupted, the process is
            // destroyed before the interrupt is rethrown.
            return process.waitFor() == 0;
        }
        catch ( InterruptedException exception ) {
            process.destroy();
            throw exception;
        }
    }

    public static void main( String[] args ) throws IOException, InterruptedException {
        File source = new File( "/tmp", "source.wav" );
        File destination = new File( "/tmp", "destination.mp3" );
        new LameMp3Converter().convert( source, destination );
        System.out.println( "Done." );
    }

}
