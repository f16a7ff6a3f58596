/*
 * Transformer that caps a Long input at a fixed maximum; with a maximum of 1500, 2000 maps to 1500
 * and 900 stays 900.
 */
package MelvaVo;

import org.apache.commons.collections.Transformer;

final class TimestampClamp implements Transformer
{
    final long maximum;

    TimestampClamp(long maximum)
    {
        this.maximum = maximum;
    }

    @Override
    public Object transform(Object o)
    {
        return new Long(Math.min(((Long)o).longValue(), maximum));
    }
}
