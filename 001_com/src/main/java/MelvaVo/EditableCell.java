package MelvaVo;

import javax.swing.table.TableCellEditor;

/**
 * Implementors (Swing elements) have different editors
 */
public interface EditableCell
{
   public TableCellEditor getCellEditor();
   public boolean isEditable();
}
