/*
 * Renders TaskResult cells. An inactive task shows its message as plain text through a
 * DefaultTableCellRenderer. An active one is drawn by this single progress bar, which is
 * configured again for every cell it paints.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

class ProgressCellRenderer extends JProgressBar implements TableCellRenderer {
  private final DefaultTableCellRenderer defaultRenderer = new DefaultTableCellRenderer();

  public ProgressCellRenderer() {
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object arg1,
      boolean isSelected, boolean hasFocus, int row, int column) {

    TaskResult result = (TaskResult) arg1;
    // Progress is ignored for inactive results; only the message is shown.
    if (!result.active) {
      return defaultRenderer.getTableCellRendererComponent(table,
          result.message, isSelected, hasFocus, row, column);
    }

    setBorder(new EmptyBorder(1, 5, 1, 5));
    setOrientation(SwingConstants.HORIZONTAL);

    setMinimum(0);
    // The bar spans the whole int range so that fractional progress keeps its precision; 0.5
    // scales to 1073741823 and 1.0 to Integer.MAX_VALUE.
    setMaximum(Integer.MAX_VALUE);
    // A negative progress marks progress that cannot be measured and switches the bar to
    // indeterminate mode.
    setIndeterminate(result.progress < 0);
    setValue((int) (result.progress * ((double) Integer.MAX_VALUE)));
    setString(result.message);
    // Text is painted only when the message is not blank, so an empty message leaves a bare bar.
    setStringPainted(!StringCheck.isStringBlank(result.message));

    return this;
  }

  // The following overrides do nothing, so rendering does not trigger
  // layout, repaint or property change work
  @Override
  public boolean isOpaque() {
    return true;
  }

  @Override
  public void validate() {
  }

  @Override
  public void revalidate() {
  }

  @Override
  public void repaint(long tm, int x, int y, int width, int height) {
  }

  @Override
  public void repaint(Rectangle r) {
  }

  @Override
  protected void firePropertyChange(String propertyName, Object oldValue,
      Object newValue) {
  }

  @Override
  public void firePropertyChange(String propertyName, boolean oldValue,
      boolean newValue) {
  }
}
