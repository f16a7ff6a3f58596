package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$NotHasDisk extends ValueExtractor
{
    public CdrecordAtipParser$NotHasDisk()
    {
        // Checked only against the error stream, through getErrors(). Example: "cdrecord: No disk
        // / Wrong disk!".
        super( "cdrecord:\\s+No\\sdisk\\s+/\\s+Wrong disk!" );
    }

    boolean noDisk()
    {
        return valueFound();
    }
}
