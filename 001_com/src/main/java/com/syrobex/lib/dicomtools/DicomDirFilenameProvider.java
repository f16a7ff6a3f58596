/*
 * Gives each SOP instance UID a sequentially numbered image basename and remembers it, so asking
 * again for the same UID returns the same name. toString lists the directory, then every name in
 * the order it was handed out.
 */
package com.syrobex.lib.dicomtools;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Map;

public class DicomDirFilenameProvider extends BasicFilenameProvider
{
	private static final String IMAGE_FILE_PREFIX = "IM";
	private static final NumberFormat IMAGE_FILE_NUMBER_FORMAT = new DecimalFormat("000000");

    private Map mFilenameMap = new LinkedHashMap();
	private int mNextIndex = 1;

    public DicomDirFilenameProvider(File directory)
    {
        super(directory);
    }

    @Override
	protected String getFileBasename(String sopInstanceUid)
    {
        if (mFilenameMap.containsKey(sopInstanceUid)) {
			return (String) mFilenameMap.get(sopInstanceUid);
        }
		
		// Numbering starts at 1 and is padded to six digits, so the first new UID gets "IM000001".
		// The counter advances only for UIDs not yet in the map.
		String basename = IMAGE_FILE_PREFIX + IMAGE_FILE_NUMBER_FORMAT.format(mNextIndex);
		mFilenameMap.put(sopInstanceUid, basename);
		mNextIndex++;
		return (basename);
    }

	public String toString()
	{
        StringBuffer buffer = new StringBuffer();
        buffer.append(getDirectory() + "\n");
        for (Object imageFilename : mFilenameMap.values()) {
            buffer.append(imageFilename.toString() + "\n");
        }
        return buffer.toString();
	}
}
