package GuiUtilities.Dialog;

import GuiUtilities.Util.AlwaysOnTop;
import GuiUtilities.Util.GuiUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Useful utility methods relating to dialog boxes
 */
public class MultiMonitorOptionDialog
{

    /**
     * Opens a Confirmation Dialog with the given option type and a question message type
     */
    public static int showConfirmDialog(Component parentComponent, Object message,
        String title, int optionType)
    throws HeadlessException
    {
        return showConfirmDialog(parentComponent, message, title, optionType,
            JOptionPane.QUESTION_MESSAGE);
    }
	/**
	 * Opens a Confirmation dialog with the given option type and message type
	 */
	public static int showConfirmDialog( Component parentComponent, 
	Object message, String title, int optionType, int messageType )
	throws HeadlessException 
	{
		return showConfirmDialog( parentComponent, message, title, optionType, 
		messageType, null );
	}


	/**
	 * Opens a configuration dialog with the specified buttons, title,
	 * iconcon and message.
	 */
	public static int showConfirmDialog( Component parentComponent, 
	Object message, String title, int optionType, int messageType, Icon icon )
		throws HeadlessException 
	{
		return showOptionDialog( parentComponent, message,
		                                 title, optionType, messageType, icon, null, null );
	}


	/**
	 * Opens Message dialog with given title and message
	 */
	public static void showMessageDialog(Component parentComponent, 
	Object message, String title, int messageType)
		throws HeadlessException 
        {
		showMessageDialog( parentComponent, message, title, messageType, null );
        }

	/**
	 * Opens a dialog with a specified icon, title, and message, using the
	 * button option <code>JOptionPane.DEFAULT_OPTION</code>
	 */
	public static void showMessageDialog( Component parentComponent, 
	Object message, String title, int messageType, Icon icon )
		throws HeadlessException 
	{
		showOptionDialog( parentComponent, message, title,
		                                      JOptionPane.DEFAULT_OPTION,
		                                      messageType, icon, null, null );
	}


	/**
	 * This method shows a modal dialog box with an int value associated to the
	 * number associated to the user selected button option
	 */
	public static int showOptionDialog( Component parentComponent, Object message,
	String title, int optionType, int messageType, Icon icon,
	Object[] buttonOptions, Object defaultButtonOption )
	{
            return showOptionDialog(parentComponent, message, title, optionType, messageType, icon, buttonOptions, defaultButtonOption, false);
        }

	/**
	 * This method shows a modal dialog box with an int value associated to the
	 * number associated to the user selected button option
	 */
	public static int showOptionDialog( Component originalParentComponent, Object message,
	String title, int optionType, int messageType, Icon icon,
	Object[] buttonOptions, Object defaultButtonOption, boolean prohibitClosure)
	throws HeadlessException 
	{
            // An always-on-top frame, if one exists, becomes the dialog's owner so the dialog is
            // not hidden behind it. The caller's component is still used for orientation and
            // centering.
            Component parentComponent = AlwaysOnTop.getAlwaysOnTopFrame();
		if( parentComponent == null)
		{
			parentComponent = originalParentComponent;
		}
		JOptionPane pane = new JOptionPane( 
		message, messageType, optionType, icon, buttonOptions, defaultButtonOption);

		// Sets the initial value again, separately from the constructor, so that
		// selectInitialValue below gives focus to the default button.
		pane.setInitialValue( defaultButtonOption );

		if( originalParentComponent != null )
		{
			pane.setComponentOrientation( 
			                          originalParentComponent.getComponentOrientation() );
		}
		// The options are stored on the pane, not the dialog. The result is read from the pane
		// after the dialog is disposed.
		JDialog dialog = pane.createDialog( parentComponent, title );

                if (prohibitClosure)
                {
                    // With DO_NOTHING_ON_CLOSE the window's close control does nothing, so the
                    // user must press one of the buttons.
                    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                }

		pane.selectInitialValue( );

                if (originalParentComponent != null)
                {
                    GuiUtilities.centerWindowOnParent(originalParentComponent, dialog);
                }

                DebugManager.getDefault().printTrace("Dialog displayed: " + message);
                
		// The dialog is modal, so this call blocks until the user dismisses it.
		dialog.setVisible( true );
		dialog.dispose( );
	
		// The value is null if the window closed without a choice.
		Object selectedValue = pane.getValue( );

		if( selectedValue == null )
		{
			return JOptionPane.CLOSED_OPTION;
		}

		// With no custom buttons, the pane's value is the Integer constant of the standard button
		// that was pressed.
		if( buttonOptions == null )
		{
			if( selectedValue instanceof Integer)
			{
				return ((Integer) selectedValue).intValue( );
			}
			return JOptionPane.CLOSED_OPTION;
		}

		// With custom buttons, the pane's value is the chosen option object, so it is mapped back
		// to its index. An unknown value counts as closed. A null entry in buttonOptions would
		// throw here.
		for( int counter = 0, maxCounter = buttonOptions.length;
		counter < maxCounter;
		counter++ )
		{
			if( buttonOptions[counter].equals( selectedValue ) )
			{
				return counter;
			}
		}
		return JOptionPane.CLOSED_OPTION;

	}

