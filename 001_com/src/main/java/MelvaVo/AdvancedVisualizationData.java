/*
 * Wraps one DICOM object and reads and writes its advanced-visualization private elements directly
 * on it. Nothing is cached, so each setter changes the caller's object in place. Binary values go
 * through PrivateElementUtils or PrivateElementCoordinates with the transfer syntax fixed at
 * construction, while text values are read and written without it. Enum-valued properties are
 * stored as constant names and turned back into constants through two lookup maps filled once when
 * the class loads.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.FileMetaInformation;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import Viewer.Util.PrivateElementCoordinates;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AdvancedVisualizationData
{
    /**
     * Maps each FilterType constant name to its constant; getRenderType resolves stored text
     * through it, so text that is not an exact constant name fails.
     */
    private static final Map filterTypesByName;
    /**
     * Maps each View3DTransferFunctionName constant name to its constant; getTransferFunction
     * resolves the stored text through it before asking for the preset.
     */
    private static final Map transferFunctionsByName;
    private final DicomObject dicomObject;
    /**
     * Transfer syntax for every binary read and write, captured once, so later changes to the
     * object's meta information do not affect this wrapper.
     */
    private final int transferSyntax;
    
    /**
     * The field is assigned before the null check, but the exception leaves no instance behind, so
     * every constructed wrapper holds a non-null object.
     */
    public AdvancedVisualizationData(final DicomObject dicomObject, final int transferSyntax) throws DicomException {
        this.dicomObject = dicomObject;
        if (this.dicomObject == null) {
            throw new DicomException("Missing DicomObject");
        }
        this.transferSyntax = transferSyntax;
    }
    
    /**
     * Takes the transfer syntax from the object's file meta information; that call runs before the
     * delegated constructor's null check.
     */
    public AdvancedVisualizationData(final DicomObject dicomObject) throws DicomException {
        this(dicomObject, FileMetaInformation.getTransferSyntax(dicomObject));
    }
    
    public Coordinate4D getRowVector() throws DicomException {
        return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ROW_VECTOR, this.transferSyntax);
    }
    
    public void setRowVector(final Coordinate4D rowVector) throws DicomException {
        PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ROW_VECTOR, rowVector, this.transferSyntax);
    }
    
    public Coordinate4D getColumnVector() throws DicomException {
        return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_COLUMN_VECTOR, this.transferSyntax);
    }
    
    public void setColumnVector(final Coordinate4D columnVector) throws DicomException {
        PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_COLUMN_VECTOR, columnVector, this.transferSyntax);
    }
    
    public String getOriginalSeriesUid() throws DicomException {
        return PrivateElementUtils.readText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID);
    }
    
    public void setOriginalSeriesUid(final String uid) throws DicomException {
        PrivateElementUtils.writeText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID, uid);
    }
    
    /**
     * A missing element and an unknown name both end in DicomException rather than null, e.g. text
     * differing from a constant name only in case.
     */
    public VolumeRenderParameters.FilterType getRenderType() throws DicomException {
        final String text = PrivateElementUtils.readText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_RENDER_TYPE);
        final VolumeRenderParameters.FilterType filterType = (VolumeRenderParameters.FilterType) AdvancedVisualizationData.filterTypesByName.get(text);
        if (filterType == null) {
            throw new DicomException("Unknown render type: " + text);
        }
        return filterType;
    }
    
    /**
     * Stores renderType.name(), the same key the static map uses, so a value written here reads
     * back as the same constant.
     */
    public void setRenderType(final VolumeRenderParameters.FilterType renderType) throws DicomException {
        PrivateElementUtils.writeText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_RENDER_TYPE, renderType.name());
    }
    
    /**
     * Like the other binary readers this passes the transfer syntax, plus Double.MAX_VALUE as an
     * extra argument to readDouble.
     */
    public double getSlabThickness() throws DicomException {
        return PrivateElementUtils.readDouble(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SLAB_THICKNESS, Double.MAX_VALUE, this.transferSyntax);
    }
    
    public void setSlabThickness(final double slabThickness) throws DicomException {
        PrivateElementUtils.writeDouble(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SLAB_THICKNESS, slabThickness, this.transferSyntax);
    }
    
    /**
     * Integer.MAX_VALUE is also the count getPresentationBins treats as none stored, and a count
     * of 0 is rejected too. Example: 3 gives true, while 0 and Integer.MAX_VALUE both give false.
     */
    public boolean hasPresentationBins() throws DicomException {
        final int size = PrivateElementUtils.readUnsignedShort(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE, this.transferSyntax);
        if (size >= 1 && size != Integer.MAX_VALUE) {
            return true;
        }
        return false;
    }
    
    /**
     * The count is written first, and getPresentationBins later uses it to decide how many items
     * to read, so the two elements must stay in step.
     */
    public void setPresentationBins(final List presentationBins) throws DicomException {
        PrivateElementUtils.writeUnsignedShort(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE, presentationBins.size(), this.transferSyntax);
        PrivateElementUtils.writeDicomObjects(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN, presentationBins, this.transferSyntax);
    }
    
    public List getPresentationBins() throws DicomException {
        final int size = PrivateElementUtils.readUnsignedShort(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE, this.transferSyntax);
        // With the Integer.MAX_VALUE count nothing is read and an empty list is returned; a count
        // of 0 still goes through readDicomObjects.
        if (size == Integer.MAX_VALUE) {
            return Collections.emptyList();
        }
        return PrivateElementUtils.readDicomObjects(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN, size, this.transferSyntax);
    }
    
    /**
     * Writes getName() of the function, while getTransferFunction matches text against enum
     * constant names, so a value only reads back when those two strings agree.
     */
    public void setTransferFunction(final View3DTransferFunction transferFunction) throws DicomException {
        PrivateElementUtils.writeText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_TRANSFER_FUNCTION_TYPE, transferFunction.getName());
    }
    
    /**
     * Two lookups, each failing with DicomException: the text must name a
     * View3DTransferFunctionName constant, and that constant must have a preset.
     */
    public View3DTransferFunction getTransferFunction() throws DicomException {
        final String text = PrivateElementUtils.readText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_TRANSFER_FUNCTION_TYPE);
        final View3DTransferFunctions.View3DTransferFunctionName functionName = (View3DTransferFunctions.View3DTransferFunctionName) AdvancedVisualizationData.transferFunctionsByName.get(text);
        if (functionName == null) {
            throw new DicomException("Unknown transfer function: " + text);
        }
        final View3DTransferFunction preset = View3DTransferFunctions.getView3DPreset(functionName);
        if (preset == null) {
            throw new DicomException("Unknown transfer function: " + text);
        }
        return preset;
    }
    
    public void setSourceFirstSopUid(final String sopInstanceUid) throws DicomException {
        PrivateElementUtils.writeText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SOURCE_FIRST_SOP_UID, sopInstanceUid);
    }
    
    public String getSourceFirstSopUid() throws DicomException {
        return PrivateElementUtils.readText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SOURCE_FIRST_SOP_UID);
    }
    
    public void setSourceLastSopUid(final String sopInstanceUid) throws DicomException {
        PrivateElementUtils.writeText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SOURCE_LAST_SOP_UID, sopInstanceUid);
    }
    
    public String getSourceLastSopUid() throws DicomException {
        return PrivateElementUtils.readText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_SOURCE_LAST_SOP_UID);
    }
    
    public void setCreationAlgorithm(final String algorithm) throws DicomException {
        PrivateElementUtils.writeText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_CREATION_ALGORITHM, algorithm);
    }
    
    public String getCreationAlgorithm() throws DicomException {
        return PrivateElementUtils.readText(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_CREATION_ALGORITHM);
    }
    
    public void setNumberOfImages(final int numberOfAvailableImages) throws DicomException {
        PrivateElementUtils.writeUnsignedShort(this.dicomObject, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_NUMBER_OF_IMAGES, numberOfAvailableImages, this.transferSyntax);
    }
    
    static {
        // Filled by enumerating values(), so a new enum constant needs no change here; the keys
        // are name() strings, matching what setRenderType writes.
        filterTypesByName = Maps.newHashMap();
        transferFunctionsByName = Maps.newHashMap();
        for (final VolumeRenderParameters.FilterType filterType : VolumeRenderParameters.FilterType.values()) {
            AdvancedVisualizationData.filterTypesByName.put(filterType.name(), filterType);
        }
        for (final View3DTransferFunctions.View3DTransferFunctionName functionName : View3DTransferFunctions.View3DTransferFunctionName.values()) {
            AdvancedVisualizationData.transferFunctionsByName.put(functionName.name(), functionName);
        }
    }
}
