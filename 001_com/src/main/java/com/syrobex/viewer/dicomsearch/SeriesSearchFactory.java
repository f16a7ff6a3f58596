/*
 * Builds series search tasks. Each create call makes a new FindClient that connects from this
 * workstation's AE title to the storage host, port and AE title, and wraps it with the match in a
 * SeriesSearchTask. The limit argument is not passed on.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Match;

import ZentaLia.Client.FindClient;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

class SeriesSearchFactory extends BaseSearchFactory {

   public SeriesSearchFactory(AeInfo storage) {
      super(storage);
   }

   public CancellableCallable create(Match criterion, int limit) {
      FindClient client = new FindClient(
            new DicomConnectionParameters(storage.getHostname(), storage.getPort(), storage.getAeTitle(), WorkstationPreferences.getInstance().getAeTitle()));
      return new SeriesSearchTask(this, client, criterion);
   }
}
