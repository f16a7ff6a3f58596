/*
 * Accepts names ending in .dcm in any letter case, such as IMG1.DCM, whatever the directory.
 */
package com.syrobex.viewer.convergent;

import java.io.File;
import java.io.FilenameFilter;

class DcmFileFilter implements FilenameFilter
{
	@Override
	public boolean accept( final File directory, final String name )
	{
		return name.toLowerCase().endsWith( ".dcm" );
	}
}
