/*
 * Turns a text field into a search box. Every insert into or removal from its document sends the
 * whole text to a SearchResultProducer, which replies through updateSearchResults with results
 * that are kept in a combo-box model and shown in a popup. Up and Down move the model's selection
 * and the popup's list selection together. Enter hands the selected result to setItem, and Escape
 * hides the popup. The popup receives this field at construction, and the model and renderer are
 * exposed at package level through getModel, getRenderer and related getters.
 */
package com.syrobex.lib.guiutilities.searchfield;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.filterheader.FilterTextField;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class SearchTextField extends FilterTextField implements SearchResultConsumer {
	public interface SearchResultSelectionListener {
		public void searchItemSelected(SearchResult selection);
	}

	/**
	 * Holds the current results as SearchResult objects; its selected item is the one Enter acts
	 * on, and the arrow-key actions read its size and selection.
	 */
	final DefaultComboBoxModel mComboBoxModel;
	/**
	 * Created with this field; the listeners it offers are attached to the field in
	 * installListeners.
	 */
	final SearchFieldPopup mTextFieldPopup;
	private final SearchResultProducer mSearchResultProducer;
	private final ListCellRenderer mCellRenderer;
	/**
	 * Set to 5 in the constructor and otherwise changed only by the setter, which stores any value
	 * as given.
	 */
	private int mMaximumNumberOfDisplayedResults;

	/** Creates a new instance of SearchTextField */
	public SearchTextField(SearchResultProducer searchProducer) {
	    this(searchProducer, new DefaultListCellRenderer(), null);
    }

	public SearchTextField(SearchResultProducer searchResultProducer, ListCellRenderer cellRenderer, String defaultText) {
		// The second flag is the negation of StringCheck.isStringBlank on defaultText, so it
		// depends on whether a default text is given.
		super(false, !StringCheck.isStringBlank(defaultText), defaultText);

		mSearchResultProducer = searchResultProducer;
		mCellRenderer = cellRenderer;

		mComboBoxModel = new DefaultComboBoxModel();
		mTextFieldPopup = new SearchFieldPopup(this, false);
		mMaximumNumberOfDisplayedResults = 5;

		// Registered here so that every insert or removal of text reruns checkDocument.
		getDocument().addDocumentListener(createDocumentListener());

		// Must run after mTextFieldPopup is created, since it pulls the popup's mouse, motion and
		// key listeners.
		installListeners();
	}

	/**
	 * Replaces all shown results: the popup is hidden and the model emptied first, and the popup
	 * is shown again only when the new list has at least one entry, so an empty list leaves it
	 * hidden.
	 */
	public void updateSearchResults(SearchResultList results) {
		mTextFieldPopup.hide();
		mComboBoxModel.removeAllElements();
		List matchedItems = results.getResults();
		if (matchedItems.isEmpty()) {
			return;
		}		
        // The cast assumes every element is a SearchResult; DefaultComboBoxModel selects the first
        // element added to an empty model, so after an update with results [a, b, c] the selection
        // is a, which is what lets Up, Down and Enter act.
        for (SearchResult result : (List<SearchResult>) matchedItems) {
            mComboBoxModel.addElement(result);
        }
		mTextFieldPopup.show();
    }
    
    public void setPopupVisible(boolean visible) {
        if (visible) {
            mTextFieldPopup.show();
        } else {
            mTextFieldPopup.hide();
        }
    }

    public boolean isPopupVisible() {
        return mTextFieldPopup.isShowing();
    }
    
    
    public void setMaximumNumberOfDisplayedResults(int maximumNumberOfDisplayedResults) {
        mMaximumNumberOfDisplayedResults = maximumNumberOfDisplayedResults;
    }

	/**
	 * Gets the item selected from the list, if any
	 * <CODE>Object<CODE>.
	 * @return selection from the list, null if no selection available
	 */
	public Object getSelectedItem() {
		// Returns null whenever the popup is not visible, even if the model still holds a
		// selection; otherwise unwraps the selected SearchResult to its payload through getResult.
		if (!mTextFieldPopup.isVisible()) {
			return null;
		}
		
		Object selectedItem = mComboBoxModel.getSelectedItem();
		if (selectedItem == null) {
			return null;
		}
		return ((SearchResult)selectedItem).getResult();
	}


	/**
	* Gets the index of the currently selected item. The result is -1
	* if there is no selection or if the current selection is not
	* in the item list.
	* @return the index of the currently selected item counting from 0 or -1
	*/
	int getSelectedIndex() {
		// Linear scan using equals, so with duplicate equal results the first match's index is
		// returned; an empty model or a null selection gives -1.
		Object selectedItem = mComboBoxModel.getSelectedItem();
		for (int i = 0; i < mComboBoxModel.getSize(); i++) {
			Object curItem = mComboBoxModel.getElementAt(i);
			if (curItem != null && curItem.equals(selectedItem)) {
				return i;
			}
		}
		return -1;
	}

	ListModel getModel() {
		return mComboBoxModel;
	}

	int getItemCount() {
		return mComboBoxModel.getSize();
	}

	ListCellRenderer getRenderer() {
	    return mCellRenderer;
	}
	
	int getMaximumNumberOfDisplayedResults() {
	    return mMaximumNumberOfDisplayedResults;
	}

	/**
	 * Sets the selected index at <code>anIndex</code> to be selected.
	 * <p>
	 * The elements between each end of the list are selectable. Specifying
	 * an index outside this range throws an <code>IllegalArgumentException</code>.
	 * @param anIndex the <code>int</code> specifying the item to select,
	 *   where 0 specifies the first item in the list or -1
	 *   (in which case there will be no selection)
	 */
	void setSelectedIndex(int anIndex) {
		// -1 clears the selection, any index from 0 to size-1 selects that element, and anything
		// else throws; for example 3 on a three-element model throws.
		int size = mComboBoxModel.getSize();

		if (anIndex == -1) {
			setSelectedItem(null);
		} else if ((anIndex >= -1 && anIndex < size)) {
			setSelectedItem(mComboBoxModel.getElementAt(anIndex));
		} else {
			throw new IllegalArgumentException("setSelectedIndex: " + anIndex + " out of bounds");
		}
	}

	/**
	 * Selects newValue in the model. Only when it is a non-null SearchResult that accepts
	 * selection does it call select, hide the popup and clear the text; a refusing result stays
	 * selected, with the popup and text unchanged.
	 */
	void setItem(Object newValue) {
        mComboBoxModel.setSelectedItem(newValue);
        SearchResult result = (SearchResult) newValue;
        if (result == null) {
            return;
        }
        if (!result.acceptSelection()) {
            return;
        }
        result.select();
        setPopupVisible(false);
    	// When the field holds text, clearing it fires removeUpdate, which runs checkDocument's
    	// empty branch: the model is emptied and an empty match string is sent to the producer.
    	setText(""); 
	}
	
	private void setSelectedItem(Object newValue) {
		mComboBoxModel.setSelectedItem(newValue);
	}

	private void installListeners() {
		// Each popup listener is added only if the popup supplies one.
		if (mTextFieldPopup.getMouseListener() != null) {
			addMouseListener(mTextFieldPopup.getMouseListener());
		}
		if (mTextFieldPopup.getMouseMotionListener() != null) {
			addMouseMotionListener(mTextFieldPopup.getMouseMotionListener());
		}
		if (mTextFieldPopup.getKeyListener() != null) {
			addKeyListener(mTextFieldPopup.getKeyListener());
		}
		// Bound under WHEN_FOCUSED, so these four keys act only while the field itself has focus.
		registerAction(this, JComponent.WHEN_FOCUSED, "SelectNext", createUpDownAction(false), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		registerAction(this, JComponent.WHEN_FOCUSED, "SelectPrevious", createUpDownAction(true), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		registerAction(this, JComponent.WHEN_FOCUSED, "SelectEntry", createEnterAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		registerAction(this, JComponent.WHEN_FOCUSED, "HidePopup", createEscapeAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	private Action createEscapeAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setPopupVisible(false);
			}
		};
	}


	private Action createEnterAction() {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Enter does nothing unless the model has a selected item at a valid index; that
				// element then goes through setItem.
				int curIndex = getSelectedIndex();
				if (curIndex < 0 || curIndex >= getModel().getSize()) {
					return;
				}
				Object newValue = mComboBoxModel.getElementAt(curIndex);
				setItem(newValue);
			}
		};
	}


	/**
	 * With the popup hidden, a key press only reopens it and re-marks the current selection
	 * without moving. Once the popup is showing, Up decreases and Down increases the index, and a
	 * step past either end, such as Down at index 2 of 3, is ignored rather than wrapping.
	 */
	private Action createUpDownAction(final boolean isUpAction) {
		return new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				int curIndex = getSelectedIndex();
				// With no selected item the keys do nothing; after updateSearchResults the first
				// result is normally selected.
				if (curIndex < 0 || curIndex >= getModel().getSize()) {
					return;
				}
				if (!mTextFieldPopup.isShowing()) {
					if (mComboBoxModel.getSize() == 0) {
						return;
					}
					setPopupVisible(true);
					setSelectedIndex(curIndex);
					// The model's selection and the popup list's selection are set separately and
					// must be kept in step.
					mTextFieldPopup.setListSelection(curIndex);
					repaint();
					return;
				}
				if (isUpAction) {
					--curIndex;
				} else {
					++curIndex;
				}
				if (curIndex < 0 || curIndex >= getModel().getSize()) {
					return;
				}
				setSelectedIndex(curIndex);
				mTextFieldPopup.setListSelection(curIndex);
				repaint();
			}
		};
	}


	/**
	 * Binds keyStroke to action through the shared actionKey, once in the input map for the given
	 * condition and once in the action map.
	 */
	private static void registerAction(JComponent component,
    			/** One of the constants from <CODE>JComponent</CODE>, such a <CODE>JComponent.WHEN_FOCUSED</CODE> or <CODE>JComponent.WHEN_IN_FOCUSED_WINDOW</CODE>*/ int condition,
    			String actionKey,
    			Action action,
    			KeyStroke keyStroke) {
		component.getInputMap(condition).put(keyStroke, actionKey);
		component.getActionMap().put(actionKey, action);
	}

	/**
	 * Sends the current text, or an empty string for an empty field, to the producer, with this
	 * field as the consumer to reply to through updateSearchResults.
	 */
	final void checkDocument() {
		// Empty string
		if (getDocument().getLength() <= 0) {
			// For an empty field the old results are dropped and the popup hidden before the
			// producer gets the empty string.
			mComboBoxModel.removeAllElements();
			setPopupVisible(false);
			mSearchResultProducer.sendMatchString("", this);
			return;
		}

		// Check search field contents for matching items
		String searchText = getDocumentText();
		// getDocumentText returns null when the document cannot be read, and then nothing is sent.
		if (searchText == null) {
			return;
		}

        if (mSearchResultProducer == null) {
            return;
        }
        mSearchResultProducer.sendMatchString(searchText, this);
    }

	private String getDocumentText() {
		String searchText;
		try {
			// Reads the whole document, from offset 0 for its full length.
			searchText = getDocument().getText(0, getDocument().getLength());
		} catch (BadLocationException exc) {
			return null;
		}
		return searchText;
	}

	private DocumentListener createDocumentListener() {
		return new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				checkDocument();
			}

			public void removeUpdate(DocumentEvent e) {
				checkDocument();
			}

			// Attribute changes leave the text as it is, so they start no search.
			public void changedUpdate(DocumentEvent e) {
			}

		};
	}
}
