/*
 * SearchClient that answers from a DICOMDIR file on disk: execute() reads every study in it
 * through DicomDirStudyReader and keeps them as results. setRequest ignores its argument,
 * getRequest returns null, connect does nothing, and search throws UnsupportedOperationException.
 */
package com.syrobex.viewer.patientsearch.client.search;

import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DicomDirSearchClient extends SearchClient {
    private File dicomDir;
    private List results = new ArrayList();

    public DicomDirSearchClient(File dicomDir) {
        this.dicomDir = dicomDir;
    }

    @Override
    public List getResults() {
        // Returns a copy so callers cannot change the stored results.
        return new ArrayList(results);
    }

    @Override
    public SearchRequest getRequest() {
        return null;
    }

    @Override
    public void setRequest(SearchRequest request) {
    }

    @Override
    protected AppletSearchRequest search(Set seriesFilter, boolean showOnline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void execute() {
        try {
            results = DicomDirStudyReader.readStudies(DicomDir.readDicomDir(dicomDir));
        } catch (Exception e) {
            DebugManager.getDefault().printException("Error reading index file: '" + dicomDir + '\'', e);
            // On a failed read, errorCode becomes 1 and results keep their previous contents,
            // empty before the first successful execute().
            setErrorCode(1);
            setErrorMessage("Could not read DICOMDIR");
        }
    }

    @Override
    public void connect() {
    }
}
