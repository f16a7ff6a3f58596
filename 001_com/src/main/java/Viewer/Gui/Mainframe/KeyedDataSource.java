/*
 * Data source whose equality and hash depend only on its type. It equals any AbstractDataSource of
 * the same type, whatever its uid, name or columns, so a hash set of these sources keeps only one
 * per type. It returns null for its children.
 */
package Viewer.Gui.Mainframe;

import java.util.List;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

final class KeyedDataSource extends AbstractDataSource {

   KeyedDataSource(DataSourceType dataSourceType,
         String serviceUid,
         String name,
         SearchTaskFactory searchTaskFactory,
         List dataSourceColumnList) {
      super(dataSourceType, serviceUid, name, searchTaskFactory, dataSourceColumnList);
   }

   @Override
   public boolean equals(Object object) {
      if (!(object instanceof AbstractDataSource)) {
         return false;
      }
      return ((AbstractDataSource)object).getType().equals(getType());
   }

   @Override
   public int hashCode() {
      return getType().hashCode();
   }

   @Override
   public List getChildren() {
      return null;
   }
}
