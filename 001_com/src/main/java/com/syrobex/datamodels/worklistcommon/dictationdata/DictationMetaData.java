/*
 * Attribute-keyed dictation metadata that can be read, updated and exported as Properties for the
 * zip's metadata entry.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import java.util.Properties;

public abstract interface DictationMetaData
{
	
	public Object	getValue(DictationMetadataAttribute attribute);
	public void		setValue(DictationMetadataAttribute attribute, Object value);
	
	public Properties getAsProperties();

}
