/*
 * Transformer that ignores its input and returns the Long it was built with, used to overwrite
 * timestamps.
 */
package MelvaVo;

import org.apache.commons.collections.Transformer;

final class FixedTimestampTransformer implements Transformer
{
    final Long value;

    FixedTimestampTransformer(Long value)
    {
        this.value = value;
    }

    @Override
    public Object transform(Object o)
    {
        return value;
    }
}
