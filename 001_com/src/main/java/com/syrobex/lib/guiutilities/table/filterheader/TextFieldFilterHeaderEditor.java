/*
 * Edits a column's filter in the table header through a FilterTextField and reports changes to one
 * FilterHeaderListener. Each non-action key press restarts a 500 ms one-shot timer. When that
 * timer fires, or at once on Enter or a configured firing key, the text is converted to a value
 * list and an event is sent. The timer only sends an event if the list differs from the last one
 * sent. prepareHeaderEditor must run before editing so the timer and cancel have baselines to
 * compare with. Escape restores the values present at the start and reports that as a cancel.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.Timer;

public class TextFieldFilterHeaderEditor extends DefaultCellEditor implements FilterHeaderEditor {

	private static final int DELAY_MS_BEFORE_FIRING_FILTER_CHANGE_EVENT = 500;

	private final GenericTableColumn mColumnEnum;
	final JTextField mTextField;
	final FilterValueConverter mFilterValueConverter;
	final List mFilterChangeFiringKeys;
	private FilterHeaderListener mListener;
	Timer mFilterChangeTimer;
	private List mInitialFilterValues;
	/**
	 * Values carried by the last fired event; the timer stays silent while the text still converts
	 * to this same list.
	 */
	List mPreviousFilterValues = Collections.EMPTY_LIST;

	public TextFieldFilterHeaderEditor(GenericTableColumn columnId) {
		this(columnId, Collections.emptyList());
	}

	public TextFieldFilterHeaderEditor(GenericTableColumn columnId,
		List filterChangeFiringKeys) {
		this(columnId, new GenericFilterValueConverter(), filterChangeFiringKeys);
	}

	public TextFieldFilterHeaderEditor(GenericTableColumn columnId,
		final FilterValueConverter filterValueConverter,
		List filterChangeFiringKeys) {
		// The field shows no hint, but its background changes while it holds text.
		super(new FilterTextField(true, false));

		mColumnEnum = columnId;
		mFilterValueConverter = filterValueConverter;
		mFilterChangeFiringKeys = filterChangeFiringKeys;

		mTextField = (JTextField)editorComponent;
		setClickCountToStart(1);
		// The default delegate is swapped for one that shows a value list through the converter
		// and returns raw text, so getCellEditorValue yields the typed string rather than a list.
		mTextField.removeActionListener(delegate);
		delegate = new EditorDelegate() {

			public void setValue(Object value) {
				List filterValues = (List)value;
				String filterText = filterValueConverter.convertToString(filterValues);
				mTextField.setText((filterText != null) ? filterText : "");
			}

			public Object getCellEditorValue() {
				return mTextField.getText();
			}
		};
		mTextField.addActionListener(delegate);
		mTextField.addFocusListener(new FocusAdapter() {

			public void focusLost(FocusEvent focusEvent) {
				stopCellEditing();
			}
		});
		mTextField.addKeyListener(createKeyPressedListener());

		mFilterChangeTimer = createFilterChangedTimer();
	}

	private Timer createFilterChangedTimer() {
		ActionListener timerListener = new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// Text ending in a space is taken as an unfinished word, so nothing fires until
				// another key restarts the timer or Enter is pressed.
				if (!getFilterValues().equals(mPreviousFilterValues) &&
					!mTextField.getText().endsWith(" "))
					fireFilterChanged(TextFieldFilterHeaderEvent.TIMER_CAUSE);
			}
		};
		Timer timer = new Timer(DELAY_MS_BEFORE_FIRING_FILTER_CHANGE_EVENT, timerListener);
		timer.setRepeats(false); // Only wait for a single tick.
		timer.setCoalesce(true);
		timer.setInitialDelay(DELAY_MS_BEFORE_FIRING_FILTER_CHANGE_EVENT);
		return timer;
	}

	private KeyAdapter createKeyPressedListener() {
		return new KeyAdapter() {

			public void keyPressed(KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.VK_ENTER)
				{
					mFilterChangeTimer.stop();
					fireFilterChanged(event);
				} else if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
					cancelCellEditing();
				else if (mFilterChangeFiringKeys.contains(event.getKeyCode())) {
					mFilterChangeTimer.stop();
					fireFilterChanged(event);
				} else if (!event.isActionKey()) // restart the timer on every non-action key press
					mFilterChangeTimer.restart();
			}
		};
	}

	final void fireFilterChanged(Object cause) {
		if (mListener != null)
			mListener.filterValueChanged(new TextFieldFilterHeaderEvent(mColumnEnum,
				getFilterValues(),
				cause));
		// Recorded even when no listener is set, so later timer ticks compare against the latest
		// state.
		mPreviousFilterValues = getFilterValues();
	}

	public void setFilterValues(List filterValues) {
		EventQueueUtilities.ensureEventDispatcherThread();
		String filterText = mFilterValueConverter.convertToString(filterValues);
		String currentTrimmedText = mTextField.getText();

		if (filterText == null) {
			filterText = "";
		}
		// The text is replaced only when it differs ignoring case and outer spaces, so a field
		// already showing equivalent text keeps its own content, such as a trailing space still
		// being typed.
		if (!currentTrimmedText.trim()
			.equalsIgnoreCase(filterText.trim())) {
			mTextField.setText(filterText);
		}
		
	}

	public void resetFilterValues() {
		setFilterValues(Collections.EMPTY_LIST);
	}

	public List getFilterValues() {
		// Re-parses the current text on every call; no parsed list is cached.
		return mFilterValueConverter.convertFromString(getCellEditorValue().toString());
	}

	public void prepareHeaderEditor(MouseEvent event) {
		// Both baselines start equal to the text present when editing begins.
		mInitialFilterValues = getFilterValues();
		mPreviousFilterValues = getFilterValues();
	}

	public boolean stopCellEditing() {
		mFilterChangeTimer.stop();
		return super.stopCellEditing();
	}

	public void cancelCellEditing() {
		mFilterChangeTimer.stop();
		// The text is restored, and a CANCEL_CAUSE event sent, only if the values changed since
		// prepareHeaderEditor.
		if (!getFilterValues().equals(mInitialFilterValues)) {
			setFilterValues(mInitialFilterValues);
			fireFilterChanged(TextFieldFilterHeaderEvent.CANCEL_CAUSE);
		}
		super.cancelCellEditing();
	}

	public void setFilterListener(FilterHeaderListener listener) {
		mListener = listener;
	}

	public GenericTableColumn getColumnId() {
		return mColumnEnum;
	}
}
