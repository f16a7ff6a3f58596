/*
 * Lays out named bars as a vertical accordion. Each bar is a button, and the selected bar's
 * component fills the centre between a top panel and a bottom panel. Bars are kept in insertion
 * order in mBars, and that order defines each bar's index. addBar and setVisibleBarIndex both end
 * in rebuild, which puts the bars up to and including the selected one above the component and the
 * rest below it. Clicking a bar's button looks up its index and selects it, and the selected
 * button is disabled so it cannot be pressed again.
 */
package GuiUtilities.Panel;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalButtonUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

/** A vertically stacked bar based navigation component. */
public class AccordionPane extends JPanel
{
	private final JPanel mTopPanel = new JPanel(new GridLayout(1, 1, 1, 1));
	private final JPanel mBottomPanel = new JPanel(new GridLayout(1, 1, 1, 1));
	/**
	 * Maps bar name to Bar in insertion order; adding a name that is already present replaces its
	 * Bar but keeps its original position.
	 */
	final Map mBars = new LinkedHashMap();
	/**
	 * Index into the mBars order; rebuild relies on it being smaller than the number of bars.
	 */
	private int mVisibleBarIndex = 0;
	private JComponent mVisibleComponent = null;

	public AccordionPane()
	{
		setLayout(new BorderLayout());
		add(mTopPanel, BorderLayout.NORTH);
		add(mBottomPanel, BorderLayout.SOUTH);
	}

	public void addBar(String name, JComponent component)
	{
		Bar bar = new Bar(name, component);
		bar.getButton().addActionListener(new ActionListener()
		{
			// Finds the clicked bar's index by matching the event source against each button in
			// map order, since a Bar does not store its index.
			public void actionPerformed(ActionEvent event)
			{
				int i = 0;
				for (Iterator i2 = mBars.keySet().iterator(); i2.hasNext();)
				{
					String s = (String) i2.next();
					if (((Bar) mBars.get(s)).getButton() == event.getSource())
					{
						setVisibleBarIndex(i);
						break;
					}
					i++;
				}
			}
		});

		mBars.put(name, bar);

		rebuild();
	}

	public int getVisibleBarIndex()
	{
		return mVisibleBarIndex;
	}

	public void setVisibleBarIndex(int visibleIndex)
	{
		// Out-of-range indexes are silently ignored. With no bars, size minus one is -1, so every
		// index is rejected and rebuild never runs on an empty map.
		if ((visibleIndex < 0) || (visibleIndex > (mBars.size() - 1)))
			return;

		mVisibleBarIndex = visibleIndex;
		rebuild();
	}

	public void setVisibleBar(String name)
	{
		if (!mBars.containsKey(name))
			return;

		setVisibleBarIndex(getBarIndex(name));
	}

	public List getBars()
	{
		return CollectionUtilities.finalList(mBars.values());
	}

	private int getBarIndex(String name)
	{
		List barNames = CollectionUtilities.finalList(mBars.keySet());
		for (int i = 0; i < barNames.size(); i++)
		{
			String barName = (String) barNames.get(i);
			if (barName.equals(name))
				return i;
		}
		return -1;
	}

