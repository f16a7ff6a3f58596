/*
 * Labels byte-array audio with a content type string and checks it against two fixed types; the
 * match is exact and case-sensitive, and a null type matches neither.
 */
package com.syrobex.datamodels.transcriptionistworklist;

public class TranscriptionistAudioData extends TranscriptionistByteArrayData {

	public static final String ZIP_CONTENT_TYPE = "archive/zip";	
	
	public static final String MP3_CONTENT_TYPE = "audio/mp3";	

	public TranscriptionistAudioData(String type, byte[] data)
	{
		super(type, data);
	}
	public boolean isZipContentType()
	{
		return ZIP_CONTENT_TYPE.equals(getContentType());
	}
	public boolean isMp3ContentType()
	{
		return MP3_CONTENT_TYPE.equals(getContentType());
	}
}
