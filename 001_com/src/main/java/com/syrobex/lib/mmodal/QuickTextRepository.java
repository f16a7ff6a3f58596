package com.syrobex.lib.mmodal;

import com.syrobex.datamodels.worklistcommon.mmr.Owner;

import java.util.List;

/**
 * The quick texts (normal texts) that one owner dictates with: the owner's own normal text
 * repository first, then those of the owners it shares with, such as the customer of a department.
 */
public class QuickTextRepository {

   private final List mNormalTextRepositories;
   private final Owner mOwner;
   private final String mDescription;

   public QuickTextRepository(List normalTextRepositories, Owner owner, String description) {
      mNormalTextRepositories = normalTextRepositories;
      mOwner = owner;
      mDescription = description;
   }

   @Override
   public String toString() {
      return mDescription;
   }
}
