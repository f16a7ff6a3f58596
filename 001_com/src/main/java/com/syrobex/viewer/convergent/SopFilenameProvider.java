/*
 * Maps a SOP instance UID to a file in the owning dataset's export folder, named after that
 * image's index in the map built by ConvergentDataset.createFilenameProvider.
 */
package com.syrobex.viewer.convergent;

import com.syrobex.lib.dicomtools.FilenameProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class SopFilenameProvider implements FilenameProvider
{
	final Map sopIndexMap;
	final ConvergentDataset owner;

	SopFilenameProvider( final ConvergentDataset fusionSeries, final Map sopIndexMap )
	{
		this.owner = fusionSeries;
		this.sopIndexMap = sopIndexMap;
	}

	@Override
	public File getFilename( final String sopInstanceUid ) throws IOException
	{
		// A UID missing from the map yields null here, and unboxing it throws
		// NullPointerException.
		final int index = ( (Integer) sopIndexMap.get( sopInstanceUid ) ).intValue();
		// File names are the zero-padded eight-digit image index.
		final String filenameComponent = String.format( "%08d", new Object[] { new Integer( index ) } ) + ".dcm";
		// owner.exportDirectory is read at call time, so the file follows the latest
		// setExportDirectory; index 7, for example, gives 00000007.dcm in that folder.
		return new File( owner.exportDirectory, filenameComponent );
	}
}
