package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$DriverFlags extends CdrecordAtipParser$Flags
{
    public CdrecordAtipParser$DriverFlags()
    {
        // Reads up to six flag words, separated by at most one whitespace character each. Words
        // past the sixth are ignored.
        super( "^Driver flags\\s+:\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?" );
    }

    // Driver flags : [optional MMC-3 SecurDisc] [optional MMC-3 OSS] [optional MMC-3 DVD-R/-RW write preformatted]
    // [optional DVD-R write preformatted] [optional MMC-3 DVD+RW] [optional MMC-3 DVD-RAM]
}