	private void rebuild()
	{
		EventQueueUtilities.ensureEventDispatcherThread();

		int numBars = mBars.size();
		// With three bars and index 1, topCount is 2 and bottomCount is 1: bars 0 and 1 go on top,
		// bar 1's component goes in the centre, and bar 2 goes below.
		int topCount = mVisibleBarIndex + 1;
		int bottomCount = numBars - topCount;

		// Both loops share one iterator, so the bottom loop carries on right after the last top
		// bar.
		Iterator iterator = mBars.keySet().iterator();

		mTopPanel.removeAll();
		((GridLayout) mTopPanel.getLayout()).setRows(topCount);

		Bar selectedBar = null;

		for (int i = 0; i < topCount; i++)
		{
			String barName = (String) iterator.next();
			selectedBar = (Bar) mBars.get(barName);
			selectedBar.getButton().setEnabled(true);
			mTopPanel.add(selectedBar.getButton());
		}

		if (mVisibleComponent != null)
		{
			remove(mVisibleComponent);
		}
		// selectedBar is the last bar placed on top, the one at mVisibleBarIndex. It is non-null
		// because rebuild runs only after at least one bar exists.
		mVisibleComponent = selectedBar.getComponent();
		add(mVisibleComponent, BorderLayout.CENTER);
		// Disabled after the loop re-enabled it, so only the selected button is inactive.
		selectedBar.getButton().setEnabled(false);

		mBottomPanel.removeAll();
		((GridLayout) mBottomPanel.getLayout()).setRows(bottomCount);
		for (int i = 0; i < bottomCount; i++)
		{
			String s1 = (String) iterator.next();
			Bar bottomBar = (Bar) mBars.get(s1);
			bottomBar.getButton().setEnabled(true);
			mBottomPanel.add(bottomBar.getButton());
		}

		// Needed because components were removed and added while the panel may already be showing.
		validate();

		// Repaints the enclosing tabbed pane if any, otherwise the direct parent; with neither
		// (not yet placed in a container) there is nothing to repaint.
		Component tabbedPane = GuiUtilities.getAncestorOfClass(this, JTabbedPane.class);
		if (tabbedPane == null)
			tabbedPane = getParent();
		if (tabbedPane != null)
			tabbedPane.repaint();
	}

	public static void main(String[] args)
	{
		ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);

		JFrame frame = new JFrame("Accordion Test");
		AccordionPane accordionPane = new AccordionPane();
		accordionPane.addBar("Standard Views", new JLabel("Standard Views"));
		accordionPane.addBar("Additional Views", new JLabel("Additional Views"));
		accordionPane.addBar("Implant Displaced", new JLabel("Implant Displaced"));
		accordionPane.setVisibleBarIndex(0);
		frame.getContentPane().add(accordionPane);
		frame.setSize(800, 600);
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	public static class Bar
	{
		private final String mName;
		private final JButton mButton;
		private final JComponent mComponent;

		public Bar(String name, JComponent component)
		{
			mName = name;
			mComponent = component;
			mButton = createButton(name);
		}

		private JButton createButton(String s)
		{
			final JButton button = new BarButton(s);
			final Insets insets = button.getInsets();
			// Keeps the look-and-feel insets but halves the left one, moving the left-aligned text
			// closer to the edge.
			button.setBorder(BorderFactory.createEmptyBorder(insets.top, insets.left / 2, insets.bottom, insets.right));
			button.setHorizontalAlignment(SwingConstants.LEFT);
			button.setFont(button.getFont().deriveFont(Font.BOLD));
			button.setBackground(MetalLookAndFeel.getPrimaryControl());
			button.setFocusPainted(false);
			final Color mouseOverColor = MetalLookAndFeel.getControl().darker();
			final Color normalColor = button.getForeground();
			button.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					button.setForeground(mouseOverColor);
				}

				public void mouseExited(MouseEvent e)
				{
					button.setForeground(normalColor);
				}
			});
			return button;
		}

		public String getName()
		{
			return mName;
		}

		public JButton getButton()
		{
			return mButton;
		}

		public JComponent getComponent()
		{
			return mComponent;
		}
	}

	static class BarButton extends JButton
	{
		public BarButton(String s)
		{
			super(s);
		}

		/**
		 * Always installs BarButtonUI, so look-and-feel updates keep the custom select and
		 * disabled-text colours.
		 */
		public void updateUI()
		{
			setUI(new BarButtonUI());
		}
	}

	static class BarButtonUI extends MetalButtonUI
	{
		private Color mSelectColor;
		private Color mDisabledTextColor;

		public BarButtonUI()
		{
			// The pressed colour is a plain button's foreground at alpha 50 out of 255.
			Color color = (new JButton()).getForeground();
			mSelectColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 50);
			// Using the normal foreground as the disabled text colour keeps the selected, disabled
			// bar's label from looking greyed out.
			mDisabledTextColor = (new JButton()).getForeground();
		}

		protected Color getSelectColor()
		{
			return mSelectColor;
		}

		protected Color getDisabledTextColor()
		{
			return mDisabledTextColor;
		}
	}
}
