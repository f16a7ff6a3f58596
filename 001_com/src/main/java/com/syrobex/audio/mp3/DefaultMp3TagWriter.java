/*
 * Writes a map of description/value pairs into an MP3 file as ID3v2.3 user-defined text (TXXX)
 * frames, using the JID3 library. writeTags builds a fresh tag, adds one frame per entry, attaches
 * it to the file and syncs it to disk, and wraps library errors in TagException. A main method
 * reads back the tags of a fixed file and prints them for inspection.
 */
package com.syrobex.audio.mp3;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.blinkenlights.jid3.ID3Exception;
import org.blinkenlights.jid3.ID3Tag;
import org.blinkenlights.jid3.MP3File;
import org.blinkenlights.jid3.MediaFile;
import org.blinkenlights.jid3.v1.ID3V1_0Tag;
import org.blinkenlights.jid3.v2.ID3V2_3_0Tag;
import org.blinkenlights.jid3.v2.TXXXTextInformationID3V2Frame;

public class DefaultMp3TagWriter implements Mp3TagWriter {

    /**
     * Keys and values must be Strings or the casts fail; the new tag is built from the map alone
     * and holds no frames read from the file.
     */
    public void writeTags( File file, Map tags ) throws TagException {

        MediaFile mediaFile = new MP3File( file );
        ID3V2_3_0Tag tagv2 = new ID3V2_3_0Tag();

        try {
            for ( Iterator iter = tags.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                String description = (String) entry.getKey();
                String information = (String) entry.getValue();
                if ( information.isEmpty() ) {
                    // Empty values are written as a single space.
                    information = " ";
                }
                // Each entry becomes its own TXXX frame; for example "Site" -> "North" yields one
                // frame with description Site and information North.
                tagv2.addTXXXTextInformationFrame( new TXXXTextInformationID3V2Frame( description, information ) );

            }
            mediaFile.setID3Tag( tagv2 );
            // sync writes the attached tag into the file on disk; only then is the change
            // persisted.
            mediaFile.sync();
        }
        catch ( ID3Exception exception ) {
            // The absolute path is included so the failing file can be identified from the message
            // alone.
            throw new TagException( "Tagging of file " + file.getAbsolutePath() + " failed.", exception );
        }
    }

    /**
     * Prints an ID3v1 title, or for ID3v2.3 tags the TIT2 title, each TXXX description and value,
     * and the year.
     */
    public static void main( String[] args ) throws Exception {

        File file = new File( "/home/tester/testfile.mp3" );

        MediaFile mp3 = new MP3File( file );

        ID3Tag[] tags = mp3.getTags();

        for ( int i = 0; i < tags.length; i++ ) {
            if ( tags[i] instanceof ID3V1_0Tag ) {
                ID3V1_0Tag tag = (ID3V1_0Tag) tags[i];
                if ( tag.getTitle() != null ) {
                    System.out.println( "Title = " + tag.getTitle() );
                }
            }
            else if ( tags[i] instanceof ID3V2_3_0Tag ) {
                ID3V2_3_0Tag tag = (ID3V2_3_0Tag) tags[i];
                if ( tag.getTIT2TextInformationFrame() != null ) {
                    System.out.println( "Title = " + tag.getTIT2TextInformationFrame().getTitle() );
                }
                if ( tag.getTXXXTextInformationFrames() != null ) {
                    TXXXTextInformationID3V2Frame[] frames = tag.getTXXXTextInformationFrames();
                    for ( int j = 0; j < frames.length; j++ ) {
                        String description = frames[j].getDescription();
                        String information = frames[j].getInformation();
                        System.out.println();
                        System.out.println( "Description: " + description );
                        System.out.println( "Info: " + information );
                    }
                }
                try {
                    // A failure to read the year is printed, and the loop continues with the next
                    // tag.
                    System.out.println( "Year = " + tag.getYear() );
                }
                catch ( ID3Exception e ) {
                    System.out.println( "Could get read year from tag: " + e.toString() );
                }
            }
        }

    }

}
