package GuiUtilities.Util;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Panel of a caption, a yyyy/MM/dd text field and a button that opens a calendar. A red border
 * marks text that is not a valid date, and the validity listener hears only of changes.
 */
public class SimpleDatePickerPanel extends JPanel implements ActionListener
{
    /**
     * One shared SimpleDateFormat serves every panel; that class is not thread safe, so all use of
     * it must stay on the event dispatch thread.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd");
    private static final String DATE_FORMAT_LABEL = "YYYY/MM/DD";

    private JLabel mLabel;
    private JLabel mDatePatternLabel;
    private JFormattedTextField mDateTextField;
    private JButton mCalendarPickerButton;
    private boolean mShowDatePatternLabel;

    private GuiModificationListener mListener;

    private Border mDateTextFieldBorder;

    private ValidityChangeListener mValidityChangeListener;

    /**
     * To prevent redundant validity-changed events, we track the last validity
     * state we notified the listener of. Initially, a date field is valid when
     * empty, so this is reflected in the initial state.
     */
    private boolean mValidDate = true;

    /**
     * The validity listener is called without a null check, so pass
     * ValidityChangeListener.NULL_INSTANCE rather than null.
     */
    public SimpleDatePickerPanel(String label, boolean showFullDateString,
            ValidityChangeListener validityChangeListener)
    {
        mValidityChangeListener = validityChangeListener;
        mLabel = new JLabel(label);
        // Must run before the layout code below adds mDateTextField.
        createDateTextField();
        mShowDatePatternLabel = showFullDateString;
        mDatePatternLabel = new JLabel(DATE_FORMAT_LABEL);
        mDatePatternLabel.setForeground(Color.GRAY);
        mDatePatternLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

        IconCache ic = new IconCache();
        mCalendarPickerButton = new JButton(ic.getImageIcon("/GuiUtilities/Icons/date_small.png"));

        CompoundBorder btnBorder = new CompoundBorder(new EmptyBorder(0, 0, 0, 0), new EtchedBorder());
        mCalendarPickerButton.setBorder(btnBorder);

        mCalendarPickerButton.setCursor(new Cursor(Cursor.HAND_CURSOR));

        mCalendarPickerButton.addActionListener(this);

        setLayout(new GridBagLayout());

        GridBagBuilder gbb = new GridBagBuilder().setSize(1, 1).setAnchor(GridBagConstraints.WEST).setInsets(0, 0, 0, 2);

        add(mLabel, gbb.getConstraints());

        // Only the text field gets horizontal fill and weight, so extra width goes to it and not
        // to the label or the button.
        gbb.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(1, 1);

        add(mDateTextField, gbb.getConstraints());

        add(mCalendarPickerButton, gbb.setLocation(2, 0).setInsets(0, 0, 0, 2).getConstraints());

        if (mShowDatePatternLabel)
        {
            // Sits in row 1 under the text field (column 1), so the pattern hint lines up with
            // where the date is typed.
            add(mDatePatternLabel, gbb.setLocation(1, 1).getConstraints());
        }
    }

    private void createDateTextField()
    {
        mDateTextField = new JFormattedTextField(DATE_FORMAT);
        // The look and feel's own border is kept so it can be put back once the text is valid
        // again.
        mDateTextFieldBorder = mDateTextField.getBorder();
        // Width in columns is the pattern length: "yyyy/MM/dd" gives 10.
        mDateTextField.setColumns(DATE_FORMAT.toPattern().length());
        // Keep the typed text on focus loss, even if it is not a valid date,
        // so that the validity indicator stays visible.
        mDateTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);

        // Runs before insertion, so disallowed characters never reach the document; pasted text
        // still does and is caught by validation.
        mDateTextField.addKeyListener(createKeyListener());

        // Every edit, including programmatic setText, both notifies the modification listener and
        // rechecks validity.
        mDateTextField.getDocument().addDocumentListener(createDocumentListener());

