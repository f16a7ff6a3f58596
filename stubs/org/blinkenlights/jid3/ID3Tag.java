/*
 * Replacement for the jid3 MP3 tag library (not served): a tag of a media file, version 1 at the
 * end of the file or version 2 at its start.
 */
package org.blinkenlights.jid3;

public abstract class ID3Tag {
}
