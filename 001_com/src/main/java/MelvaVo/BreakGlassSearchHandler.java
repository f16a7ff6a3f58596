/*
 * Builds the break-glass patient search form and checks its input before handing a search to a
 * SearchCallback. When ID search is allowed, the form offers two modes, patient ID or name plus
 * date of birth. A radio pair picks the mode, and its listeners call onSearchModeChanged to swap
 * the visible panel; otherwise only an ID field is shown. Every text change runs isSearchValid
 * through refreshSearchEnabled to enable or disable the Search action, and focus listeners on the
 * name and DOB fields mark bad input with a red border and an error label. search() first notifies
 * the registered PatientResultsView listeners; the first of these is a lifecycle adapter that
 * locks the form until results or a clear arrive.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import GuiUtilities.Layouts.GridBagBuilder;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BreakGlassSearchHandler implements PanelView
{
	private static final String WHITESPACE_REGEX = "\\s"; //NON-NLS
	private static final String COMMA_REGEX = "\\,"; //NON-NLS
	private static final String DOB_PATTERN = "[0-9]{8,8}"; //NON-NLS
	private static final String BORDER_KEY = "TextField.border"; //NON-NLS
	private static final String DOB_HINT_HTML = "<html><B>YYYYMMDD</B></html>"; //NON-NLS
	private static final String DATE_FORMAT_PATTERN = "yyyyMMdd"; //NON-NLS
	private static final String HELP_ICON_FILE = "help_question_mark_16.png"; //NON-NLS
	private static final String SEARCH_ACTION_NAME = "Search"; //NON-NLS
	private static final String SEARCH_BY_LABEL = "Search patients by"; //NON-NLS
	private static final String ID_HINT = "Provide a Patient ID";
	private static final String NAME_HINT_HTML = "<html><B>Last, F</B><font size =-2>irst, Middle</font></html>"; //NON-NLS
	private static final String ID_RADIO_LABEL = "Patient ID";
	private static final String NAME_DOB_RADIO_LABEL = "Patient name AND date of birth";
	private static final String NAME_HELP_TOOLTIP = "Please provide a minimum of a FULL last name followed by a comma and the FIRST character of the first name.";

	protected static final String dateErrorMessage = "<html><font color=#FF0000>Provide a full date of birth.</font></html>";
	protected static final String nameErrorMessage = "<html><font color=#FF0000>Provide a comma-separated <B>full last name</B> and <B>first name</B>.</font></html>";

	/**
	 * When false, the radios, name/DOB panel and error label are never added to the layout, and
	 * isIdSearch is always true, so every search is by ID.
	 */
	private final boolean idSearchAllowed;

	private final SearchCallback searchHandler;

	private final Action searchAction;
	private final JTextField idField;
	final JTextField nameField;
	final JTextField dobField;

	private final JRadioButton idRadio;
	private final JRadioButton nameDobRadio;

	private final JPanel nameDobPanel;
	private final JPanel idPanel;

	private final JPanel mainPanel;
	private final SimpleDateFormat dateFormat;

	/**
	 * Raw list of PatientResultsView objects that each use casts back. The adapter added in the
	 * constructor is always its first entry.
	 */
	private final List searchListeners = Lists.newArrayList();
	/**
	 * Shared by both focus listeners and showError. It is hidden whenever refreshSearchEnabled
	 * runs, so the next edit clears a shown message.
	 */
	private final JLabel errorLabel;


	/**
	 * @param idSearchAllowed      whether the patient name and date of birth search mode is offered alongside the patient ID search
	 * @param searchHandler        the search handler to perform the patient result search
	 * @param searchStateProvider  a provider to retrieve search state information to display in the search field when the UI is initially built
	 */
	public BreakGlassSearchHandler(boolean idSearchAllowed, SearchCallback searchHandler, SearchStateProvider searchStateProvider)
	{
		this.idSearchAllowed = idSearchAllowed;
		this.searchHandler = searchHandler;

		// Registered before any field exists, so this adapter receives every later search
		// notification: it locks the form when a search starts and unlocks it on results or a
		// clear.
		addListener(createSearchLifecycleListener());

		searchAction = createSearchAction();
		idRadio = new JRadioButton(ID_RADIO_LABEL);
		nameDobRadio = new JRadioButton(NAME_DOB_RADIO_LABEL);

		idField = createTextField(searchStateProvider.getIdText());
		nameField = createTextField(searchStateProvider.getNameText());
		nameField.addFocusListener(createNameFocusListener());

		dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
		// Strict parsing makes isValidDate reject eight-digit strings whose month or day is out of
		// range instead of rolling them over into the next month.
		dateFormat.setLenient(false);

		// Unlike the ID and name fields, the date of birth is not restored from the state provider
		// and always starts empty.
		dobField = createTextField("");
		dobField.addFocusListener(createDobFocusListener());

		idPanel = createIdPanel();
		nameDobPanel = createNameDobPanel();
		errorLabel = new JLabel();
		mainPanel = new JPanel();
		// Must run last: it reaches refreshSearchEnabled, which needs searchAction and errorLabel
		// assigned, and it may click a radio, which needs both panels built.
		buildLayout(idSearchAllowed);
	}

	private FocusListener createDobFocusListener()
	{
		return new DobFocusListener(this);
	}

	private FocusListener createNameFocusListener()
	{
		return new NameFocusListener(this);
	}

	@Override
	public void refresh()
	{
		// Re-runs the current search, which returns without effect while the fields are not valid.
		search();
	}

	@Override
	public JPanel getPanel()
	{
		return mainPanel;
	}

	@Override
	public void addListener(PatientResultsView view)
	{
		searchListeners.add(view);
	}

	@Override
	public void removeListener(PatientResultsView view)
	{
		searchListeners.remove(view);
	}

	public void setFieldsEnabled(boolean enabled)
	{
		idField.setEnabled(enabled);
		nameField.setEnabled(enabled);
		dobField.setEnabled(enabled);
	}

	private Action createSearchAction()
	{
		return new SearchAction(this, SEARCH_ACTION_NAME);
	}

	private PatientResultsView createSearchLifecycleListener()
	{
		return new SearchLifecycleAdapter(this);
	}

	/**
	 * Called by the lifecycle adapter. A later field change can still re-enable the action through
	 * refreshSearchEnabled.
	 */
	protected void setSearchEnabled(boolean enabled)
	{
		setFieldsEnabled(enabled);
		searchAction.setEnabled(enabled);
	}

	private void buildLayout(boolean idSearchAllowed)
	{
		mainPanel.setLayout(new GridBagLayout());

		GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 2, 2);

		ButtonGroup group = new ButtonGroup();
		group.add(idRadio);
		group.add(nameDobRadio);

		idRadio.addActionListener(new IdRadioListener(this));

		nameDobRadio.addActionListener(new NameDobRadioListener(this));

		int y = 0;

		// Both mode panels share one grid row because y is not advanced after idPanel;
		// onSearchModeChanged makes only one of them visible.
		if (idSearchAllowed)
		{
			mainPanel.add(createNameModePanel(), builder.setLocation(0, y++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
			mainPanel.add(idPanel, builder.setLocation(0, y).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
			mainPanel.add(nameDobPanel, builder.setLocation(0, y++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
			mainPanel.add(errorLabel, builder.setLocation(0, y++).setInsets(0, 4, 10, 2).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
		}
		else
		{
			// ID-only layout: a hint label above the bare ID field, with no radios and no error
			// label.
			mainPanel.add(new JLabel(ID_HINT), builder.setLocation(0, y++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
			mainPanel.add(idField, builder.setLocation(0, y++).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
		}

		JButton button = new JButton(searchAction);
		button.setSize(40, 20);
		// Fill NONE with zero weights keeps the button at its preferred size, anchored top-left in
		// the last row.
		mainPanel.add(button, builder.setLocation(0, y++).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());

		updateSearchMode(idSearchAllowed);
	}

	private JPanel createNameModePanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 2, 2);

		JLabel label = new JLabel(SEARCH_BY_LABEL);
		label.setBackground(Color.green);
		panel.add(label, builder.setLocation(0, 0).setFill(GridBagConstraints.VERTICAL, 1, 1).getConstraints());
		panel.add(idRadio, builder.setLocation(1, 0).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
		panel.add(nameDobRadio, builder.setLocation(2, 0).setFill(GridBagConstraints.BOTH, 1, 1).getConstraints());
		return panel;
	}

	/**
	 * Hides the error label and picks a starting mode only when both modes exist.
	 */
	private void updateSearchMode(boolean idSearchAllowed)
	{
		errorLabel.setVisible(false);

		if (idSearchAllowed)
		{
			selectDefaultMode();
		}
	}

	/**
	 * Picks the mode from the restored text. A blank name gives ID mode, a filled name with a
	 * blank ID gives name/DOB mode, and both filled falls back to ID. doClick fires the radio's
	 * action listener, so onSearchModeChanged runs and sets panel visibility.
	 */
	private void selectDefaultMode()
	{
		refreshSearchEnabled();
		if (StringCheck.isStringBlank(nameField.getText()))
		{
			idRadio.doClick();
		}
		else if (StringCheck.isStringBlank(idField.getText()))
		{
			nameDobRadio.doClick();
		}
		else
		{
			idRadio.doClick();
		}
	}

	/**
	 * Only the active mode's fields count. If neither radio is selected in the two-mode layout,
	 * the result is false.
	 */
	private boolean isSearchValid()
	{
		if (isIdSearch())
		{
			return isIdValid();
		}
		if (isNameDobSearch())
		{
			return isDobFieldValid() && isNameFieldValid();
		}
		return false;
	}

	boolean isIdSearch()
	{
		// With a single mode, this holds whatever the radio state. isNameDobSearch is then always
		// false, so the two are never both true.
		return !idSearchAllowed || idRadio.isSelected();
	}

	boolean isIdValid()
	{
		return isNonBlank(idField.getText());
	}

	boolean isNonBlank(String value)
	{
		return !StringCheck.isStringBlank(value);
	}

	boolean isNameDobSearch()
	{
		return idSearchAllowed && nameDobRadio.isSelected();
	}

	boolean isDobFieldValid()
	{
		return isValidDate(dobField.getText());
	}

	/**
	 * Runs three checks in order. First the whole string must be exactly eight digits, so seven
	 * digits or any separator fails. Next comes strict yyyyMMdd parsing, then DateUtilities' own
	 * parse and range check. Null returns false before Pattern.matches, which would throw on null.
	 */
	boolean isValidDate(String dobData)
	{
		if (dobData == null)
		{
			return false;
		}

		// Check the text against the 8-character date pattern
		if (!Pattern.matches(DOB_PATTERN, dobData))
		{
			return false;
		}
		try
		{
			// verify month/day boundaries
			dateFormat.parse(dobData);
		}
		catch (ParseException e)
		{
			return false;
		}

		// this performs final date range validation
		Date dobDate = DateUtilities.parseSyrobexDate(dobData, "");
		// Fails on a null parse result or on a date that DateUtilities flags as invalid.
		return dobDate != null && !DateUtilities.isInvalidSyrobexDate(dobDate);
	}

	boolean isNameFieldValid()
	{
		return isValidName(nameField.getText());
	}

	/**
	 * Whitespace is stripped before splitting on commas. "Last, F" becomes "Last,F" and yields two
	 * parts, which passes; "Last" or "Last," yields one part, because split drops trailing empty
	 * strings, and fails.
	 */
	boolean isValidName(String nameData)
	{
		if (nameData == null)
		{
			return false;
		}
		if (nameData.replaceAll(WHITESPACE_REGEX, "").split(COMMA_REGEX).length < 2)
		{
			return false;
		}
		return true;
	}

	/**
	 * Shows the message in the shared label. Only when the form sits in a JDialog is the window
	 * validated and packed, so it resizes to fit the new line.
	 */
	final void showError(String message)
	{
		errorLabel.setText(message);
		errorLabel.setVisible(true);
		Window window = SwingUtilities.getWindowAncestor(mainPanel);
		if (window != null && window instanceof JDialog)
		{
			window.validate();
			window.pack();
		}
	}

	/**
	 * Runs on every insert or removal in any field through SearchFieldListener, so typing hides a
	 * shown error and re-evaluates whether Search is enabled.
	 */
	final void refreshSearchEnabled()
	{
		errorLabel.setVisible(false);
		searchAction.setEnabled(isSearchValid());
	}

	/**
	 * Each field gets a validity listener and a border reset on focus gain. The document listener
	 * is added after the initial text is set, so building the field fires no update.
	 */
	private JTextField createTextField(String text)
	{
		JTextField textField = new JTextField(text);
		textField.getDocument().addDocumentListener(new SearchFieldListener(this));
		textField.addFocusListener(new FieldBorderResetListener(this, textField));
		return textField;
	}

	/**
	 * Runs when either radio is clicked, including the programmatic doClick in selectDefaultMode.
	 * Listeners get showLoading first, which is a no-op for the lifecycle adapter; then the
	 * matching panel is shown and the action's state is recomputed for the new mode.
	 */
	protected void onSearchModeChanged()
	{
		for (Object searchListener : searchListeners)
		{
			PatientResultsView listener = (PatientResultsView) searchListener;
			listener.showLoading();
		}
		idPanel.setVisible(isIdSearch());
		nameDobPanel.setVisible(isNameDobSearch());
		refreshSearchEnabled();
	}

	private JPanel createIdPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 2, 2);
		panel.add(idField, builder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

		// A 54-pixel vertical strut with weighty 1 sits below the ID field and takes up the
		// panel's remaining height.
		panel.add(Box.createVerticalStrut(54), builder.setFill(GridBagConstraints.VERTICAL, 0, 1).getConstraints());

		return panel;
	}

	private Component createNameHintLabel()
	{
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
		layout.setVgap(0);
		layout.setHgap(2);
		JPanel panel = new JPanel(layout);

		// The help icon is scaled to 14 by 14. Its tooltip spells out the required name format,
		// while the grey HTML hint shows the format.
		ImageIcon icon = IconLoader.loadScaledIcon(HELP_ICON_FILE, 14, 14);
		JPanel scaledNameHintPanel = new JPanel(new FlowLayout());

		layout.setVgap(0);
		JLabel hintLabel = new JLabel(NAME_HINT_HTML);
		JLabel imageLabel = new JLabel(icon, SwingConstants.LEADING);
		imageLabel.setVerticalAlignment(SwingConstants.TOP);

		scaledNameHintPanel.add(imageLabel);
		imageLabel.setToolTipText(NAME_HELP_TOOLTIP);

		hintLabel.setForeground(Color.GRAY);
		panel.add(hintLabel);
		panel.add(imageLabel);

		return panel;
	}

	/**
	 * Lays out two rows. Row 0 holds the name field, an "AND" label and the DOB field; row 1 holds
	 * the name hint under the name field and the YYYYMMDD hint under the DOB field.
	 */
	private JPanel createNameDobPanel()
	{
		JPanel nameDobPanel = new JPanel(new GridBagLayout());

		GridBagBuilder builder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setInsets(2, 2, 0, 2);

		int y = 0;
		nameDobPanel.add(nameField, builder.setLocation(0, y).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
		nameDobPanel.add(new JLabel("AND"), builder.setLocation(1, y).setFill(GridBagConstraints.NONE, 0, 0).setInsets(4, 10, 0, 10).getConstraints());
		nameDobPanel.add(dobField, builder.setLocation(2, y++).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

		nameDobPanel.add(createNameHintLabel(), builder.setLocation(0, y).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setInsets(0, 2, 10, 0).getConstraints());

		JLabel dateLabel = new JLabel(DOB_HINT_HTML);
		dateLabel.setForeground(Color.GRAY);
		nameDobPanel.add(dateLabel, builder.setLocation(2, y).setInsets(0, 2, 10, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());

		return nameDobPanel;
	}

	final void search()
	{
		if (!isSearchValid())
		{
			return;
		}

		// Each listener's showError runs before the callback. The lifecycle adapter responds by
		// disabling the fields and the Search action until clearResults or showResults enables
		// them again.
		for (Object searchListener : searchListeners)
		{
			PatientResultsView listener = (PatientResultsView) searchListener;
			listener.showError();
		}

		// In ID mode the ID has already passed validation; any other search reaching here is a
		// name/DOB search whose fields were validated above.
		if (isIdSearch() && isIdValid())
		{
			// The ID text goes to the callback as typed, together with the listener list so every
			// view can receive the outcome.
			searchHandler.onMatchesFound(idField.getText(), searchListeners);
		}
		else
		{
			searchHandler.onMatchesFoundWithMessage(nameField.getText(), dobField.getText(), searchListeners);
		}
	}
}
