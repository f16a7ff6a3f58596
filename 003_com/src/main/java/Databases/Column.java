package Databases;

/**
 * One column of a database table.
 */
public class Column {

  private final DatabaseTable mTable;
  private final String mName;

  public Column(DatabaseTable table, String name) {
    mTable = table;
    mName = name;
  }

  public String getName() {
    return mName;
  }

  /**
   * Returns the name qualified by the table's name, as table.column.
   */
  public String getFullName() {
    return mTable.getTableName() + "." + mName;
  }
}
