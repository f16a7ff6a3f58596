/*
 * Callback interface for load tasks. A task reports a finished reader, progress at an image index,
 * or a localized error, each with the series location and the task itself. The session and the
 * store are exposed to tasks that need them, as PartialWarningTask does with the session.
 */
package Viewer.Load;

import MelvaVo.DatasetStore;

import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.AbstractSeries;

public interface LoadListener {

    public ViewerSession getSession();

    public DatasetStore getContext();

    public void onLoaded(final SeriesReader dataset, final AbstractSeries location, final DatasetLoadTask task);

    public void onPartialLoad(final int imageIndex, SeriesReader dataset, AbstractSeries location, DatasetLoadTask task);

    public void onError(final LocalizedMessage error, final AbstractSeries location, final DatasetLoadTask task);

}
