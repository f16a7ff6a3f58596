package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Provides in-place editing for the {@link ShortcutTree} to allow
 * modification of shortcut keys.  Only leaf rows are editable.
 */
public class ShortcutCellEditor extends DefaultTreeCellEditor implements TreeCellEditor
{
    private final ShortcutEditorController itemFactory;

    private Optional editedValue = Optional.absent();
    
    /**
     * Constructs a new editor.
     * 
     * @param tree - The tree to be edited.  May not be null.
     * @param renderer - The tree renderer.
     * @param itemFactory - Passed to each {@link ShortcutEditorRow}
     *        that is created.
     */
    public ShortcutCellEditor(final JTree tree, 
                              final ShortcutCellRenderer renderer, 
                              final ShortcutEditorController itemFactory)
    {
        super(Preconditions.checkNotNull(tree), Preconditions.checkNotNull(renderer));
        this.itemFactory = Preconditions.checkNotNull(itemFactory);
    }

    /**
     * Editing starts at once only for a left click inside the hit region, or for a null event as
     * in programmatic editing. Keyboard and other events do not start it.
     */
    @Override
    protected boolean canEditImmediately(final EventObject event)
    {
        // A left click within the hit region starts editing; otherwise
        // editing starts immediately only when there is no event.
        //
        boolean editImmediately = false;
        if (event instanceof MouseEvent 
                && SwingUtilities.isLeftMouseButton((MouseEvent)event))
        {
            final MouseEvent mouseEvent = (MouseEvent)event;
            if (mouseEvent.getClickCount() >= 1 
                    && inHitRegion(mouseEvent.getX(), mouseEvent.getY()))
            {
                editImmediately = true;
            }
            
        }
        else
        {
            editImmediately = (event == null);
        }
        
        return editImmediately;
    }

    @Override
    public boolean isCellEditable(final EventObject anEvent)
    {
        final boolean defaultEditable = super.isCellEditable(anEvent);
        
        if (!defaultEditable)
            return false;
        
        // For mouse events on the tree, only the leaf under the pointer is editable, so category
        // rows never open an editor.
        if (anEvent != null && anEvent.getSource() instanceof JTree 
                && anEvent instanceof MouseEvent)
        {
            final MouseEvent mouseEvent = (MouseEvent)anEvent;
            final JTree tree = (JTree)anEvent.getSource();
            final TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            return tree.getModel().isLeaf(path.getLastPathComponent());
        }
        else
        {
            return defaultEditable;
        }
    }

    /**
     * Returns the shortcut keys of the {@link ShortcutEditorRow} that is being 
     * edited, else null if no row is being edited.
     */
    @Override
    public Object getCellEditorValue()
    {
        // Null until the first editor row is created.
        return editedValue.isPresent()
               ? ((ShortcutEditorRow)editedValue.get()).getShortcutKeys()
               : null;
    }

    @Override
    public Component getTreeCellEditorComponent(final JTree tree,
                                                final Object value,
                                                final boolean isSelected, 
                                                final boolean expanded, 
                                                final boolean leaf, 
                                                final int row)
    {
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        final Object userObject = node.getUserObject();
        // A non-leaf node, or a user object other than ShortcutBinding, throws
        // IllegalArgumentException. Each call creates a new row that replaces the previous one.
        Preconditions.checkArgument(leaf);
        Preconditions.checkArgument(userObject instanceof ShortcutBinding);
        final ShortcutEditorRow editor = 
                new ShortcutEditorRow(node, (ShortcutBinding)userObject, itemFactory);
        editedValue = Optional.of(editor);
        return editor;
    }

    @Override
    public boolean stopCellEditing()
    {
        // With no row created yet, editing stops the default way.
        if (!editedValue.isPresent())
            return super.stopCellEditing();

        // Cancel editing when the edited row reports so.
        //
        if (((ShortcutEditorRow)editedValue.get()).apply())
        {
            cancelCellEditing();
        }

        return super.stopCellEditing();
    }
}
