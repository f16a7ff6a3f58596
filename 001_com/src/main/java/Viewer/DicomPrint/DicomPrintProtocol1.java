/*
 * Registers which transfer object class stands in for each DICOM print model class and each
 * validator class when objects are serialized through this protocol. The single instance is built
 * eagerly and returned by getInstance, and the private constructor keeps others from being made,
 * so every caller shares one mapping. DicomPrintRepositoryStore passes this instance to both its
 * read and write calls, so these registrations govern how a stored repository is written and read
 * back.
 */
package Viewer.DicomPrint;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.print.DicomPrintRepository;
import com.syrobex.datamodels.dicom.print.PrintProtocol;
import com.syrobex.datamodels.dicom.print.Printer;
import com.syrobex.datamodels.dicom.print.PrinterConfiguration;
import com.syrobex.datamodels.dicom.print.transferobject.DicomAttributeTransferObject1;
import com.syrobex.datamodels.dicom.print.transferobject.DicomPrintRepositoryTransferObject1;
import com.syrobex.datamodels.dicom.print.transferobject.PrintProtocolTransferObject1;
import com.syrobex.datamodels.dicom.print.transferobject.PrinterConfigurationTransferObject1;
import com.syrobex.datamodels.dicom.print.transferobject.PrinterTransferObject1;
import com.syrobex.datamodels.validation.CompositeValidator;
import com.syrobex.datamodels.validation.ValueInListValidator;
import com.syrobex.datamodels.validation.ValueInRangeValidator;
import com.syrobex.datamodels.validation.transferobject.CompositeValidatorTransferObject1;
import com.syrobex.datamodels.validation.transferobject.ValueInListValidatorTransferObject1;
import com.syrobex.datamodels.validation.transferobject.ValueInRangeValidatorTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Burlap serialization protocol that maps the DICOM Print data model classes
 * to their transfer objects.
 */
public class DicomPrintProtocol1 extends AbstractApplicationProtocol {

	private final static DicomPrintProtocol1 mInstance = new DicomPrintProtocol1();

	private DicomPrintProtocol1() {
		// Each call pairs one model class with its transfer class: five DICOM print model classes
		// here, then three validator classes below.
		addTransferClass(DicomAttribute.class, DicomAttributeTransferObject1.class);
		addTransferClass(PrintProtocol.class, PrintProtocolTransferObject1.class);
		addTransferClass(PrinterConfiguration.class, PrinterConfigurationTransferObject1.class);
		addTransferClass(Printer.class, PrinterTransferObject1.class);
		addTransferClass(DicomPrintRepository.class, DicomPrintRepositoryTransferObject1.class);

		addTransferClass(CompositeValidator.class, CompositeValidatorTransferObject1.class);
		addTransferClass(ValueInListValidator.class, ValueInListValidatorTransferObject1.class);
		addTransferClass(ValueInRangeValidator.class, ValueInRangeValidatorTransferObject1.class);
	}


	@Override
	public String getMinorVersion() {
		// Constant minor version string reported to the serialization base class.
		return "3";
	}

	@Override
	public Class getServiceApi() {
		return null;
	}

	public static DicomPrintProtocol1 getInstance() {
		return mInstance;
	}

}
