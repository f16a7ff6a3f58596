/*
 * Builds study search tasks. Each create call makes a new FindClient that connects from this
 * workstation's AE title to the storage host, port and AE title, and passes the match and the
 * limit to a StudySearchTask.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClient;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

class StudySearchFactory extends BaseSearchFactory {

   public StudySearchFactory(AeInfo storage) {
      super(storage);
   }

   public CancellableCallable create(Match criterion, int limit) {
      FindClient client = new FindClient(
            new DicomConnectionParameters(storage.getHostname(), storage.getPort(), storage.getAeTitle(), WorkstationPreferences.getInstance().getAeTitle()));
      return new StudySearchTask(this, client, criterion, limit);
   }
}
