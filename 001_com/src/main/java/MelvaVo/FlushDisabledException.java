/*
 * BackingStoreException subtype signalling that flushing is currently switched off for a mediator.
 */
package MelvaVo;

import java.util.prefs.BackingStoreException;

public class FlushDisabledException extends BackingStoreException
{
    public FlushDisabledException(final String string)
    {
        super(string);
    }
}
