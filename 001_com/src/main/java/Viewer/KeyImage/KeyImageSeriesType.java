/*
 * A fixed set of two series types, each holding a value string. The assert limits that string to
 * 16 characters when assertions are enabled.
 */
package Viewer.KeyImage;

public final class KeyImageSeriesType {
  public static final KeyImageSeriesType KEY_IMAGES = new KeyImageSeriesType("IMS KEY IMAGES");
  public static final KeyImageSeriesType TF_IMAGES = new KeyImageSeriesType("IMS TF IMAGES");
  private String value;

  private KeyImageSeriesType(String value) {
    this.value = value;
    assert (this.value.length() <= 16);
  }

  public String getValue() {
    return this.value;
  }

  public String toString() {
    return getValue();
  }
}
