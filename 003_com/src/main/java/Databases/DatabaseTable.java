/*
 * Holds a table name and an ordered set of named Column objects, kept both in a list for order and
 * in a map for lookup by name. Subclasses register columns through addColumn, and callers read
 * them back by name, as an array, as a read-only list, or as one comma-joined string.
 */
package Databases;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseTable {

  protected String mTableName;
  protected List<Column> mColumnList = new ArrayList<Column>();
  protected Map<String, Column> mColumnMap = new HashMap<String, Column>();

  public DatabaseTable() {
  }

  public DatabaseTable(String tableName) {
    mTableName = tableName;
  }

  /**
   * A repeated name adds a second entry to the list, while the map keeps only the newest column
   * under that name.
   */
  protected Column addColumn(String name) {
    Column column = new Column(this, name);
    mColumnList.add(column);
    mColumnMap.put(name, column);
    return column;
  }

  public Column getColumn(String name) {
    Column column = mColumnMap.get(name);
    if (column == null) {
      throw new IllegalArgumentException("no such column '" + name + "' in table '" + mTableName + "'");
    }
    return column;
  }

  public String getTableName() {
    return mTableName;
  }

  public Column[] getTableColumns() {
    return mColumnList.toArray(new Column[mColumnList.size()]);
  }

  public List<Column> getTableColumnList() {
    return Collections.unmodifiableList(mColumnList);
  }

  public String getTableColumnNames() {
    String allColumnNames = new String();
    for (Column col : mColumnList) {
      if (allColumnNames.length() == 0) {
        allColumnNames = col.getName();
      } else {
        allColumnNames = allColumnNames + "," + col.getName();
      }
    }
    return allColumnNames;
  }


}
