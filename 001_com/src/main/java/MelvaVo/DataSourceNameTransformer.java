/*
 * Maps a SourceKey to its DataSource when DataSourcePanel collects selections; any other input
 * type fails the cast in transform.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.SourceKey;

import org.apache.commons.collections.Transformer;

class DataSourceNameTransformer
        implements Transformer
{
    final DataSourcePanel owner;

    DataSourceNameTransformer(DataSourcePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public Object transform(Object sourceKey)
    {
        return ( ( SourceKey ) sourceKey).getDataSource();
    }
}