	/**
	 * Ask the user which option should be selected from the ImmutableList.
	 * Current selection will be marked.
	 * 
	 * @param originalParentComponent
	 * @param itemsImmutable The collection of options.
	 * @param selectedItem
	 * @param title The title of the dialog.
	 * @param selectDialogMessage The message to be displayed to the user.
	 * @param buttonOptions
	 * @param defaultButtonOption
	 * @return The index of the selected option. <br>
	 * Returns -1 if the dialog was not confirmed or the selectedItem if the user made no new choice and clicked ok/yes.
	 */
	public static int showSelectDialog( 
	Component originalParentComponent, ImmutableList<String> itemsImmutable,
	int selectedItem, String title, String selectDialogMessage,
	Object[] buttonOptions, Object defaultButtonOption )
	{
		// Holds the action command of the last radio button the user clicked. It stays "" if the
		// user never clicks one.
		final AtomicReference<String> selectedCommand = new AtomicReference<String>("");
		
		final int selectedOption = showOptionDialog(originalParentComponent, getSelectionPanel(itemsImmutable, selectedItem, new ActionListener() {
			public void actionPerformed(ActionEvent inLinkEvent)
			{
				selectedCommand.set(inLinkEvent.getActionCommand());
			}
		}, selectDialogMessage), title, JOptionPane.OK_CANCEL_OPTION,
		                JOptionPane.PLAIN_MESSAGE, null, buttonOptions,defaultButtonOption);
		
		// This is only valid when buttonOptions has at least one entry, since showOptionDialog
		// returns the index of the chosen button. Index 0, the first button, counts as OK.
		if(selectedOption == JOptionPane.OK_OPTION)
		{
			if(selectedCommand.get().isEmpty())
			{
				// Nothing chosen, keep current selection
				return selectedItem;
			}
			else
			{
				// Return the selected option
				return itemsImmutable.indexOf(selectedCommand.get());
			}
		}
		
		// Cancel, closing the window, and any button other than the first all return -1.
		return -1;
	}

	private static JPanel getSelectionPanel(ImmutableList<String> itemsImmutable, int currentSelection, ActionListener buttonListener, String message) 
	{
		final JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		final Box selectionBox = new Box(BoxLayout.Y_AXIS);
		selectionBox.setBorder(new EmptyBorder(8,8,8,8));
		selectionBox.add(Box.createGlue());
		final JLabel label = new JLabel(message);
	    selectionBox.add(label);
	    selectionBox.add(Box.createVerticalStrut(8));

	    // Throws IndexOutOfBoundsException if currentSelection is outside the list. If labels
	    // repeat, every matching button is marked, but the ButtonGroup leaves only the last one
	    // selected.
	    final String currentSelectionString =  itemsImmutable.get(currentSelection);

	    final ButtonGroup buttonGroup = new ButtonGroup();
	    for(String selectedCommand : itemsImmutable)
	    {
	        final JRadioButton button = new JRadioButton(selectedCommand);

	        button.setActionCommand(selectedCommand);

	        buttonGroup.add(button);

	        button.addActionListener(buttonListener);
	        
	        if(currentSelectionString.equals(selectedCommand))
	        {
	        	button.setSelected(true);
	        }
	        selectionBox.add(button);
	        // This strut goes on the panel itself, not on selectionBox. Under BorderLayout each
	        // strut replaces the previous one at the center, and selectionBox replaces the last
	        // strut below.
	        panel.add(Box.createVerticalStrut(5));
	    }
	    panel.add(selectionBox);
	    return panel;
	}
}
