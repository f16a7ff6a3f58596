package com.syrobex.tools.lib.cdburning;

class CdrecordAtipParser$SupportedModes extends CdrecordAtipParser$Flags
{
    public CdrecordAtipParser$SupportedModes()
    {
        // Reads up to five mode words. "Supported modes: TAO PACKET SAO" gives {TAO, PACKET, SAO}.
        super( "^Supported modes:\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?\\s?([-|\\w]*)?" );
    }
}
