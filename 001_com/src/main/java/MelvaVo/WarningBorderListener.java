/*
 * Keeps the border's warning in step with selection: any selection hides it, and a deselection
 * shows it only once no data sources remain selected.
 */
package MelvaVo;

import com.syrobex.viewer.datasource.DataSource;

class WarningBorderListener implements BorderStateListener {
    final WarningTitledBorder border;

    WarningBorderListener(WarningTitledBorder border) {
        this.border = border;
    }

    @Override
    public void onSourceSelected(DataSource dataSource) {
        this.border.setWarningVisible(false);
    }

    @Override
    public void onSourceDeselected(DataSource dataSource) {
        if (this.border.collection.getSelectedDataSources().size() == 0) {
            this.border.setWarningVisible(true);
        }

    }
}
