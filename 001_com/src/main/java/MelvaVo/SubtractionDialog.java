/*
 * Control window for one DsaDataset, with a Landscape slider for the mask weight, a Mask slider
 * for the mask slice, and a Close button. Construction starts the dataset's streaming group and
 * shows the dialog. The slider listeners read the package-private slider and label fields and push
 * values into the dataset. Closing by button or by the window's close control ends in closeDialog,
 * which stops streaming and hands the dataset back to DsaController.onDsaClosed.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.SliceDisplay.FrameSource;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.lib.imaging.ImageId;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class SubtractionDialog extends JDialog {
	private final static int LABEL_WIDTH = 75;
	final DsaDataset dsaDataset;
	private final DsaController controller;
	private final FrameSource sliceDisplay;
	JSlider intensitySlider;
	JLabel intensityLabel;
	JSlider maskSlider;
	JLabel maskLabel;
	
	SubtractionDialog(ViewingFrame parent, DsaDataset dataset, FrameSource display, DsaController dsac) {
		super(parent, "Digital Subtraction Angiography");
		dsaDataset = dataset;
		// Streaming starts before the UI is built; if anything in the try block throws, the
		// finally block stops it again so the group is not left running.
		dsaDataset.getDatasetGroup().start();
		boolean initialized = false;
		
		try {
			controller = dsac;
			sliceDisplay = display;
			setResizable(false);
			
			buildLayout();
			pack();
			GuiUtilities.centerWindowOnParent(parent, this);
			setVisible(true);
			initialized = true;
		}
		finally {
			if (!initialized) {
				dataset.getDatasetGroup().stop();
			}
		}
	}
	
	private void buildLayout() {
		getContentPane().setLayout(new BorderLayout(5, 5));
		
		buildIntensityPanel();
		buildMaskPanel();
		buildButtonPanel();
		addCloseListener();

		// The window disposes of itself on close, while DialogCloseListener adds the hand-back to
		// the controller.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
	
	private void addCloseListener() {
		addWindowListener(new DialogCloseListener(this));
	}

	private void buildButtonPanel() {
		JButton close = new JButton("Close");
		close.addActionListener(new ButtonCloseListener(this));
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(close, BorderLayout.SOUTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Stops the dataset group before the controller decides whether to restore the source, which
	 * restarts streaming through placeDsaInGrid.
	 */
	final void closeDialog() {
		dsaDataset.getDatasetGroup().stop();
		controller.onDsaClosed(dsaDataset);
	}

	private void buildMaskPanel() {
		// The label and the slider both start at 1, matching the dataset's default mask at stack
		// position 0. The change listener is added after the initial value, so nothing fires
		// during construction.
		maskLabel = new JLabel("1");
		maskLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);
		maskLabel.setPreferredSize(new Dimension(45, 25));
		maskLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		maskSlider = new JSlider(JSlider.HORIZONTAL, 1, sliceDisplay.getFrame().getSortOrder(), 1);
		maskSlider.setMinimumSize(new Dimension(200, 200));
		maskSlider.addChangeListener(new MaskSliderListener(this));
		
		JPanel panel = new JPanel(new BorderLayout(15, 5));
		panel.setBorder(new EmptyBorder(25, 15, 5, 15));
		JLabel header = new JLabel("Mask");
		header.setPreferredSize(new Dimension(LABEL_WIDTH, 25));
		panel.add(header, BorderLayout.WEST);
		panel.add(maskSlider, BorderLayout.CENTER);
		panel.add(maskLabel, BorderLayout.EAST);
		getContentPane().add(panel, BorderLayout.NORTH);
	}
	
	/**
	 * Takes a 0-based stack position; MaskSliderListener converts from the slider's 1-based value.
	 */
	ImageId getSliceId(int index) {
		return sliceDisplay.getFrame().getImageAt(new StackPosition(index));
	}
	
	private void buildIntensityPanel() {
		// Starts at 0 %, matching the dataset's initial intensityScale of 1.0.
		intensityLabel = new JLabel("0 %");
		intensityLabel.setPreferredSize(new Dimension(45, 25));
		intensityLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		intensitySlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 0);
		intensitySlider.setMinimumSize(new Dimension(200, 100));
		intensitySlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		intensitySlider.addChangeListener(new IntensitySliderListener(this));
		
		JPanel panel = new JPanel(new BorderLayout(15, 5));
		panel.setBorder(new EmptyBorder(25, 15, 5, 15));
		JLabel header = new JLabel("Landscape");
		header.setPreferredSize(new Dimension(LABEL_WIDTH, 25));
		panel.add(header, BorderLayout.WEST);
		panel.add(intensitySlider, BorderLayout.CENTER);
		panel.add(intensityLabel, BorderLayout.EAST);
		// The mask panel sits north, this panel in the centre and the buttons south.
		getContentPane().add(panel, BorderLayout.CENTER);
	}
}
