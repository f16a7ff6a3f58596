/*
 * Adapts a series load into an asynchronous callable: calling it asks the data source's handler to
 * create a load task for the stored series header, reporting to the given listener, and returns
 * that task's controller.
 */
package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.DataSource;

final class SeriesLoadCallable implements AsynchronousCallable {

    final DataSource dataSource;
    final SeriesHeader seriesHeader;

    SeriesLoadCallable(DataSource dataSource, SeriesHeader seriesHeader) {
        this.dataSource = dataSource;
        this.seriesHeader = seriesHeader;
    }

    @Override
    public TaskController call(CallListener listener) {
        return dataSource.getHandler().createTask(seriesHeader, listener);
    }
}
