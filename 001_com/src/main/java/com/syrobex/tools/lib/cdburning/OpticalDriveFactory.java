/*
 * Creates the optical drive implementation for a requested kind and returns it as Object, so
 * callers must cast it.
 */
package com.syrobex.tools.lib.cdburning;

public class OpticalDriveFactory
{
	private static String OPTICAL_DRIVE = null;

	public static void setOpticalDriveLocation(String cdrecordPath)
	{
		OPTICAL_DRIVE = cdrecordPath;
	}

	public static Object getOpticalDrive(OpticalDriveType opticalDriveType)
	{
		switch (opticalDriveType) {

			case CDRECORD_NOBURN:
				return new CdrecordOpticalDrive(true);
			case CDRECORD:
				return new CdrecordOpticalDrive(false);
			case CDROM:
				return new CdRomOpticalDrive();
			case FAKE:
				// The fake kind also opens its control dialog, bound to the same drive instance
				// that is returned.
				FakeOpticalDrive fakeOpticalDrive = new FakeOpticalDrive();
				new FakeOpticalDriveDialog(fakeOpticalDrive);
				return fakeOpticalDrive;
			default:
				return new FakeOpticalDrive();
		}
	}

	public enum OpticalDriveType
	{
		CDRECORD, CDROM, FAKE, CDRECORD_NOBURN
	};
}
