package com.syrobex.lib.dicomtools;

import java.io.File;

/** This class acts as a factory that produces DICOMDIR filename
 * providers.  In addition, it maintains a mapping of such providers.
 */
public class DicomDirFilenameProviderFactory
{
    private File mBaseDirectory;
	private DicomDirDirectoryMap mDicomRootDirectory;

    public DicomDirFilenameProviderFactory(File baseDirectory)
    {
        mBaseDirectory = baseDirectory;
        // All providers hang off a "DICOM" subdirectory of the base directory.
        mDicomRootDirectory = new DicomDirDirectoryMap(new File(mBaseDirectory, "DICOM"), DicomDirDirectoryType.DICOM_ROOT);
    }
	
	/**
	 * The lookup walks three levels of maps from the DICOM root. A missing key at any of the first
	 * two levels makes the next cast-and-get fail with a NullPointerException.
	 */
	public DicomDirFilenameProvider getDicomDirFilenameProvider(String sopInstanceUid, String seriesUid, String studyUid)
	{
		return ((DicomDirFilenameProvider) ((DicomDirDirectoryMap) ((DicomDirDirectoryMap) mDicomRootDirectory.get(sopInstanceUid)).get(seriesUid)).get(studyUid));
	}

    public File getBaseDirectory()
    {
        return (mBaseDirectory);
    }	
}
