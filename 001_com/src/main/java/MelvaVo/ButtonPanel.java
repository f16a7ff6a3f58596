/*
 * Lays out five template-action buttons, supplied by the caller, in one column pinned to the top
 * of the panel. It enables or disables them to match the currently selected template row.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

class ButtonPanel extends JPanel {

    private final JButton defaultTemplateButton;
    private final JButton editButton;
    private final JButton newButton;
    private final JButton cloneButton;
    private final JButton deleteButton;

    private final JPanel buttonPanel;

    public ButtonPanel(JButton defaultTemplateButton, JButton editButton, JButton newButton,
                        JButton cloneButton, JButton deleteButton) {
        super();

        this.defaultTemplateButton = defaultTemplateButton;
    	this.editButton = editButton;
        this.newButton = newButton;
        this.cloneButton = cloneButton;
        this.deleteButton = deleteButton;

        this.setLayout(new BorderLayout());
        this.buttonPanel = new JPanel();
        // The grid has five rows and one column with 5 pixels of vertical gap, so there is one row
        // for each of the five buttons added below.
        this.buttonPanel.setLayout(
        		new GridLayout(5,1,0,5));
        
        this.buttonPanel.add(defaultTemplateButton);
        this.buttonPanel.add(editButton);
        this.buttonPanel.add(newButton);
        this.buttonPanel.add(cloneButton);
        this.buttonPanel.add(deleteButton);      
        
        // NORTH keeps the column at its preferred height so the buttons are not stretched to fill
        // the panel.
        add(buttonPanel, BorderLayout.NORTH);
    }

    public void updateState(TemplateRow item) 
    {
        // With no row selected, every button is disabled, New included.
        if(item == null) 
        {
            this.defaultTemplateButton.setEnabled(false);
        	this.editButton.setEnabled(false);
            this.cloneButton.setEnabled(false);
            this.deleteButton.setEnabled(false);
            this.newButton.setEnabled(false);
        }
        else
        {
        	// A default template can be neither cloned nor deleted. Any other row can be deleted,
        	// but cloning is enabled only when canModify holds, that is, when the row has no
        	// attributes.
        	if(item.isDefault())
        	{
            	this.cloneButton.setEnabled(false);
                this.deleteButton.setEnabled(false);
        	}
        	else 
        	{
        		this.cloneButton.setEnabled(this.canModify(item));
                this.deleteButton.setEnabled(true);
        	}
        	this.defaultTemplateButton.setEnabled(true);
        	this.editButton.setEnabled(true);
        	this.newButton.setEnabled(true);
        }
    }

    protected boolean canModify(TemplateRow item)  {
    	return !item.hasAttributes();
    }
    
    protected JPanel getButtonPanel() {
        return this.buttonPanel;
    }
}
