/*
 * Column value source that returns the model's value for one fixed property as it is.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

public class PropertyValueExtractor implements ValueExtractor {
   private final ModelProperty property;

   public PropertyValueExtractor(ModelProperty property) {
      this.property = property;
   }

   @Override
   public Object extract(DataModel model) {
      return model.getProperty(this.property);
   }
}
