/*
 * Looks up a series model in local storage once per run; the timeout listener runs it on each
 * timer tick that is not yet past the timeout. When a model is found, it disposes the watcher,
 * builds a DataModelDataSource from the UID it was given and the image locator, stores that source
 * in the tracker, and completes the task with the tracker.
 */
package Viewer.Load;

import MelvaVo.DataModelDataSource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

class SeriesModelLoadTask implements Runnable{
    final String studyUid;

    final DataSource imageLocator;

    final DicomLoadTracker result;

    final BasicTaskController controller;

    final SeriesArrivalWatcher watcher;

    SeriesModelLoadTask(SeriesArrivalWatcher watcher, String studyUid, DataSource imageLocator,
            DicomLoadTracker result, BasicTaskController controller){
        this.watcher = watcher;
        this.studyUid = studyUid;
        this.imageLocator = imageLocator;
        this.result = result;
        this.controller = controller;
    }
    
    @Override
    public void run() {
        DataModel model = null;
        try {
            // Any exception counts as no model found, so the task simply waits for the next tick.
            model = SeriesSearcher.findSeriesModel(studyUid);
        } catch (Exception e) {
        }
        
        if (model != null) {            
            watcher.dispose();
            DataModelDataSource location = new DataModelDataSource(studyUid, model);
            location.setDataSource(imageLocator);
            result.setSeriesLocation(location);
            controller.setResult(result);
        }
    }
}
