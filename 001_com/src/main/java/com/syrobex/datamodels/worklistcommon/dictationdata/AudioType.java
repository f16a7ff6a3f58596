/*
 * Named audio formats built on TypeSafeEnum, each with a file extension. DictationDataUtils writes
 * the name to metadata and later resolves it back through fromString.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.syrobex.tools.lib.TypeSafeEnum;

import java.util.Map;

public class AudioType extends TypeSafeEnum
{
	public static AudioType WAV = new AudioType("WAV", "wav");
	public static AudioType MMODAL_EDITSTREAM = new AudioType("M*ModalEditStream", "es");
	public static AudioType MP3 = new AudioType("MP3", "mp3");

	private final String mExtension;

	/**
	 * Formats created with this constructor get the extension "unknown".
	 */
	private AudioType(String name)
	{
		this(name, "unknown");
	}

	private AudioType(String name, String extension)
	{
		super(name);
		mExtension = extension;
	}

	/**
	 * Used to build zip entry names such as "audio.mp3".
	 */
	public String getExtension()
	{
		return mExtension;
	}

	public static AudioType fromString(String audioTypeString)
	{
		return (AudioType) TypeSafeEnum.fromString(AudioType.class, audioTypeString);
	}

	@SuppressWarnings("rawtypes")
	public static Map getCanonicalValues()
	{
		return TypeSafeEnum.getCanonicalValues(AudioType.class);
	}

}
