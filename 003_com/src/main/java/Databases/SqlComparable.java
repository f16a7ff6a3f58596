package Databases;

/**
 * A search comparator that can be written as SQL.
 */
public interface SqlComparable {

  /**
   * Returns the SQL operator, such as "=" or "like".
   */
  String getSqlComparator();

  /**
   * Returns the value to compare against in SQL, with any wildcard the operator needs.
   */
  Object getSqlValue(Object value);
}
