/*
 * Serves a model property holding a Collection as a list and combo box model. The constructor
 * registers a listener for that property and copies the collection into a private list; each later
 * change recopies it and tells views the contents changed. The selected item is stored apart and a
 * recopy leaves it untouched.
 */
package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * List model that keeps a selected object and can also be used with the JComboBox 
 */
class ModelPropertyListModel extends AbstractListModel implements ComboBoxModel
{
    private final DataModel mModel;
    private final ModelProperty mCollectionProperty;
    /**
     * Held in a field so the weakly registered listener lives as long as this model.
     */
    private final ListModelChangeListener mListModelChangeListener = new ListModelChangeListener(this);
    private List mItems;
    private Object mSelectedItem;
    
    public ModelPropertyListModel(DataModel model, ModelProperty collectionProperty)
    {
        mModel = model;
        mCollectionProperty = collectionProperty;

        mModel.addWeakPropertyChangeListener(mCollectionProperty, mListModelChangeListener);
        copyElements();
    }
    
    public int getSize()
    {
        return mItems.size();
    }

    public Object getElementAt(int index)
    {
        return mItems.get(index);
    }

    public Object getSelectedItem()
    {
        return mSelectedItem;
    }

    public void setSelectedItem(Object anItem)
    {
        mSelectedItem = anItem;
        // Indices -1,-1 follow the DefaultComboBoxModel convention for a selection change.
        this.fireContentsChanged(this, -1, -1);
    }
    
    private void copyElements()
    {
        // Copies into a snapshot, so views see changes only after updateElements; the property
        // must hold a non-null Collection.
        mItems = new ArrayList( (Collection) mModel.getProperty(mCollectionProperty) );
    }
    
    final void updateElements()
    {
        copyElements();
        this.fireContentsChanged(this, 0, this.getSize());
    }
    
    public static class ListModelChangeListener implements PropertyChangeListener
    {
        private final ModelPropertyListModel mListModel;
        
        public ListModelChangeListener(ModelPropertyListModel model)
        {
            mListModel = model;
        }
    
        public void propertyChange(PropertyChangeEvent e)
        {
            mListModel.updateElements();
        }
    }
}
