/*
 * Holds the print composer's selected printer and protocol plus a working protocol the user edits,
 * as properties of a map data model. Available printers, compatible protocols, the printer
 * configuration and two button flags are derived from the shared repository and current printer on
 * every read, and writes to them are rejected. Selecting a protocol copies values from it,
 * combined with the configuration's default protocol, into the working protocol; a later edit of
 * the working protocol creates or refreshes a custom protocol that is listed first and selected.
 * The custom protocol can be saved under a name, written over its source, or removed, and a
 * printer change discards it.
 */
package Viewer.DicomPrint.Composer;

import Viewer.DicomPrint.DicomPrintRepositoryStore;

import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModelBuilder;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PrintComposerModel extends MapDataModel {

	/**
	 * Appended after a space to the source protocol's name, so a custom copy of a protocol named
	 * Standard is called Standard <custom>.
	 */
	private static final String CUSTOM_PRINT_PROTOCOL_NAME = "<custom>";

	static final ModelProperty CurrentPrinter = new ModelProperty(
			Printer.class, "CurrentPrinter", "Printer");

	static final ModelProperty AvailablePrinters = new ModelProperty(
			List.class, "AvailablePrinters", "Available Printers");

	public static final ModelProperty CurrentProtocol = new ModelProperty(
			PrintProtocol.class, "CurrentProtocol", "Protocol");

	public static final ModelProperty CompatibleProtocols = new ModelProperty(
			List.class, "CompatibleProtocols", "Compatible Protocols");

	static final ModelProperty CurrentPrinterConfiguration = new ModelProperty(
			PrinterConfiguration.class, "CurrentPrinterConfiguration", "Configuration");

	public static final ModelProperty OverwriteProtocolButtonEnabled = new ModelProperty(
			Boolean.class, "OverwriteProtocolButtonEnabled",
			"overwrite protocol enabled");

	public static final ModelProperty RemoveProtocolButtonEnabled = new ModelProperty(
			Boolean.class, "RemoveProtocolButtonEnabled",
			"remove protocol enabled");

    public static final ModelProperty AllowTrueSizePrinting = new ModelProperty(Boolean.class, "AllowTrueSizePrinting",
            "for components enable state");

	public static final ModelProperty LastNonCustomProtocol = new ModelProperty(PrintProtocol.class,
			"LastNonCustomProtocol", "last non custom protocol");

    private static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(
			CurrentPrinter,
			AvailablePrinters,
			CurrentProtocol,
			CompatibleProtocols,
			CurrentPrinterConfiguration,
			OverwriteProtocolButtonEnabled,
			RemoveProtocolButtonEnabled,
			LastNonCustomProtocol,
			AllowTrueSizePrinting));

	/**
	 * One instance for the model's lifetime; its values are overwritten in place, and the
	 * customization listener watches it for edits.
	 */
	private final PrintProtocol mWorkingProtocol;

	private final PrinterConfigurationListener mPrinterConfigurationListener;
	private final ProtocolCustomizationListener mProtocolCustomizationListener;
	private final DicomPrintRepositoryListener mRepositoryListener;

	private final DicomPrintRepository mRepository;

	/**
	 * Null while no custom protocol exists; compared by identity with the current protocol to tell
	 * whether the custom protocol is selected.
	 */
	private PrintProtocol mCustomProtocol;

	PrintComposerModel() {
		mWorkingProtocol = new PrintProtocol();
		mPrinterConfigurationListener = new PrinterConfigurationListener(this);
		mProtocolCustomizationListener = new ProtocolCustomizationListener(this);
		mRepositoryListener = new DicomPrintRepositoryListener(this);

		mRepository = DicomPrintRepositoryStore.getRepository();
		mCustomProtocol = null;

		mRepository.addWeakPropertyChangeListener(mRepositoryListener);
		mWorkingProtocol.addPropertyChangeListener(mProtocolCustomizationListener);

		// The printer is set before the protocol because compatible protocols are looked up for
		// the current printer's configuration; both take the first list entry, so an empty list
		// throws IndexOutOfBoundsException.
		setupCurrentPrinter();
		setupCurrentProtocol();

        setProperty(AllowTrueSizePrinting, Boolean.FALSE);
    }

	@Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {

		// These five values are derived on each read rather than stored; the two flags come back
		// as new Boolean objects.
		if (property == AvailablePrinters) {
			return getAvailablePrinters();
		} else if (property == CompatibleProtocols) {
			return getCompatibleProtocols();
		} else if (property == CurrentPrinterConfiguration) {
			return getCurrentConfiguration();
		} else if (property == OverwriteProtocolButtonEnabled) {
			return new Boolean(isOverwriteProtocolButtonEnabled());
		} else if (property == RemoveProtocolButtonEnabled) {
			return new Boolean(isRemoveProtocolButtonEnabled());
		} else {
			return super.getProperty(property);
		}
	}

	@Override
    public void setProperty(ModelProperty property, Object newValue) throws IllegalArgumentException {

		// Derived properties cannot be written; callers get IllegalArgumentException naming the
		// property.
		if (property == AvailablePrinters || property == CompatibleProtocols
				|| property == CurrentPrinterConfiguration
				|| property == OverwriteProtocolButtonEnabled
				|| property == RemoveProtocolButtonEnabled) {
			throw new IllegalArgumentException(property.getName()
					+ " is a read-only property");
		}

		// Not chained to the else-if below: after setCurrentPrinter, the else branch also stores
		// the same printer again through super.setProperty.
		if (property == CurrentPrinter) {
			setCurrentPrinter((Printer) newValue);
		}

		// Protocol writes go through setCurrentProtocol so the working copy and button flags
		// follow; every other property is stored as given.
		if (property == CurrentProtocol) {
			setCurrentProtocol((PrintProtocol) newValue);
		} else {
			super.setProperty(property, newValue);
		}
	}

	@Override
    public Collection getProperties() {

		return PROPERTIES;
	}

	Printer getCurrentPrinter() {

		return (Printer) getProperty(CurrentPrinter);
	}

	PrintProtocol getWorkingProtocol() {

		return this.mWorkingProtocol;
	}

	PrintProtocol getLastNonCustomProtocol() {

		return (PrintProtocol) getProperty(LastNonCustomProtocol);
	}

	private PrinterConfiguration getCurrentConfiguration() {

		return getCurrentPrinter().getConfiguration();
	}

	/**
	 * Moves the configuration listener from the old printer to the new one, stores the new
	 * printer, announces the configuration change with the old configuration, refreshes the
	 * protocol list (which may select its first entry) and then drops any custom protocol. A null
	 * printer fails at the listener registration.
	 */
	private void setCurrentPrinter(Printer newValue) {

		Printer oldPrinter = getCurrentPrinter();

		PrinterConfiguration oldConfig = null;
		if (oldPrinter != null) {
			oldPrinter.removePropertyChangeListener(Printer.Configuration,
					mPrinterConfigurationListener);
			oldConfig = oldPrinter.getConfiguration();
		}

		newValue.addWeakPropertyChangeListener(Printer.Configuration,
				mPrinterConfigurationListener);

		super.setProperty(CurrentPrinter, newValue);

		firePropertyChange(CurrentPrinterConfiguration, oldConfig);
		updateCompatibleProtocols();
		removeCustomProtocol();
	}

	/**
	 * The custom protocol is never recorded as LastNonCustomProtocol, so that property keeps the
	 * protocol the custom one came from, which naming and overwriting rely on.
	 */
	private void setCurrentProtocol(PrintProtocol newValue) {

		super.setProperty(CurrentProtocol, newValue);

		if (mCustomProtocol != newValue) {
			setProperty(LastNonCustomProtocol, newValue);
		}

		setupWorkingProtocol();
		checkProtocolButtonsEnabled();
	}

	/**
	 * The list is read before the field changes so the event's old value is the list as it was
	 * with the previous custom protocol.
	 */
	private void setCustomProtocol(PrintProtocol newValue) {

		List protocols = getCompatibleProtocols();
		mCustomProtocol = newValue;
		firePropertyChange(CompatibleProtocols, protocols);

		checkProtocolButtonsEnabled();
	}

	private void setupCurrentPrinter() {

		List printers = getAvailablePrinters();
		Object first = printers.get(0);
		setProperty(CurrentPrinter, first);
	}

	final void setupCurrentProtocol() {

		PrintProtocol firstProtocol = (PrintProtocol) getCompatibleProtocols()
				.get(0);
		setCurrentProtocol(firstProtocol);
	}

	/**
	 * The customization listener is off during the copy; otherwise filling the working protocol
	 * would count as a user edit and create a custom protocol at once.
	 */
	private void setupWorkingProtocol() {

		PrintProtocol selectedProtocol = getCurrentProtocol();
		PrintProtocol defaultProtocol = getCurrentConfiguration()
				.getDefaultProtocol();

		mProtocolCustomizationListener.disable();
		DataModelBuilder.copyValues(mWorkingProtocol,
				new CompositeDataModel(selectedProtocol, defaultProtocol));
		mProtocolCustomizationListener.enable();
	}

	/**
	 * If the current printer has left the repository, the first available printer is selected,
	 * which also drops any custom protocol.
	 */
	final void updateAvailablePrinters(PropertyChangeEvent evt) {

		List availablePrinters = getAvailablePrinters();
		boolean selectedPrinterIsStillAvailable = availablePrinters
				.contains(getCurrentPrinter());
		if (!selectedPrinterIsStillAvailable) {
			setupCurrentPrinter();
		}

		firePropertyChange(AvailablePrinters, evt.getOldValue());
	}

	/**
	 * A custom protocol the current configuration rejects is removed first; the list event carries
	 * no old value, and if the current protocol is no longer listed, the first compatible one is
	 * selected.
	 */
	final void updateCompatibleProtocols() {

		if (hasCustomProtocol()) {
			PrinterConfiguration selectedConfiguration = getCurrentConfiguration();
			if (!selectedConfiguration.isValid(getCustomProtocol())) {
				removeCustomProtocol();
			}
		}

		firePropertyChange(CompatibleProtocols, null);

		List protocols = getCompatibleProtocols();
		boolean selectedProtocolIsStillAvailable = protocols
				.contains(getCurrentProtocol());
		if (!selectedProtocolIsStillAvailable) {
			setupCurrentProtocol();
		}
	}

	/**
	 * The first edit creates an empty custom protocol; each edit then copies the working values
	 * into it, renames it after the last non-custom protocol and selects it. Selecting copies
	 * values back into the working protocol with the listener disabled, which ends the chain.
	 */
	final void updateCustomProtocol() {

		if (!hasCustomProtocol()) {
			PrintProtocol newForm = new PrintProtocol();
			setCustomProtocol(newForm);
		}

		PrintProtocol customForm = getCustomProtocol();
		DataModelBuilder.copyValues(customForm, getWorkingProtocol());
		customForm.setName(getLastNonCustomProtocol().getName() + " "
				+ CUSTOM_PRINT_PROTOCOL_NAME);
		setCurrentProtocol(customForm);
	}

	private List getAvailablePrinters() {

		return mRepository.getPrinters();
	}

	/**
	 * A present custom protocol is inserted at index 0, so callers taking get(0) pick it before
	 * any repository protocol.
	 */
	List getCompatibleProtocols() {

		PrinterConfiguration selectedConfiguration = getCurrentConfiguration();
		List protocols = mRepository.getProtocols(selectedConfiguration);

		if (hasCustomProtocol()) {
			protocols.add(0, getCustomProtocol());
		}

		return protocols;
	}

	final PrintProtocol getCurrentProtocol() {

		return (PrintProtocol) getProperty(CurrentProtocol);
	}

	private PrintProtocol getCustomProtocol() {

		return mCustomProtocol;
	}

	boolean isCustomProtocolSelected() {

		return getCurrentProtocol() == getCustomProtocol();
	}

	boolean hasCustomProtocol() {

		return getCustomProtocol() != null;
	}

	private boolean isOverwriteProtocolButtonEnabled() {

		return mCustomProtocol == getCurrentProtocol();
	}

	/**
	 * Identity test: removal is offered for every protocol except the configuration's own default
	 * protocol object.
	 */
	private boolean isRemoveProtocolButtonEnabled() {

		PrintProtocol selectedProtocol = getCurrentProtocol();
		PrintProtocol defaultProtocol = getCurrentConfiguration()
				.getDefaultProtocol();

		return selectedProtocol != defaultProtocol;
	}

	private void checkProtocolButtonsEnabled() {

		firePropertyChange(OverwriteProtocolButtonEnabled, null);
		firePropertyChange(RemoveProtocolButtonEnabled, null);
	}

	/**
	 * Acts only while the custom protocol is selected. If it came from the default protocol, the
	 * default is overwritten in place keeping its name, selected, and the repository saved;
	 * otherwise the source protocol is removed and the working values are saved under its name.
	 */
	void overwriteCustomizedProtocol() {

		if (getCurrentProtocol() != mCustomProtocol) {
			// make sure this only happens if the custom protocol is the
			// selected protocol
			return;
		}

		PrintProtocol lastNonCustomProtocol = getLastNonCustomProtocol();
		PrintProtocol defaultProtocol = getCurrentConfiguration()
				.getDefaultProtocol();
		if (lastNonCustomProtocol == defaultProtocol) {
			// overwrite default protocol
			PrintProtocol newDefaultProtoco = getCurrentConfiguration()
					.getDefaultProtocol();
			String name = newDefaultProtoco.getName();
			DataModelBuilder.copyValues(newDefaultProtoco, mWorkingProtocol);
			newDefaultProtoco.setName(name);
			setCurrentProtocol(newDefaultProtoco);
			removeCustomProtocol();
			DicomPrintRepositoryStore.save();
		} else {
			// remove old protocol and save customized one with same name
			mRepository.removePrintProtocol(lastNonCustomProtocol);
			saveCustomProtocol(lastNonCustomProtocol.getName());
		}
	}

	/**
	 * Builds a new protocol from the working protocol, adds it under the given name and selects it
	 * before removing the custom protocol; as it is not the custom object, it becomes
	 * LastNonCustomProtocol.
	 */
	void saveCustomProtocol(String name) {

		PrintProtocol customForm = new PrintProtocol(getWorkingProtocol());
		customForm.setName(name);
		mRepository.addPrintProtocol(customForm);

		setCurrentProtocol(customForm);
		removeCustomProtocol();
	}

	private void removeCustomProtocol() {

		setCustomProtocol(null);
	}

	void removeSelectedProtocol() {

		// Precondition, checked only when assertions are enabled: the default protocol is not the
		// selected one.
		assert getCurrentProtocol() != getCurrentConfiguration().getDefaultProtocol();

		if (isCustomProtocolSelected()) {
			removeCustomProtocol();
		} else {
			mRepository.removePrintProtocol(getCurrentProtocol());
		}

		// After the removal, the first compatible protocol is selected.
		setCurrentProtocol((PrintProtocol) getCompatibleProtocols().get(0));
	}
}
