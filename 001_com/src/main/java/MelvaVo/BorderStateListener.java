/*
 * Receives notice when a DataSource is selected or deselected.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSource;

public interface BorderStateListener
{
    void onSourceSelected(DataSource dataSource);

    void onSourceDeselected(DataSource dataSource);
}
