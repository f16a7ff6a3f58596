package GuiUtilities.Util.AutoFillWidget;

import com.google.common.collect.Lists;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.text.JTextComponent;

/**
 * A text entry field thatauto-completes as the user types. Similar to the
 * "Address Autocompletion" drop-down box in the Windows Internet Explorer.
 * Unlike a regular ComboBox, this class does not require you to provide a fixed
 * list of items to match against, but rather asks a pluggable MatchListProducer
 * for a list of matches as the user types. MatchListProducers that want to
 * speed up their matching should implement a Thread-safe FOR YOUR IMPLEMENTED
 * METHODS matching prefix tree that can concurrently be updated and read at
 * once.
 * <p/>
 * MATCH CASE:  Default is case-insesitive search
 */
public class AutoFillBox extends JComboBox implements
                                          MatchListConsumer,
                                          FocusListener,
                                          KeyListener,
                                          MouseListener,
                                          ListSelectionListener
{
    /**
     * Specifies the default maximum number of results to display.
     */
    public static final int DEFAULT_MAXIMUM_ROW_COUNT = 8;
    /**
     * No current selection.
     */
    public static final int NO_SELECTION = -1;

    /**
     * Value of mBreak when no separator is drawn between the first and second lists.
     */
    public static final int NO_BREAK = -1;
    /**
     * This contains the action command used when selecting any element within
     * the data list.
     */
    public static final String SELECTION_MADE = "SelectionMade";
    /**
     * The index of the currently highlighted row.
     */
    protected int mInternalIndex = NO_SELECTION;

    /**
     * The index of the previously highlighted row.
     */
    protected int mPreviousIndex = NO_SELECTION;
    /**
     * Guards against reentrant calls to {@link #sendMatchString(String)} that
     * occur as the result of setSelectedIndex().
     */
    boolean mSelectionChange = false;

    /**
     * The listener used to query for the data to display in the list.
     */
    protected MatchListProducer mMatchListProducer = null;

    /**
     * The break position between the first list and the second list.
     */
    int mBreak = NO_BREAK;

    /**
     * Indicates if an item should automatically be selected when new matches
     * are displayed.
     */
    boolean mAutoSelect = false;

    /**
     * This indicates if the text should be emphasized in the list (denoting
     * that it matched the editable text).
     */
    boolean mEmphasizeMatch = false;

    /**
     * If true then the text component will display a different text color if
     * the value doesn't match the available list of values, otherwise the
     * check will not be made.
     */
    private boolean mStrictMatching = false;

    /**
     * The text color for an valid value.
     */
    private Color mValidTextColor;

    /**
     * The text color for the list.  This is the same for all cell items.
     */
    Color mListColor;

    /**
     * The text color for an invalid value.
     */
    private final Color mInvalidTextColor;
    /**
     * The maximum number of results to display at any one time.
     */
    private int mMaximumNumberOfDisplayedResults;
    /**
     * The change listener for receiving notices of when the data has changed
     * to become invalid.
     */
    private final ChangeListener mInvalidChangeListener;

    /**
     * Renderer that the installed list renderer delegates to on every call, so replacing it takes
     * effect without reinstalling anything on the popup list.
     */
    ListCellRenderer mCellRenderer;

    /**
     * Notified by setText through fireTextChanged.
     */
    private final List mListeners = Lists.newArrayList();

    /**
     * Constructs a homogeneous AutoFillBox object using the given list match
     * producer.
     *
     * @param matchListProducer The list match producer used to query for data
     *                          to display in the list.
     */
    public AutoFillBox(MatchListProducer matchListProducer)
    {
        this(matchListProducer, false);
    }

    /**
     * Constructs a homogeneous AutoFillBox object using the given list match
     * producer.
     *
     * @param matchListProducer The list match producer used to query for data
     *                          to display in the list.
     * @param sendInitialMatch  indicates whether the initial selection is sent
     *                          to the matchListProducer. This is useful when
     *                          the {@code matchListProducer} needs to retrieve
     *                          information from an asynchronous source.
     */
    public AutoFillBox(MatchListProducer matchListProducer,
                       boolean sendInitialMatch)
    {
        this(matchListProducer, sendInitialMatch, null, Color.red);
    }

    /**
     * Constructs a homogeneous AutoFillBox object using the given list match
     * producer.
     *
     * @param matchListProducer The list match producer used to query for data
     *                          to display in the list.
     * @param invalidChangeListener the change listener used to detect if the
     *                          selected value matches one in the list of data.
     *                          The state of the {@code ChangeEvent} is the
     *                          source containing an invalid value if the change
     *                          is fired and the value is valid if the change
     *                          is fired to ensure the Ok button can be
     *                          selected.
     * @param invalidTextColor  Text color for a selected value that does not
     *                          match one in the list of elements.
     * @param sendInitialMatch  indicates whether the initial selection is sent
     *                          to the matchListProducer. This is useful when
     *                          the {@code matchListProducer} needs to retrieve
     *                          information from an asynchronous source.
     */
    public AutoFillBox(MatchListProducer matchListProducer,
                       boolean sendInitialMatch,
                       ChangeListener invalidChangeListener,
                       Color invalidTextColor)
    {
        // The model must be an AutoFillListModel; updateMatchList and updateTextForeground cast
        // getModel() to that type.
        super(new AutoFillListModel());
        mMatchListProducer = matchListProducer;
        mInvalidChangeListener = invalidChangeListener;
        mInvalidTextColor = invalidTextColor;
        // The default renderer reads mListColor and mBreak from this box on each paint.
        mCellRenderer = new DefaultAutoFillListCellRenderer(
                AutoFillBox.this,
                AutoFillBox.this);
        setEditable(true);
        if (sendInitialMatch) {
            // Runs after the producer is assigned, so the empty-string query reaches it.
            sendMatchString("");
        }
        // Mark the combo box as being used as a table cell editor.
        putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        mMaximumNumberOfDisplayedResults = DEFAULT_MAXIMUM_ROW_COUNT;
    }

    /**
     * Add the specified listener to the list of listeners for when the value
     * changes.  The state of the {@code ChangeEvent} is the source containing
     * an invalid value if the change is fired and the value is valid if the
     * change is fired to ensure the Ok button can be selected.
     *
     * @param changeListener the listener.
     */
    public void addListener(ChangeListener changeListener)
    {
        mListeners.add(changeListener);
    }

    /**
     * Removes the specified change listener from the list of listeners for when
     * the value changes.
     *
     * @param changeListener the listener.
     */
    public void removeListener(ChangeListener changeListener)
    {
        mListeners.remove(changeListener);
    }

    /**
     * Change the matchListProducer used to match the values supplied by the
     * AutoFillBox to list of available values.
     *
     * @param matchListProducer The new match list producer.
     * @param sendInitialMatch  indicates whether the initial selection is sent
     *                          to the matchListProducer. This is useful when
     *                          the {@code matchListProducer} needs to retrieve
     *                          information from an asynchronous source.
     */
    public void setMatchListProducer(MatchListProducer matchListProducer,
                                     boolean sendInitialMatch)
    {
        mMatchListProducer = matchListProducer;
        if (sendInitialMatch) {
            sendMatchString("");
        }
    }

    /**
     * Sets the maximum number of rows that can be displayed.
     *
     * @param maximumRows max number of rows to be displayed.
     */
    public void setMaximumNumberOfDisplayedResults(int maximumRows)
    {
        mMaximumNumberOfDisplayedResults = maximumRows;
    }

    /**
     * This method is called to set the UI delegate for the current Look and
     * Feel.
     */
    public void setUI(ComboBoxUI ui)
    {
        // During the first install, from the JComboBox constructor, there is no UI yet and nothing
        // to detach.
        if (getUI() != null) {
            // Detaching must happen before super.setUI, while the old UI's popup list is still
            // reachable.
            removeComponentListeners();
        }
        super.setUI(ui);
        // Reattached after every look-and-feel change, because the new UI supplies a new popup
        // list.
        addComponentListeners();
    }

    /**
     * Determines if values selected must be matched against the list of
     * elements.
     *
     * @param strictMatch if true then the text component will display a
     *                    different text color if the value doesn't match the
     *                    available list of values, otherwise the check will
     *                    not be made.
     */
    public void setStrictMatching(boolean strictMatch)
    {
        mStrictMatching = strictMatch;
    }

    /**
     * Set the ListCellRenderer to use for the elements in the list.
     *
     * @param cellRenderer The ListCellRenderer to use.
     */
    public void setListCellRenderer(ListCellRenderer cellRenderer)
    {
        mCellRenderer = cellRenderer;
    }

    /**
     * Adds the listeners required to make this object work.
     */
    private void addComponentListeners()
    {
        JTextComponent textComponent = getTextComponent();

        //Add our AutoFillDocumentEditor as the JComboBox's Document
        textComponent.setDocument(new AutoFillDocumentEditor(this));
        //Listen for key stokes on the JComboBox
        textComponent.addKeyListener(this);
        //Listen for when the JComboBox is loses focus
        textComponent.addFocusListener(this);
        //Obtain the JComboBox's list component
        BasicComboPopup basicComboPopup =
                (BasicComboPopup) getUI().getAccessibleChild(this, 0);
        //Listen for when the value in the JComboBox changes
        basicComboPopup.getList().addListSelectionListener(this);
        //Set a new ListCellRenderer in our JComboBox's list
        basicComboPopup.getList().setCellRenderer(
                new AutoFillListCellRenderer(this));
        //Listen for mouse clicks in the list componenet
        basicComboPopup.getList().addMouseListener(this);

        // Both colours are captured at install time and recaptured on each UI change. The text
        // colour is restored when a value matches again.
        mListColor = basicComboPopup.getList().getForeground();
        mValidTextColor = textComponent.getForeground();
    }

    /**
     * Removes the listeners required to make this object work.
     */
    private void removeComponentListeners()
    {
        JTextComponent textComponent = getTextComponent();

        //Add a new AutoFillDocumentEditor as the JComboBox's Document
        textComponent.setDocument(new AutoFillDocumentEditor(this));
        //Stop listening for key stokes on the JComboBox
        textComponent.removeKeyListener(this);
        //Stop listening for when the JComboBox loses focus
        textComponent.removeFocusListener(this);
        //Obtain the JComboBox's list component
        BasicComboPopup basicComboPopup =
                (BasicComboPopup) getUI().getAccessibleChild(this, 0);
        //Stop listening for when the value in the JComboBox changes
        basicComboPopup.getList().removeListSelectionListener(this);
        //Stop listening for mouse clicks in the list componenet
        basicComboPopup.getList().removeMouseListener(this);
    }

    /**
     * Overridden to ignore action events; selections are handled by
     * {@link #processSelection()}.
     */
    public void actionPerformed(ActionEvent e)
    {
    }

    /**
     * Process the selection, matching from the available values and updating
     * the text cell if they're the same.
     */
    public void processSelection()
    {
        String enteredValue = getText();
        String selectedValue;

        // The highlighted row is used only while the popup is open; otherwise the typed text is
        // kept.
        if (mInternalIndex != NO_SELECTION && isPopupVisible()) {
            selectedValue = (String) getItemAt(mInternalIndex);
        } else {
            selectedValue = null;
        }
        String newValue = getNewContent(enteredValue, selectedValue);

        // Row 0 was highlighted with no earlier highlight and the text did not change. The
        // highlight is dropped and row 0 is recorded as the previous row.
        if (newValue.equals(enteredValue) &&
            mInternalIndex == 0 &&
            mPreviousIndex == NO_SELECTION) {
            mInternalIndex = NO_SELECTION;
            mPreviousIndex = 0;
        }
        // Always called, even with unchanged text, so listeners fire and strict matching is
        // rechecked.
        setText(newValue);
    }

    /**
     * Method for determining what the value in the text component should be
     * set to if a popup selection has been made. Subclasses should override
     * this method to compute the value themselves.
     *
     * @param selectedValue the value selected from the popup. This value may
     *                      be null in which case just return the original
     *                      value.
     * @param enteredValue  the value in the edit field.
     * @return the new value to be displayed.
     */
    protected String getNewContent(String enteredValue, String selectedValue)
    {
        // The selection replaces the whole text.
        return selectedValue == null ? enteredValue : selectedValue;
    }

    /**
     * Sends String to the MatchListProducer.
     *
     * @param str - String to match
     */
    void sendMatchString(String str)
    {
        mMatchListProducer.sendMatchString(str, this);
    }

    /**
     * Update the list contained within the AutoFillBox when the match string
     * is sent from the giving match list producer.
     *
     * @param matchListInfo The information from the MatchListProducer
     *                      used to update the list.
     */
    public void updateMatchList(MatchListInfo matchListInfo)
    {
        // Read before the model is replaced, so the same item can be highlighted again at its new
        // position.
        final String selectedValue = (String) getItemAt(mInternalIndex);
        final AutoFillListModel model = (AutoFillListModel) getModel();
        model.updateMatchList(matchListInfo);

        // A break exists only when both lists have entries. mBreak is the first row of the second
        // list. For example, 3 first-list and 2 second-list items give mBreak 3.
        if (matchListInfo.getFirstList().isEmpty() ||
            matchListInfo.getSecondList().isEmpty()) {
            mBreak = NO_BREAK;
        } else {
            mBreak = matchListInfo.getFirstList().size();
        }

        int toHighlight = findPreviousSelection(selectedValue);
        displayMatches(toHighlight);
    }

    /**
     * Obtain the index position cooresponding to {@code value} within the
     * current list.
     *
     * @param value The value used to obtain the new index selection within
     *              the current list.  Note that this method will return {@link
     *              #NO_SELECTION} if {@code value} is null.
     * @return The index position cooresponding to {@code value} or {@link
     *         #NO_SELECTION} if the index cannot be found or the value is null.
     */
    private int findPreviousSelection(String value)
    {
        if (value == null) {
            return NO_SELECTION;
        }
        for (int i = 0; i < this.getItemCount(); i++) {
            // Exact, case-sensitive comparison of toString(); the first equal row wins.
            if (value.equals(getItemAt(i).toString())) {
                return i;
            }
        }
        return NO_SELECTION;
    }

    /**
     * Called when the values have been retrieved and need to be displayed to
     * the user.
     *
     * @param index The index that needs to be highlighted within the list.
     */
    protected void displayMatches(int index)
    {
        // With no matches the popup is closed and the selection is left untouched.
        if (getModel().getSize() == 0) {
            hidePopup();
            return;
        }
        // Caps the popup height. With the default of 8, 20 matches show 8 rows, while 3 matches
        // show 3 rows.
        if (getModel().getSize() >= mMaximumNumberOfDisplayedResults) {
            setMaximumRowCount(mMaximumNumberOfDisplayedResults);
        } else {
            setMaximumRowCount(getModel().getSize());
        }

        // While this flag is set, the document drops the text that setSelectedIndex writes into
        // the editor. Without it, each selection would re-query the producer and loop back here.
        mSelectionChange = true;
        // Clears the old highlight first, so a row is highlighted only if it was found again or
        // auto-selected.
        setSelectedIndex(NO_SELECTION);

        if (index != NO_SELECTION) {
            setSelectedIndex(index);
        } else if (getAutoSelect()) {
            setSelectedIndex(0);
        }
        mSelectionChange = false;

        // The popup can only be placed while the box is on screen.
        if (isShowing()) {
            showPopup();
        }
    }

    /**
     * @return a value indicating if an item should automatically be selected
     *         when new matches are displayed.
     */
    public boolean getAutoSelect()
    {
        return mAutoSelect;
    }

    /**
     * @param autoSelect indicates if an item should automatically be selected
     *                   when new matches are displayed.
     */
    public void setAutoSelect(boolean autoSelect)
    {
        mAutoSelect = autoSelect;
    }

    /**
     * @return a value indicating if the text should be emphasized in the list
     *         (denoting that it matched the editable text).
     */
    public boolean getEmphasizeMatch()
    {
        return mEmphasizeMatch;
    }

    /**
     * @param emphasizeMatch indicates if the text should be emphasized in the
     *                       list (denoting that it matched the editable text).
     */
    public void setEmphasizeMatch(boolean emphasizeMatch)
    {
        mEmphasizeMatch = emphasizeMatch;
    }

    /**
     * @return the current text found within the editor component.
     */
    public String getText()
    {
        return (String) getEditor().getItem();
    }

    /**
     * Set the text component to the value specified and fire the change
     * listeners to notify the system that the value has changed.
     * Note this method is only to be used for the model to change the values.
     *
     * @param value the value to be sent to the text component.
     */
    public void setText(String value)
    {
        getEditor().setItem(value);
        // Passing true requires the exact text to be in the list and notifies the invalid-change
        // listener.
        updateTextForeground(true);
        fireTextChanged();
    }

    /**
     * Fires change events
     */
    private void fireTextChanged()
    {
        // Iterates over a copy, so a listener may add or remove listeners while being notified.
        for (Object listener : Lists.newArrayList(mListeners)) {
            ((ChangeListener) listener).stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * @return the current string in the text component that is to be used to
     *         match against the available list.
     */
    protected String getCurrentString()
    {
        return getText();
    }

    /**
     * Fires a new selection event.
     */
    protected void fireSelectionEvent()
    {
        // The action command is swapped only for this event, so listeners can tell a completed
        // selection apart; the previous command is restored afterwards.
        final String command = getActionCommand();
        setActionCommand(SELECTION_MADE);
        fireActionEvent();
        setActionCommand(command);
    }

    /**
     * The Listener for the keyPressed event on the text component
     */
    public void keyPressed(KeyEvent keyEvent)
    {
        if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN &&
            mInternalIndex == NO_SELECTION &&
            getAutoSelect() &&
            getModel().getSize() > 0) {
            //If the down arrow key is pressed and nothing has been selected
            //from the list then select the first value in the drop-down
            mSelectionChange = true;
            // mInternalIndex is set directly because the guard flag is on. Later keys then see a
            // highlighted row even if no selection event has been processed yet.
            mInternalIndex = 0;
            setSelectedIndex(0);
            mSelectionChange = false;
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_UP) {
            //If the up arrow key is pressed and we are the first element in
            //the list then nothing shall be selected
            if (mInternalIndex <= 0) {
                mInternalIndex = NO_SELECTION;
            }
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
            //If enter is pressed, we need to complete the value with whatever
            //value is currently selected within the drop-down box
            processSelection();
            // Runs after processSelection, so listeners see the completed text.
            fireSelectionEvent();
            mPreviousIndex = -1;
            updateTextForeground(true);
            //If the popup is open, consume the key and just close the popup
            if (isPopupVisible()) {
                // Consumed only when the popup was open. With the popup closed, Enter still
                // reaches other handlers.
                keyEvent.consume();
                hidePopup();
            }
        } else if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            updateTextForeground(true);
        }
    }

    /**
     * Returns the editor component within the combo box which is a text
     * component.
     *
     * @return the text component within the combo box.
     */
    private JTextComponent getTextComponent()
    {
        return (JTextComponent) getEditor().getEditorComponent();
    }

    /**
     * Updates the text within the drop list box so that it's foreground matches
     * that of the selection. If strict matching is enabled then check to see
     * if the value matches a value within the list of available values, if not
     * then change the color.
     *
     * @param foregroundOnly if true the current text must be contained in the
     *                       list to be valid and the invalid change listener is
     *                       notified; otherwise the text is valid if there are
     *                       any matches.
     */
    final void updateTextForeground(boolean foregroundOnly)
    {
        if (!mStrictMatching) {
            return;
        }
        // Passing true requires an exact match. Passing false, used while typing, accepts partial
        // text as long as anything matches.
        final boolean match = foregroundOnly ?
                              ((AutoFillListModel) getModel()).contains(
                                      getText()) :
                              getModel().getSize() > 0;
        final JTextComponent textComponent = getTextComponent();
        textComponent.setForeground(match ? mValidTextColor : mInvalidTextColor);
        // The invalid-change listener hears only committed values, never individual keystrokes.
        if (foregroundOnly && mInvalidChangeListener != null) {
            mInvalidChangeListener.stateChanged(new ChangeEvent(this));
        }
    }

    /**
     * The Listener for the keyReleased event on the text component
     */
    public void keyReleased(KeyEvent keyEvent)
    {
    }

    /**
     * The Listener for the keyTyped event on the text component
     */
    public void keyTyped(KeyEvent keyEvent)
    {
    }

    /**
     * The listener called when the value of the the list has changed. The
     * reason is that the selected value is different, resulting in an updated
     * index.
     *
     * @param listSelectionEvent The information about the change that occured.
     */
    public void valueChanged(ListSelectionEvent listSelectionEvent)
    {
        // Saved before overwriting, so processSelection can tell a fresh auto-selected row from
        // one the user moved to.
        mPreviousIndex = mInternalIndex;
        mInternalIndex = ((JList) listSelectionEvent.getSource()).getSelectedIndex();
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    //When a selection from the list has been made
    public void mouseReleased(MouseEvent e)
    {
        // Only the left button commits a row; other buttons leave the text and popup as they are.
        if (e.getButton() == MouseEvent.BUTTON1) {
            processSelection();
            fireSelectionEvent();
            hidePopup();
            mPreviousIndex = NO_SELECTION;
        }
    }

    /**
     * Listener for when the text component looses focus. In that case we need
     * to process the new selection.
     */
    public void focusLost(FocusEvent focusEvent)
    {
        // Leaving the field commits like Enter: the text is completed, rechecked and announced,
        // then the popup is closed.
        processSelection();
        updateTextForeground(true);
        fireSelectionEvent();
        hidePopup();
    }

    public void focusGained(FocusEvent focusEvent)
    {

    }

    //Test main
    public static void main(String[] args)
    {
        List linkedList = new ArrayList();
        try {
            // If the file is missing or unreadable, the list holds only the words added below.
            BufferedReader bufferedReader =
                    new BufferedReader(new FileReader("NAMES.DIC"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                linkedList.add(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
        }
        linkedList.add("Chest");
        linkedList.add("Chest,Head");
        linkedList.add("Abdo");
        linkedList.add("Abdomen");
        linkedList.add("123");
        AlphabeticMatchListProducer firstMatchProducer =
                new AlphabeticMatchListProducer(linkedList);
        AutoFillBox autoFillBox1 = new AutoFillBox(firstMatchProducer);
        autoFillBox1.setAutoSelect(true);
        // The box was built without an initial match, so this call fills the list before display.
        autoFillBox1.sendMatchString("");

        //Test the gui
        JFrame testGui = new JFrame();
        testGui.setDefaultCloseOperation(
                WindowConstants.EXIT_ON_CLOSE);
        testGui.setLayout(new BorderLayout());
        testGui.getContentPane().add(autoFillBox1, BorderLayout.CENTER);
        testGui.getContentPane().add(new JTextField(10), BorderLayout.SOUTH);
        testGui.pack();
        testGui.setVisible(true);
    }
}
