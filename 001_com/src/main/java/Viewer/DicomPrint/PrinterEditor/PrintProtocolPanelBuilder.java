package Viewer.DicomPrint.PrinterEditor;

import GuiUtilities.DataModels.ComponentType;
import GuiUtilities.DataModels.DataModelComponentFactory;
import GuiUtilities.DataModels.ValidatorComponentFactory;
import GuiUtilities.Layouts.GridBagPanelBuilder;

import Viewer.DicomPrint.Composer.PrintComposerModel;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.datamodels.validation.Validator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.TitledBorder;

public class PrintProtocolPanelBuilder {

    /**
     * Validator-aware factory; its inner DataModelComponentFactory is used for plain enabled-state
     * bindings.
     */
    private final ValidatorComponentFactory componentFactory = new ValidatorComponentFactory();
    private final PrinterConfiguration configuration;
    private final PrintComposerModel composerModel;

    public PrintProtocolPanelBuilder(PrinterConfiguration configuration, PrintComposerModel composerModel) {
        this.configuration = configuration;
        this.composerModel = composerModel;
    }

    /**
     * Fills the given menu with the passed model's compatible protocols bound to CurrentProtocol,
     * titles it with that property's description and returns the same menu object.
     */
    public JPopupMenu createProtocolMenu(JPopupMenu menu, PrintComposerModel model) {
        List values = (List) model.getProperty(PrintComposerModel.CompatibleProtocols);
        new DataModelComponentFactory().createPopupMenu(menu, model, PrintComposerModel.CurrentProtocol, values);
        menu.setBorder(new TitledBorder(PrintComposerModel.CurrentProtocol.getDescription()));
        setMenuLayout(menu);
        return menu;
    }

    /**
     * Fills the menu with the film size choices that the configuration's validator for FilmSizeID
     * allows, bound to the given protocol.
     */
    public void fillFilmSizeMenu(JPopupMenu menu, PrintProtocol protocol) {
        DicomAttribute property = DicomAttribute.FilmSizeID;
        componentFactory.fillPopupMenu(getValidator(property), menu, protocol, property);
        menu.setBorder(new TitledBorder(DicomAttribute.FilmSizeID.getDescription()));
        setMenuLayout(menu);
    }

    /**
     * GridLayout(1, 0) places the four group panels side by side in one row of equal widths.
     */
    public JComponent createProtocolPanel(PrintProtocol protocol) {
        JComponent filmPanel = createFilmPanel(protocol);
        JComponent imagePanel = createImagePanel(protocol);
        JComponent printJobPanel = createPrintJobPanel(protocol);
        JComponent densityPanel = createDensityPanel(protocol);

        JPanel panel = new JPanel(new GridLayout(1, 0));
        panel.add(filmPanel);
        panel.add(imagePanel);
        panel.add(printJobPanel);
        panel.add(densityPanel);
        return panel;
    }

    /**
     * The preferred height is measured while a one-column layout is set. If it exceeds the screen
     * height, the menu uses height/screenHeight + 1 columns; for example 2500 pixels of items on a
     * 1080 pixel screen gives 2500/1080 + 1 = 3 columns.
     */
    private void setMenuLayout(JPopupMenu menu) {
        int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        menu.setLayout(new GridLayout(0, 1));
        Dimension size = menu.getPreferredSize();
        if (size.height > screenHeight) {
            int columns = size.height/screenHeight + 1;
            menu.setLayout(new GridLayout(0, columns));
        }
    }

