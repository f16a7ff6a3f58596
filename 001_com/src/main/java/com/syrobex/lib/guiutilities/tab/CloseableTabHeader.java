/*
 * Tab header panel with a label and a close button placed side by side with GridBagLayout.
 * Pressing the button lets CloseableTab content veto or react to the close, and with autoClose set
 * it removes the content from its JTabbedPane. On every paint the label takes its font from a
 * pluggable highlighter: by default bold italic when highlighted and the plain label font
 * otherwise. Nested types supply the button, the label, the highlighter contract and a wrapper
 * through which the highlighter sets the label's font and icon.
 */
package com.syrobex.lib.guiutilities.tab;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

public class CloseableTabHeader extends JPanel {

	private final TabLabel mLabel;
	final JComponent mTabPanel;
	final boolean mAutoClose;

	public CloseableTabHeader(JComponent tabPanel, boolean autoClose, String labelText, Icon labelIcon) {
		this(tabPanel, autoClose, labelText, labelIcon, new DefaultCloseableTabHeaderHighlighter());
	}

	public CloseableTabHeader(JComponent tabPanel, boolean autoClose, String labelText, Icon labelIcon, CloseableTabHeaderHighlighter headerHighlighter) {
		super();
		mTabPanel = tabPanel;
		mAutoClose = autoClose;
		setOpaque(false);
		mLabel = new TabLabel(labelText, labelIcon, headerHighlighter);
		JButton closeTabButton = new CloseTabButton();
		closeTabButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // Content that is not a CloseableTab cannot veto, so for it the button goes
                // straight to the auto-close step; a veto also returns before auto-close.
                if (mTabPanel instanceof CloseableTab) {
                    CloseableTab closeableTab = (CloseableTab) mTabPanel;
                    if (!closeableTab.isClosingAllowed()) {
                        return;
                    }
                    closeableTab.tabCloseButtonPressed();
                }
                if (mAutoClose) {
                    // The content's parent is cast to JTabbedPane; if the content was already
                    // removed its parent is null and nothing happens.
                    JTabbedPane parentTabbedPane = (JTabbedPane) mTabPanel.getParent();
                    if (parentTabbedPane != null) {
                        parentTabbedPane.remove(mTabPanel);
                    }
                }
            }
        });
		setLayout(new GridBagLayout());

		// One builder is reused, so each add changes only location and insets and keeps the west
		// anchor and no-fill setting.
		GridBagBuilder gridBagBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 1.0, 1.0);
		add(mLabel, gridBagBuilder.setLocation(0, 0).setInsets(5, 2, 5, 2).getConstraints());
		add(closeTabButton, gridBagBuilder.setLocation(1, 0).setInsets(6, 12, 5, 0).getConstraints());
	}

	/**
	 * Wrapper through which a highlighter changes a TabLabel's font and icon.
	 */
	static class DefaultCloseableTabHeaderComponent implements CloseableTabHeaderComponent {

		private final TabLabel mTabLabel;

		public DefaultCloseableTabHeaderComponent(TabLabel aTabLabel) {
			mTabLabel = aTabLabel;
		}

		public void setFont(Font font) {
			mTabLabel.setFont(font);
		}

		public void setIcon(Icon icon) {
			mTabLabel.setIcon(icon);
			mTabLabel.doLayout();
		}
	}

	static class DefaultCloseableTabHeaderHighlighter implements CloseableTabHeaderHighlighter {

		private Font mNormalFont = null;
		private Font mBoldFont = null;

		public DefaultCloseableTabHeaderHighlighter() {

		}

		/**
		 * Both fonts are null until update runs; TabLabel calls update in its constructor and on
		 * each look-and-feel change, so the fonts follow the current default label font.
		 */
		public void update() {
			mNormalFont = new JLabel().getFont();
			// Bold italic of the default label font marks the highlighted state.
			mBoldFont = new JLabel().getFont().deriveFont(Font.ITALIC | Font.BOLD);
		}

		public void applyTabHeaderParameters(CloseableTabHeaderComponent valueHolder, boolean isSelected) {
			if (isSelected) {
				valueHolder.setFont(mBoldFont);
			} else {
				valueHolder.setFont(mNormalFont);
			}
		}
	}

	@SuppressWarnings("serial")
    public static class CloseTabButton extends JButton {
		/**
		 * Icons are loaded from classpath resources once, when the class is first used; the dimmed
		 * icon also sets the button's preferred size.
		 */
		private static ImageIcon CLOSE_BUTTON_DIMMED_IMAGE = new ImageIcon(CloseTabButton.class.getResource("/GuiUtilities/Icons/tabCloseButtonDimmed.png"));
		private static ImageIcon CLOSE_BUTTON_HIGHLIGHTED_IMAGE = new ImageIcon(CloseTabButton.class.getResource("/GuiUtilities/Icons/tabCloseButtonHighlighted.png"));
		private static ImageIcon CLOSE_BUTTON_PRESSED_IMAGE = new ImageIcon(CloseTabButton.class.getResource("/GuiUtilities/Icons/tabCloseButtonPressed.png"));

		public CloseTabButton() {
			setPreferredSize(new Dimension(CLOSE_BUTTON_DIMMED_IMAGE.getIconWidth(), CLOSE_BUTTON_DIMMED_IMAGE.getIconHeight()));
			setToolTipText("Close tab");
			setContentAreaFilled(false);
			setFocusable(false);
			setBorder(null);
			setIcon(CLOSE_BUTTON_DIMMED_IMAGE);
			setRolloverIcon(CLOSE_BUTTON_HIGHLIGHTED_IMAGE);
			setPressedIcon(CLOSE_BUTTON_PRESSED_IMAGE);
		}

		@Override
        public void updateUI() {
			// Always uses BasicButtonUI, so a look-and-feel change does not restyle the
			// borderless, icon-only button.
			setUI(new BasicButtonUI());
		}
	}

	@SuppressWarnings("serial")
    public static class TabLabel extends JLabel {
		private final CloseableTabHeaderHighlighter mHighlighter;
		private boolean mIsHighlighted;

		public TabLabel(String text, Icon icon, CloseableTabHeaderHighlighter highlighter) {
			// JLabel's constructor calls updateUI before mHighlighter is assigned, which is why
			// updateHighlighter checks for null and this constructor calls it again afterwards.
			super();
			setText(text);
			setIcon(icon);
			mHighlighter = highlighter;
			updateHighlighter();
		}

		/**
		 * Only stores the flag; the font changes on the next paint, when paintComponent applies
		 * it.
		 */
		public void setHighlighted(boolean highlighted) {
			mIsHighlighted = highlighted;
		}

		@Override
		protected void paintComponent(Graphics g) {
			// The font is applied before every paint, so the highlighter's current fonts and this
			// flag decide how the text is drawn.
			mHighlighter.applyTabHeaderParameters(new DefaultCloseableTabHeaderComponent(this), mIsHighlighted);
			super.paintComponent(g);
		}

		@Override
        public void updateUI() {
			super.updateUI();
			updateHighlighter();
		}

		private void updateHighlighter() {
			if (mHighlighter != null) {
				mHighlighter.update();
			}
		}
	}

	public static interface CloseableTabHeaderHighlighter {
		void update();

		void applyTabHeaderParameters(CloseableTabHeaderComponent valueHolder, boolean isSelected);
	}

	public static interface CloseableTabHeaderComponent {
		void setFont(Font bold);

		void setIcon(Icon warningIcon);
	}

	/*
	 * Exposed methods
	 */
	public void setHighlighted(boolean isHighlighted) {
		mLabel.setHighlighted(isHighlighted);
	}

	protected TabLabel getTabLabel() {
		return mLabel;
	}
}
