/*
 * Builds a filename filter for the disk-usage clean policy that rejects any name equal to the
 * series instance UID of a dataset the session manager currently holds. The UIDs are collected
 * when getFilter is called.
 */
package Viewer.Util;

import MelvaVo.DataSet;

import Viewer.Session.SessionManager;

import com.syrobex.viewer.dicomstorage.DiskUsageCleanPolicy;

import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Set;

public class SeriesFileFilterFactory extends DiskUsageCleanPolicy {

    @Override
    public FilenameFilter getFilter() {
        final Set<String> excludedNames = new HashSet<String>();
        for (DataSet dataSet : SessionManager.getInstance().getAllItems()) {
            excludedNames.add(dataSet.getSeriesInstanceUid());
        }

        return new ExcludedNamesFilter(excludedNames);
    }
}