    private JComponent createFilmPanel(DataModel protocol) {
        GridBagPanelBuilder panel = createPanelBuilder();
        panel.setTitleBorder("Film");
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.ImageDisplayFormat);
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.FilmOrientation);
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.FilmSizeID);
        addComponentRow(panel, ComponentType.ComboBox, protocol, PrintProtocol.Margin);
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.ConfigurationInformation);
        panel.addFiller();
        return panel.getPanel();
    }

    private JComponent createImagePanel(DataModel protocol) {
        GridBagPanelBuilder panel = createPanelBuilder();
        panel.setTitleBorder("Image");
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.MagnificationType);
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.SmoothingType);
        addComponentRow(panel, ComponentType.RadioButtons, protocol, DicomAttribute.Trim);
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.RequestedResolutionID);
        // The true-size check box is kept so it can be enabled only while the composer model
        // allows true-size printing.
        JComponent trueSizeComponent = addComponentRow(panel, ComponentType.CheckBox, protocol, PrintProtocol.TrueSize);
        componentFactory.getComponentFactory().bindComponentEnabled(trueSizeComponent, composerModel, PrintComposerModel.AllowTrueSizePrinting);
        panel.addFiller();
        return panel.getPanel();
    }

    private JComponent createPrintJobPanel(DataModel protocol) {
        GridBagPanelBuilder panel = createPanelBuilder();
        panel.setTitleBorder("Print Job");
        addComponentRow(panel, ComponentType.Spinner, protocol, DicomAttribute.NumberOfCopies);
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.PrintPriority);
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.MediumType);
        addComponentRow(panel, ComponentType.ComboBox, protocol, DicomAttribute.FilmDestination);
        addComponentRow(panel, ComponentType.CheckBox, protocol, PrintProtocol.Collate);

        panel.addFiller();
        return panel.getPanel();
    }

    private JComponent createDensityPanel(DataModel protocol) {
        GridBagPanelBuilder panel = createPanelBuilder();
        panel.setTitleBorder("Densities (1/100 OD)");
        addComponentRow(panel, ComponentType.Spinner, protocol, DicomAttribute.MinDensity);
        addComponentRow(panel, ComponentType.Spinner, protocol, DicomAttribute.MaxDensity);
        addComponentRow(panel, ComponentType.RadioButtons, protocol, DicomAttribute.BorderDensity);
        addComponentRow(panel, ComponentType.RadioButtons, protocol, DicomAttribute.EmptyImageDensity);
        panel.addFiller();
        return panel.getPanel();
    }

    /**
     * Creates the control for one property and adds it, with a label where needed, to the builder.
     * Returns the control, or returns null and adds nothing when the factory makes none.
     */
    private JComponent addComponentRow(GridBagPanelBuilder panel, ComponentType componentType,
            DataModel protocol, ModelProperty property) {
        JComponent component = componentFactory.createComponent(componentType, getValidator(property), protocol, property);
        if (component == null) {
            return null;
        }
        // The check is for the exact JLabel class. When the factory gives a plain label for a
        // Boolean property, the label shows Yes or No from the current value, and a null value
        // reads as No.
        if (component.getClass() == JLabel.class && property.getValueClass() == Boolean.class) {
            Boolean value = (Boolean) protocol.getProperty(property);
            ((JLabel) component).setText(value != null && value.booleanValue() ? "Yes" : "No");
        }
        // A check box carries its own text, so only other controls get a separate label from
        // createLabel.
        if (component.getClass() != JCheckBox.class) {
            panel.add("label", createLabel(property));
        }
        panel.add("field", component);
        return component;
    }

    /**
     * DICOM attributes use their short description as text and show their help string as
     * preformatted HTML in the tooltip; other properties use their plain description.
     */
    private JLabel createLabel(ModelProperty property) {
        JLabel label;
        if (property instanceof DicomAttribute) {
            DicomAttribute attrProperty = (DicomAttribute) property;
            label = new JLabel(attrProperty.getShortDescription());
            label.setToolTipText("<html><pre>" + attrProperty.getHelpString() + "</pre>");
        } else {
            label = new JLabel(property.getDescription());
        }
        return label;
    }

    private Validator getValidator(ModelProperty property) {
        return configuration.getValidator(property);
    }

    /**
     * Each call makes a new builder that holds the label, field and filler prototypes that
     * addComponentRow and addFiller refer to by name.
     */
    private GridBagPanelBuilder createPanelBuilder() {
        GridBagPanelBuilder panel = new GridBagPanelBuilder(new JPanel(), new GridBagPanelBuilder.NextRowLayoutStrategy());
        panel.addPrototype("label", createLabelConstraints());
        panel.addPrototype("field", createFieldConstraints());
        panel.addPrototype("filler", createFillerConstraints());
        return panel;
    }

    /**
     * Labels sit in column 0 at the top-left, with 2 pixel vertical and 4 pixel horizontal insets.
     */
    private GridBagConstraints createLabelConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 4, 2, 4);
        return constraints;
    }

    /**
     * Fields sit in column 1, anchored west and stretched horizontally, with the same insets as
     * labels.
     */
    private GridBagConstraints createFieldConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(2, 4, 2, 4);
        return constraints;
    }

    /**
     * The filler spans the remaining rows and columns with weight 1 in both directions, so the
     * rows above it stay packed at the top of the group.
     */
    private GridBagConstraints createFillerConstraints() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        return constraints;
    }
}
