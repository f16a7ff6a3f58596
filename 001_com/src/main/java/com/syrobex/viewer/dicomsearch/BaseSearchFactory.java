/*
 * Base for the study and series search factories, holding the storage AE that their searches are
 * sent to.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.SearchFactory;

import com.syrobex.viewer.dicomstorage.AeInfo;

abstract class BaseSearchFactory implements SearchFactory {
   protected AeInfo storage;

   public BaseSearchFactory(AeInfo storage) {
      this.storage = storage;
   }
}
