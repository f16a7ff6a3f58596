package Viewer.DicomPrint.PrinterEditor;

import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.datamodels.dicom.print.PrinterProperty;

import Viewer.DicomPrint.DicomPrintRepositoryStore;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Editor state for one selected printer. It keeps working copies of the printer's fields and
 * attribute editors, so edits reach the Printer only when they are copied back.
 */
class PrinterEditorModel extends MapDataModel {

    static final ModelProperty Printers = new ModelProperty(List.class, "DicomPrinters", "Printers");

    static final ModelProperty SelectedPrinter = new ModelProperty(Printer.class, "SelectedPrinter", "Printer");

    static final ModelProperty Message = new ModelProperty(String.class, "Message", "Message");

    static final ModelProperty Attributes = new ModelProperty(Map.class, "Attributes", "Attribute Models");

    /**
     * getProperties returns this list, so any new property must be added here as well.
     */
    static final List PROPERTIES = Arrays.asList(new Object[]{
        Printers, SelectedPrinter,
        Printer.Name, Printer.AeTitle, Printer.Host, Printer.Port, Attributes, Message
    });

    final DicomPrintRepository mRepository = DicomPrintRepositoryStore.getRepository();

    final PrinterListListener mRepositoryListener = new PrinterListListener(this);

    /**
     * Falls back to the first printer when the given one is not in the repository. This assumes
     * the repository holds at least one printer, or get(0) throws. The listener is held only
     * weakly by the repository, so the mRepositoryListener field is what keeps it alive for as
     * long as the model lives.
     */
    public PrinterEditorModel(Printer selectedPrinter) {
        List printers = getPrinters();
        if (printers.contains(selectedPrinter)) {
            setProperty(SelectedPrinter, selectedPrinter);
        } else {
            setProperty(SelectedPrinter, printers.get(0));
        }
        mRepository.addWeakPropertyChangeListener(
                DicomPrintRepository.Printers, mRepositoryListener);
    }

    /**
     * Every value is converted to the property's type first. Only for Port does a failed
     * conversion store null instead of throwing, which is how saveSettings detects an invalid
     * port. Changing SelectedPrinter reloads every working field from the new printer.
     */
    @Override
    public void setProperty(ModelProperty property, Object value)
            throws IllegalArgumentException {
        try {
            super.setProperty(property, DataModelBuilder.convertValue(property, value));
            if (property == SelectedPrinter) {
                updatePrinterProperties();
            }
        } catch (IllegalArgumentException iae) {
            if (property == Printer.Port) {
                super.setProperty(property, null);
            } else {
                throw iae;
            }
        }
    }

    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        // Printers is always read live from the repository rather than from the map, so repository
        // changes show up without being copied.
        if (property == Printers) {
            return getPrinters();
        }
        return super.getProperty(property);
    }

    final List getPrinters() {
        return mRepository.getPrinters();
    }

    final Printer getSelectedPrinter() {
        Printer printer = (Printer) getProperty(SelectedPrinter);
        return printer;
    }

    final String getHost() {
        String host = (String) getProperty(Printer.Host);
        return host;
    }

    /**
     * A missing or invalid port is returned as 0.
     */
    final int getPort() {
        Integer port = (Integer) getProperty(Printer.Port);
        return (port == null) ? 0 : port.intValue();
    }

    final String getAeTitle() {
        String aeTitle = (String) getProperty(Printer.AeTitle);
        return aeTitle;
    }

    private void updatePrinterProperties() {
        Printer printer = getSelectedPrinter();
        setProperty(Printer.Name, printer.getName());
        setProperty(Printer.AeTitle, printer.getAeTitle());
        setProperty(Printer.Host, printer.getHost());
        setProperty(Printer.Port, printer.getPort());
        // A single space rather than an empty string, so the message label keeps its height.
        setProperty(Message, " ");
        setProperty(Attributes, createAttributeMap(printer.getConfiguration()));
    }

    public PrinterConfiguration createConfiguration() {
        PrinterConfiguration configuration = new PrinterConfiguration();
        PrintProtocol protocol = configuration.getDefaultProtocol();
        // The attribute map holds every PrintProtocol property except Name, so the new
        // configuration gets a validator and a default value for each of them.
        for (ModelProperty attribute : (Set<ModelProperty>) getAttributeMap().keySet()) {
            AttributeEditorModel attributeModel = getAttributeEditorModel(attribute);
            configuration.setValidator(attribute, attributeModel.createValidator());
            protocol.setProperty(attribute, attributeModel.getDefaultValue());
        }
        return configuration;
    }

    final AttributeEditorModel getAttributeEditorModel(ModelProperty attribute) {
        Map attributeMap = (Map) getProperty(Attributes);
        return (AttributeEditorModel) attributeMap.get(attribute);
    }

    public Map getAttributeMap() {
        Map map = (Map) getProperty(Attributes);
        return Collections.unmodifiableMap(map);
    }

    private Map createAttributeMap(PrinterConfiguration configuration) {
        Map attributeMap = new HashMap();
        for (ModelProperty attribute : (List<ModelProperty>) PrintProtocol.PROPERTIES) {
            // Name is left out because the protocol name is set separately from the printer name
            // in copyToPrinter.
            if (attribute == PrintProtocol.Name) {
                continue;
            }
            Object defaultValue = configuration.getDefaultValue(attribute);
            AttributeEditorModel attributeModel =
                    new AttributeEditorModel(attribute, defaultValue, configuration.getValidator(attribute),
                            PrinterProperty.isRequired(attribute),
                            PrinterProperty.allowsRange(attribute));
            attributeMap.put(attribute, attributeModel);
        }
        return attributeMap;
    }

    @Override
    public Collection getProperties() {
        return PROPERTIES;
    }

}
