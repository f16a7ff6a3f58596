/*
 * Copies DicomObject elements by numeric row, value by value, or makes a whole new object.
 * copyElement writes value 0 through set, then values 1 to size-1 by index. copy builds the new
 * object from all groups of the source.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

public class DicomObjectCopier
{
	DicomObject mSource;
	DicomObject mDestination;

	public DicomObjectCopier(DicomObject source, DicomObject destination)
	{
		mSource = source;
		mDestination = destination;
	}

	public void copyElement(int sourceRow, int destinationRow) throws DicomException
	{
		// set the first element
		mDestination.set(destinationRow, mSource.get(sourceRow));
		
		// set multiple elements...
		int numberOfElements = mSource.getSize(sourceRow);
		// Rows holding zero or one value get only the first assignment above.
		if (numberOfElements > 1) {
			// index 1 is the second element in the row (numbering starts at 0)
			for (int sourceElementNumber = 1; sourceElementNumber < numberOfElements; ++sourceElementNumber) {
				mDestination.set(destinationRow, mSource.get(sourceRow, sourceElementNumber), sourceElementNumber);
			}
		}
	}

	public void copyElement(int row) throws DicomException
	{
		copyElement(row, row);
	}

	public static DicomObject copy(DicomObject source)
	{
		// A null source gives null rather than an empty object.
		if (source == null) {
			return (null);
		}
		DicomObject newObject = new DicomObject();
		newObject.addGroups(source);
		return (newObject);
	}
}
