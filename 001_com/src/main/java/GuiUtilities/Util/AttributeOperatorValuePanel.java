package GuiUtilities.Util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This panel manages and lays out a set of <code>SearchCriterion</code>s.  It also
 * manages its own gui components.
 *
 * 
 */
public class AttributeOperatorValuePanel extends JPanel {
    private List mAttributeOperatorValueGuiList;
    private GridBagLayout mLayout;

    /**
     * Constructor
     */
    public AttributeOperatorValuePanel() {
        mAttributeOperatorValueGuiList = new ArrayList();
        mLayout = new GridBagLayout();

        setLayout(mLayout);
    }

    /**
     * Adds a row to this panel.  All gui layout is done inside this function.
     *
     * @param gui   The AttributeOperatorValueGui to add.
     */
    public void addRow(AttributeOperatorValueGui gui) {
        // gridy is calculated based on list size.
        int gridy = mAttributeOperatorValueGuiList.size();
        mAttributeOperatorValueGuiList.add(gui);
        GridBagConstraints constraints = new GridBagConstraints();

        // Attribute combo box constraints
        //      First Column.      Second Column.     3rd Column
        //      Attribute (gridx = 0)      Operator (gridx = 1)    Value(gridx = 2)
        //         |                   |                   |
        //         |	                 |                   |
        constraints.anchor     = GridBagConstraints.WEST;
        constraints.gridheight = 1;
        constraints.gridwidth  = 1;
        constraints.gridx      = 0;
        constraints.gridy      = gridy;
        constraints.weightx    = 0.0;
        constraints.weighty    = 0.0;
        constraints.insets     = new Insets(4, 0, 4, 5);
        // Adding after constraints are built; setConstraints copies them, so the same object is
        // reused per column.
        add(gui.getAttributeComponent());
        mLayout.setConstraints(gui.getAttributeComponent(), constraints);

        // Operator combo box constraints
        constraints.anchor   = GridBagConstraints.CENTER;
        constraints.gridx    = 1;
        add(gui.getOperatorComponent());
        mLayout.setConstraints(gui.getOperatorComponent(), constraints);


        // The value field fills its cell and takes the extra width when the
        // window is resized.
        constraints.anchor  = GridBagConstraints.WEST;
        // Only the value column grows on resize, since the other columns have zero weight.
        constraints.fill    = GridBagConstraints.BOTH;
        constraints.gridx   = 2;
        constraints.weightx = 1.0;
        constraints.insets  = new Insets(4, 0, 4, 0);
        add(gui.getValueComponent());
        mLayout.setConstraints(gui.getValueComponent(), constraints);

        revalidate();
    }

    /**
     * Removes the last row from this panel, together with its three
     * components.
     */
    public void removeRow() {
        if (mAttributeOperatorValueGuiList.size() == 0) {
            return;
        }

        // Removes the row from the list and the ui
        mAttributeOperatorValueGuiList.remove(mAttributeOperatorValueGuiList.size() - 1);

        // We have three pieces of ui for each row so there must be
        // a multiple of three.
        int componentCount = this.getComponentCount();
        // Holds only if components are added solely through addRow and replaced one for one.
        assert componentCount % 3 == 0;

        // Remove 3 items (attribute, operator, value) from the gui for each row
        for (int i = 0; i < 3; ++i) {
            // Removes the last three children, which are the last row's only because addRow
            // appends in order.
            remove(componentCount - i - 1);
        }

        revalidate();
    }

    /**
     * Returns the number of rows this object has.
     *
     * @return  The row count
     */
    public int getNumberOfRows() {
        return mAttributeOperatorValueGuiList.size();
    }

    /**
     * Reveals the gui to the caller.
     *
     * @return  The gui specified by the index
     */
    public AttributeOperatorValueGui get(int entry) {
        AttributeOperatorValueGui attributeOperatorValue = (AttributeOperatorValueGui) mAttributeOperatorValueGuiList.get(entry);

        return attributeOperatorValue;
    }

    public Object getAttributeValue(int entry) {
        return get(entry).getAttributeValue();
    }

    public Object getOperatorValue(int entry) {
        return get(entry).getOperatorValue();
    }

    public String getValue(int entry) {
        return get(entry).getValue();
    }

    /**
     * Updates a rows gui components based on the argument values.
     *
     * @param index     Index of the row to update
     * @param attribute Attribute update the gui with
     * @param operator  Operator value to update the gui with
     * @param value     Value to update the gui with
     */
    public void updateGui(int index, Object attribute, Object operator, String value) {
        get(index).updateGui(attribute, operator, value);
    }

    public void setEnabled(boolean enable) {
        for (int i = 0; i < mAttributeOperatorValueGuiList.size(); ++i) {
            get(i).setEnabled(enable);
        }
    }


    /**
     * Basic method for testing the class
     *
     * @param args  The command line arguments
     */
    public static void main(String[] args) {
        // Create the gui container (a frame)
        JFrame frame = new JFrame("Attribute Operator Value Panel Tester");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // Add the attribute operator value panel to it
        AttributeOperatorValuePanel panel = new AttributeOperatorValuePanel();

        // Create a few lists for attributes and operator
        String[] operators = new String[]{"Contains", "Starts with", "Equals"};
        String[] names = new String[] {"Study Descriptions", "Series Name", "User Name", "Dog's Name"};

        // Add an attribute row
        panel.addRow(AttributeOperatorValueGui.createInstance("Attribute", operators, 15));

        // Add some custom components for testing
        frame.getContentPane().add(panel);

        // Pack, center, and show the frame
        frame.pack();
        GuiUtilities.centerWindow(frame);
        frame.show();
    }

    public void replaceValueComponent(JComponent old, JComponent newComponent) {
        int oldIndex = getIndexOfComponent(old);
        // A component not in this panel is ignored.
        if (oldIndex < 0) {
            return;
        }

        GridBagConstraints constraints = mLayout.getConstraints(old);
        remove(old);
        // Same index and constraints keep the new component in the old cell and child order, so
        // removeRow still drops the right three.
        add(newComponent,constraints,oldIndex);
    }

    private int getIndexOfComponent (Component c) {
        for(int i=0; i<getComponentCount(); i++) {
            if( c == getComponent(i) ) {
                return i;
            }
        }
        return -1;
    }
}
