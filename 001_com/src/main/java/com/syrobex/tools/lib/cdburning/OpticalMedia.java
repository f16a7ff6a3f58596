/*
 * Describes the disc in a drive: its type, free sectors, sector size, blank and formatted state,
 * and the write modes and driver flags reported for it. Instances are immutable once built, and
 * the no-argument constructor and the shared EMPTY instance stand for no disc. Per-type facts such
 * as writability, rewritability, display label, media class and session overhead live in the
 * nested OpticalMediaType enum. The instance getters for recordability and overhead read from that
 * enum, while free space comes from the instance's own sector count and sector size.
 */
package com.syrobex.tools.lib.cdburning;

import com.google.common.collect.ImmutableSet;

/**
 * Wraps a specific optical media
 * 
 */
public class OpticalMedia
{
	public static final long CD_BYTE_PER_SECTOR = 2352;
	public static final long CD_SESSION_OVERHEAD = 26460000L;
	public final static OpticalMedia EMPTY = new OpticalMedia();
	private final OpticalMediaType mMediaType;
	private final long mFreeSectors;
	private final boolean mIsBlank;
	private final boolean mIsFormated;
	private final int mBytesPerSector;
	private final ImmutableSet mSupportedModes;
	private final ImmutableSet mDriverFlags;

	public OpticalMedia()
	{
		mMediaType = OpticalMediaType.EMPTY;
		mFreeSectors = 0;
		mIsBlank = false;
		mIsFormated = false;
		mBytesPerSector = 2048;
		mSupportedModes = ImmutableSet.of();
		mDriverFlags = ImmutableSet.of();
	}

	public OpticalMedia(OpticalMediaType mediaType, long freeSectors, int bytesPerSector,
			boolean isBlank, boolean isFormated, ImmutableSet supportedModes,
			ImmutableSet driverFlags)
	{
		mMediaType = mediaType;
		mBytesPerSector = bytesPerSector;
		mFreeSectors = freeSectors;
		mIsBlank = isBlank;
		mIsFormated = isFormated;
		mSupportedModes = supportedModes;
		mDriverFlags = driverFlags;
	}

	/**
	 * If no media is present returns EMPTY MediaType
	 * 
	 * @return Media type
	 */
	public OpticalMediaType getType()
	{
		return mMediaType;
	}

	/**
	 * Returns amount of free space on the media in bytes
	 */
	public long getFreeMediaSpace()
	{
		// The check is on the type, not on the sector count, so EMPTY media report 0 even if built
		// with sectors. Otherwise, for example, 1000 sectors at 2048 bytes give 2,048,000 bytes,
		// computed as a long.
		if (mMediaType == OpticalMediaType.EMPTY)
			return 0;

		return mFreeSectors * mBytesPerSector;
	}

	/**
	 * Returns the session overhead of the media type.
	 */
	public long getSessionOverhead()
	{
		return mMediaType.getSessionOverhead();
	}

	/**
	 * 
	 * @return true if the media type is writable.
	 */
	public boolean isMediaRecordable()
	{
		// The result comes from the type alone, not from whether this particular disc is blank.
		return mMediaType.mIsWritable;
	}
	
	public boolean isBlank()
	{
		return mIsBlank;
	}

	public boolean isFormatted()
	{
		return mIsFormated;
	}

	public ImmutableSet getSupportedModes()
	{
		return mSupportedModes;
	}
	
	public ImmutableSet getDriverFlags()
	{
		return mDriverFlags;
	}

	public static enum OpticalMediaClass
	{
		EMPTY, CD, DVD, BD;
	}

	public static enum OpticalMediaType
	{
		EMPTY(false, "false", OpticalMediaClass.EMPTY),
		CD_ROM(false, "CD-ROM", OpticalMediaClass.CD),
		DVD_ROM(false, "DVD-ROM", OpticalMediaClass.DVD),
		CD_R(true, "CD-R", OpticalMediaClass.CD, CD_SESSION_OVERHEAD),
		CD_RW(true, "CD-RW", OpticalMediaClass.CD, CD_SESSION_OVERHEAD, true),
		DVD_MINUS_R(true, "DVD-R", OpticalMediaClass.DVD),
		DVD_MINUS_RDL(true, "DVD-R/DL", OpticalMediaClass.DVD),
		DVD_PLUS_R(true, "DVD+R", OpticalMediaClass.DVD),
		DVD_PLUS_RDL(true, "DVD+R/DL", OpticalMediaClass.DVD),
		DVD_MINUS_RW(true, "DVD-RW", OpticalMediaClass.DVD, true),
		DVD_PLUS_RW(true, "DVD+RW", OpticalMediaClass.DVD, true),
		DVD_RAM(true, "DVD-RAM", OpticalMediaClass.DVD, true);

		private final boolean mIsRW;
		final boolean mIsWritable;
		private final String mType;
		private final OpticalMediaClass mClass;
		private final long mSessionOverhead;

		/**
		 * The shorter constructors fill in a session overhead of 0 and a non-rewritable flag, so
		 * only the constants that pass an overhead get one.
		 */
		private OpticalMediaType(boolean isWritable, String type, OpticalMediaClass mediaClass)
		{
			this(isWritable, type, mediaClass, 0, false);
		}

		private OpticalMediaType(boolean isWritable, String type, OpticalMediaClass mediaclass, boolean isRW)
		{
			this(isWritable, type, mediaclass, 0, isRW);
		}

		private OpticalMediaType(boolean isWritable, String type, OpticalMediaClass mediaClass, long sessionOverhead)
		{
			this(isWritable, type, mediaClass, sessionOverhead, false);
		}

		private OpticalMediaType(boolean isWritable, String type, OpticalMediaClass mediaClass, long sessionOverhead,
				boolean isRW)
		{
			mIsWritable = isWritable;
			mType = type;
			mClass = mediaClass;
			mIsRW = isRW;
			mSessionOverhead = sessionOverhead;
		}

		public boolean isWritable()
		{
			return mIsWritable;
		}

		public boolean isRW()
		{
			return mIsRW;
		}

		/**
		 * Non-zero only for CD-R and CD-RW media.
		 */
		public long getSessionOverhead()
		{
			return mSessionOverhead;
		}

		/**
		 * A string describing the media type (ie "CD-R")
		 */
		public String getType()
		{
			return mType;
		}

		public OpticalMediaClass getOpticalMediaClass()
		{
			return mClass;
		}

		/**
		 * Always 2048.
		 * 
		 * @return bytesizes per sector
		 */
		public long getBytesPerSector()
		{
			return 2048;
		}

		/**
		 * Looks up a type by its label, for example "DVD+R" gives DVD_PLUS_R. The match is exact
		 * and case-sensitive, and an unknown label or null falls back to EMPTY.
		 */
		public static OpticalMediaType get(String val)
		{

			for (OpticalMediaType type : OpticalMediaType.values()) {
				if (type.mType.equals(val))
					return type;
			}
			return OpticalMediaType.EMPTY;
		}

	}

};