        mDateTextField.setToolTipText(MessageFormat.format("Enter a date in the {0} format, or use the calendar to choose the required date.",
                new Object[] {DATE_FORMAT_LABEL}));
    }

    private static KeyAdapter createKeyListener()
    {
        return new KeyAdapter()
        {
            /**
             * We consume any events for keys that we want to prevent from
             * being inserted into the document.
             */
            public void keyTyped(KeyEvent e)
            {
                if (!isInterestingKey(e.getKeyChar()))
                {
                    e.consume();
                }
            }

            private boolean isInterestingKey(char ch)
            {
                // Only digits, '/' and Enter pass; Enter is kept so the formatted field can still
                // commit its value.
                return Character.isDigit(ch)
                        || ch == '\n'
                        || ch == '/';
            }
        };
    }

    private DocumentListener createDocumentListener()
    {
        DocumentListener documentListener = new DocumentListener()
        {
            public void removeUpdate(DocumentEvent e)
            {
                fireGuiModified();
                validateDateAndUpdateUI();
            }

            public void insertUpdate(DocumentEvent e)
            {
                fireGuiModified();
                validateDateAndUpdateUI();
            }

            public void changedUpdate(DocumentEvent e)
            {
                fireGuiModified();
                validateDateAndUpdateUI();
            }
        };
        return documentListener;
    }

    /**
     * Determine if the date is valid.
     * 
     * @return
     *      true if the date is blank or if it is a valid date string (according
     *      to the format used when creating the date text field).
     */
    private boolean validateDate()
    {
        // Reads the document, not getValue(), so the check sees uncommitted text kept by PERSIST.
        String dateString = getDateText();
        if (StringCheck.isStringBlank(dateString))
        {
            return true;
        }
        try
        {
            // Date parsing is lenient, so we do some round tripping to verify
            // that the text matches the format that we expect: the date is
            // parsed and converted back to a string, which must equal the
            // original text.
            JFormattedTextField.AbstractFormatter formatter = mDateTextField.getFormatter();
            Object value = formatter.stringToValue(dateString);
            String roundTripDateString = formatter.valueToString(value);
            // For example, "2023/2/30" parses leniently but formats back as "2023/03/02", so it is
            // rejected; single-digit months and days must be zero padded.
            if (dateString.equals(roundTripDateString))
            {
                return true;
            }
            return false;
        }
        catch (ParseException e)
        {
            return false;
        }
    }

    private String getDateText()
    {
        try
        {
            Document document = mDateTextField.getDocument();
            return document.getText(0, document.getLength());
        }
        catch (BadLocationException ex)
        {
            // getText(0, getLength()) is always in range, so this is not expected to be reached.
            throw new IllegalStateException();
        }
    }

    /**
     * Notifies only on transitions. mValidDate is updated after the listener call, so a listener
     * that reads the state still sees the previous value.
     */
    final void validateDateAndUpdateUI()
    {
        boolean isValidDate = validateDate();

        if (isValidDate == mValidDate)
        {
            return;
        }

        mValidityChangeListener.validityChanged(this, isValidDate);
        mValidDate = isValidDate;

        updateValidityIndicator();
    }

    private void updateValidityIndicator()
    {
        mDateTextField.setBorder(
                mValidDate ? mDateTextFieldBorder : BorderFactory.createLineBorder(Color.RED));
        // The border changes the insets, so layout must be redone as well as the repaint.
        mDateTextField.invalidate();
        mDateTextField.repaint();
    }

    /**
     * Returns null for blank text. Invalid text can parse leniently into a shifted date or fail
     * and return null, so check validity first.
     */
    public Date getDate()
    {
        String dateStr = mDateTextField.getText();
        if (StringCheck.isStringBlank(dateStr))
        {
            return null;
        }
        try
        {
            return DATE_FORMAT.parse(dateStr);
        }
        catch (ParseException ex)
        {
            DebugManager.getDefault().printException("unexpected exception", ex);
            return null;
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        displayCalendar(mCalendarPickerButton, mDateTextField);
    }

    /**
     * @param btn
     *      the button that spawns the calendar
     * @param dateField
     *      the text field that will get the user's date selection
     */
    private void displayCalendar(JButton btn, JFormattedTextField dateField)
    {
        /* if the date field has a valid non null date then pass this into cal constructor */
        Date date = (mValidDate && (getDate() != null)) ? getDate() : new Date();

        // The owner is the nearest Frame among the panel's ancestors (for a dialog, its owner
        // frame), or a shared owner frame if there is none.
        CalendarPicker cal = new CalendarPicker(JOptionPane.getFrameForComponent(this), dateField, date);

        Point loc = btn.getLocation();
        SwingUtilities.convertPointToScreen(loc, btn);

        // Opens the popup 100 px left of and 125 px above the button's screen position.
        loc.setLocation(loc.getX() - 100, loc.getY() - 125);
        cal.setLocation(loc);

        cal.setVisible(true);
    }

    public String getDateString()
    {
        return mDateTextField.getText();
    }

    public void setDate(Date date)
    {
        if (date == null)
        {
            // Clears the field; the document event that follows resets validity to valid.
            mDateTextField.setText(null);
        }
        else
        {
            mDateTextField.setText(DATE_FORMAT.format(date));
        }
    }

    public void setGuiModificationListener(GuiModificationListener listener)
    {
        mListener = listener;
    }

    final void fireGuiModified()
    {
        if (mListener != null)
        {
            mListener.guiModified();
        }
    }

    /**
     * Only the field and the button are toggled; the panel's own enabled state and the caption
     * label stay as they were.
     */
    public void setEnabled(boolean enabled)
    {
        mDateTextField.setEnabled(enabled);
        mCalendarPickerButton.setEnabled(enabled);
    }

    public interface GuiModificationListener
    {
        public void guiModified();
    }
}
