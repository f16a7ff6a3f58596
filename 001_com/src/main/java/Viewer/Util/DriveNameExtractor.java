/*
 * Captures whatever follows "drive name:" and optional spaces; with no match, getDriveName returns
 * an empty string.
 */
package Viewer.Util;

import com.syrobex.tools.lib.cdburning.ValueExtractor;

class DriveNameExtractor extends ValueExtractor
{
	DriveNameExtractor()
	{
		super("drive name:\\s*(.*)");
	}
	
	String getDriveName()
	{
		return (valueFound()) ? getValue(1) : "";
	}
}
