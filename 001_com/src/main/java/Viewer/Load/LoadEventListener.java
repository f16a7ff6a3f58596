/*
 * Callback contract for series load results: one notice when a series opens, and two failure
 * notices, one taking the abstract source and one taking an opened series.
 */
package Viewer.Load;

import MelvaVo.Series2;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.AbstractSeries;

public interface LoadEventListener {

    void onSeriesOpened(Series2 dataSet);

    void onSeriesFailed(LocalizedMessage exceptionMessage, AbstractSeries abstractSeries);
    
    void onSeriesFailed(LocalizedMessage exceptionMessage, Series2 series);
}
