/*
 * A modal dialog shows a calendar set to a starting date and, on Ok, writes the chosen date into
 * the formatted text field passed in. The constructor builds the calendar pane and then the button
 * pane, and only then sets the start date. Both buttons report to actionPerformed, which sends
 * them to ok or cancel, and each of those disposes the dialog.
 */
package GuiUtilities.Util;

import GuiUtilities.JCalendar.Calendar.JCalendar;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog that lets the user pick a date and writes it into a formatted text field.
 */
public class CalendarPicker extends EnhancedDialog implements ActionListener {

    private JCalendar mCalendar;

    private JFormattedTextField mDateField;
    private JButton mOkButton;
    private JButton mCancelButton;

    public CalendarPicker(Frame owner, JFormattedTextField dateField, Date startingDate) {
        super(owner, "Calendar", true);

        mDateField = dateField;

        JPanel contentPane = new JPanel(new BorderLayout());
        createCalendarPane(contentPane);
        createControlPane(contentPane);

        setContentPane(contentPane);
        // Must follow createCalendarPane, since setCalendar uses mCalendar, which is null until
        // then; startingDate must not be null, because Calendar.setTime throws on null.
        setCalendar(startingDate);

        // Sizes the dialog to its finished content.
        pack();
    }

    private void setCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        mCalendar.setCalendar(calendar);
    }

    private void createCalendarPane(JPanel parent) {
        mCalendar = new JCalendar(2);
        parent.add(BorderLayout.CENTER, mCalendar);
    }

    /**
     * Creates the buttons for this dialog.
     */
    public void createControlPane(JPanel parent) {
        Box box = new Box(BoxLayout.X_AXIS);
        box.setBorder(new EmptyBorder(8, 8, 8, 8));
        box.add(Box.createGlue());

        mOkButton = new JButton("Ok");
        mOkButton.addActionListener(this);
        // Enter in the dialog triggers Ok.
        getRootPane().setDefaultButton(mOkButton);

        mCancelButton = new JButton("Cancel");
        mCancelButton.addActionListener(this);

        box.add(mOkButton);
        box.add(Box.createGlue());
        box.add(mCancelButton);
        box.add(Box.createGlue());

        parent.add(BorderLayout.SOUTH, box);
    }

    /**
     * Responds to events from the buttons.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any event whose source is not the Ok button, which here means Cancel, takes the cancel
        // path.
        if (e.getSource() == mOkButton) {
            ok();
        } else {
            cancel();
        }
    }

    /**
     * Users clicked the Ok button, so put the selected date into the date field.
     */
    @Override
    public void ok() {
        Calendar calendar = mCalendar.getCalendar();

        // The field receives a Date value, and its own formatter decides how that date is shown.
        mDateField.setValue(calendar.getTime());

        dispose();
    }

    /**
     * Users clicked the Cancel button.
     */
    @Override
    public void cancel() {
        // The date field is left untouched.
        dispose();
    }

}
