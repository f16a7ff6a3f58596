/*
 * Synthesizes a series header for a resliced volume from a source dataset that must be a
 * ReformatSourceDataset and is read as a FoviaSourceDataset. The constructor derives voxel
 * spacing, orientation, centre point and dimensions from the source images sorted by position.
 * Geometry setters record each change on a StateTracker. getElementValue answers each tag per
 * slice: geometry, identifiers, pixel encoding and window values are computed here, most other
 * tags come from the source's first image, and other sequences return null. getFilteredTags lists
 * the computed tags per modality.
 */
package MelvaVo;

import DataStructures.StateTracker;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesUtils;
import Viewer.Util.DicomHelper;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.archimed.dicom.DDate;
import com.syrobex.lib.dicomtools.DicomTagMultiplicity;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ResliceSeriesHeader extends AbstractSeriesHeader
{

    private static final String PROGRAM_NAME = "MelvaVo";
    private static final String IMAGE_TYPE[] = {
        "DERIVED", "SECONDARY", "MPR"
    };
    private static final String REFORMAT = "REFORMAT";
    private final ImageDataset dataset;
    private final String seriesInstanceUid;
    private final int seriesNumber;
    private final DDate sourceDate;
    private final String sourceTime;
    private final String seriesDescription;
    /**
     * The source's reslice offset: a stored value is the source value minus this, as the range
     * bounds below show.
     */
    private int pixelValueShift;
    /**
     * Range bounds as stored values: a range of -1024 to 3071 with shift -1024 gives 0 and 4095.
     */
    private int smallestPixelValue;
    private int largestPixelValue;
    private int rows;
    private int columns;
    private int sliceCount;
    /**
     * Geometry of slice 0: the setters normalize the row and column vectors to unit spatial length
     * and notify the state tracker.
     */
    private Coordinate4D centerPoint;
    private Coordinate4D rowVector;
    private Coordinate4D columnVector;
    private double spacingX;
    private double spacingY;
    private double spacingZ;
    /**
     * Explicit slice spacing; 0 means unset, and the slice spacing element then falls back to the
     * source value.
     */
    private double sliceSpacing;
    private LinearTransform1D linearTransform;
    /**
     * Changed by setCenterPoint, setRowVector, setColumnVector and setVoxelSpacing, but not by
     * setDimensions, setSliceSpacing or setRgbOutput.
     */
    private StateTracker stateTracker;
    /**
     * When true, the pixel elements describe 8-bit RGB output: no value shift, range 0 to 255, and
     * offset and scale reported as 0 and 1.
     */
    private boolean rgbOutput;

    public ResliceSeriesHeader(ImageDataset imagedataset, String s1, String s2, DoubleRange doublerange, LinearTransform1D lineartransform1d)
    {
        rows = 0;
        columns = 0;
        sliceCount = 0;
        centerPoint = Coordinate4D.ZERO_COORD;
        rowVector = Coordinate4D.X_VECTOR;
        columnVector = Coordinate4D.Y_VECTOR;
        spacingX = 1.0D;
        spacingY = 1.0D;
        spacingZ = 1.0D;
        sliceSpacing = 0.0D;
        stateTracker = new StateTracker();
        rgbOutput = false;
        // Checks the dataset before any of its values are read, throwing IllegalArgumentException
        // with the reason.
        assertReslicable(imagedataset);
        dataset = imagedataset;
        seriesInstanceUid = s1;
        seriesNumber = dataset.getSeries().getSeriesNumber();
        seriesDescription = s2;
        FoviaSourceDataset foviasourcedataset = (FoviaSourceDataset)imagedataset;
        pixelValueShift = foviasourcedataset.getResliceOffset();
        // Rounded to the nearest int: a minimum of 100.4 with a shift of 50 gives 50.
        smallestPixelValue = (int)Math.round(doublerange.getMinimum() - (double)pixelValueShift);
        largestPixelValue = (int)Math.round(doublerange.getMaximum() - (double)pixelValueShift);
        linearTransform = lineartransform1d;
        SeriesHeader seriesheader = foviasourcedataset.getSource().getSeriesHeader();
        // Date and time come from the source series behind the Fovia source, not from the reslice
        // dataset itself.
        sourceDate = (DDate)seriesheader.getElementValue(65);
        sourceTime = (String)seriesheader.getElementValue(71);
        // Runs last because it reads dataset and overwrites the geometry defaults set above.
        initialize();
    }

    private void initialize()
    {
        // Spacing comes first because computeDimensions divides by it. The orientation from the
        // first image's normal then sets the row and column vectors, and the centre is that
        // image's origin.
        computeVoxelSpacing();
        ImageParameters imageparameters = getImageParameters();
        setOrientation(ViewOrientation.getViewOrientationFromSliceNormal(imageparameters.getNormalVector()));
        setCenterPoint(imageparameters.getImageOriginWorld());
        computeDimensions();
    }

    private void computeDimensions()
    {
        List list = dataset.getImageIds();
        // Sorting by position makes the first and last entries the two ends of the stack.
        Collections.sort(list, SeriesUtils.createPositionComparator(dataset));
        ImageParameters imageparameters = dataset.getImageParameters((ImageId)list.get(0));
        ImageParameters imageparameters1 = dataset.getImageParameters((ImageId)list.get(list.size() - 1));
        // Physical extent per axis: (width-1) times pixel width, (height-1) times pixel height,
        // and the distance between the first and last image origins.
        double ad[] = {
            (double)(imageparameters.getWidth() - 1) * imageparameters.getPixelWidth(), (double)(imageparameters.getHeight() - 1) * imageparameters.getPixelHeight(), imageparameters1.getImageOriginWorld().spatialDistanceFrom(imageparameters.getImageOriginWorld())
        };
        double ad1[] = getVoxelSpacing();
        int ai[] = new int[3];
        for(int i1 = 0; i1 < ai.length; i1++)
            ai[i1] = (int)Math.ceil(ad[i1] / ad1[i1]) + 1;

        // Index 0, 1 and 2 become columns, rows and slices.
        setDimensions(ai);
    }

    private void computeVoxelSpacing()
    {
        List list = dataset.getImageIds();
        Collections.sort(list, SeriesUtils.createPositionComparator(dataset));
        ImageParameters imageparameters = dataset.getImageParameters((ImageId)list.get(0));
        ImageParameters imageparameters1 = dataset.getImageParameters((ImageId)list.get(list.size() - 1));
        spacingX = imageparameters.getPixelWidth();
        spacingY = imageparameters.getPixelHeight();
        // Mean gap between slices: origins 100 mm apart across 51 images give 100 / 50 = 2 mm.
        spacingZ = imageparameters1.getImageOriginWorld().minus(imageparameters.getImageOriginWorld()).spatialLength() / (double)(list.size() - 1);
        // In-plane pixels are made square using the finer of the two spacings
        double d1 = Math.min(spacingX, spacingY);
        spacingX = spacingY = d1;
    }

    public StateTracker getStateTracker()
    {
        return stateTracker;
    }

    public Coordinate4D getCenterPoint()
    {
        return new Coordinate4D(centerPoint);
    }

    public void setCenterPoint(Coordinate4D coordinate4d)
    {
        centerPoint = new Coordinate4D(coordinate4d);
        notifyStateChanged();
    }

    public Coordinate4D getColumnVector()
    {
        return new Coordinate4D(columnVector);
    }

    public void setColumnVector(Coordinate4D coordinate4d)
    {
        columnVector = (new Coordinate4D(coordinate4d)).normalizeSpatialLength();
        notifyStateChanged();
    }

    public Coordinate4D getRowVector()
    {
        return new Coordinate4D(rowVector);
    }

    public void setRowVector(Coordinate4D coordinate4d)
    {
        rowVector = (new Coordinate4D(coordinate4d)).normalizeSpatialLength();
        notifyStateChanged();
    }

    public Coordinate4D getNormal()
    {
        // Row cross column, negated when it classifies as axial. Element 440 places each slice
        // along this vector.
        Coordinate4D coordinate4d = rowVector.cross(columnVector);
        if(ViewOrientation.getViewOrientationFromSliceNormal(coordinate4d) == ViewOrientation.AXIAL)
            coordinate4d = coordinate4d.times(-1D);
        return coordinate4d;
    }

    /**
     * Order is x, y, z, the same order setVoxelSpacing reads.
     */
    public double[] getVoxelSpacing()
    {
        return (new double[] {
            spacingX, spacingY, spacingZ
        });
    }

    public void setVoxelSpacing(double ad[])
    {
        spacingX = ad[0];
        spacingY = ad[1];
        spacingZ = ad[2];
        notifyStateChanged();
    }

    /**
     * Order is columns, rows, slices, matching setDimensions and computeDimensions.
     */
    public int[] getDimensions()
    {
        return (new int[] {
            columns, rows, sliceCount
        });
    }

    /**
     * Unlike the geometry setters, this does not notify the state tracker.
     */
    public void setDimensions(int ai[])
    {
        columns = ai[0];
        rows = ai[1];
        sliceCount = ai[2];
    }

    public double getSliceSpacing()
    {
        return sliceSpacing;
    }

    public void setSliceSpacing(double d1)
    {
        sliceSpacing = d1;
    }

    public void setOrientation(ViewOrientation vieworientation)
    {
        // The new vectors come from converting the first source image's row and column vectors,
        // not the current ones, and the two setter calls below notify the tracker twice.
        ImageParameters imageparameters = getImageParameters();
        Coordinate4D acoordinate4d[] = {
            imageparameters.getRowVector(), imageparameters.getColumnVector()
        };
        acoordinate4d = vieworientation.convertOrientation(acoordinate4d);
        setRowVector(acoordinate4d[0]);
        setColumnVector(acoordinate4d[1]);
    }

    @Override
    public int getNumberOfImages()
    {
        // One image per computed slice.
        return sliceCount;
    }

    @Override
    public int getImagePixelValueShift(int i1)
        throws SeriesHeaderMissingValueException
    {
        // In RGB mode values carry no shift, whatever the index.
        return rgbOutput ? 0 : pixelValueShift;
    }

    @Override
    public int getImageFrameNumber(int i1)
        throws SeriesHeaderMissingValueException
    {
        // Every slice reports frame 0.
        return 0;
    }

    @Override
    public boolean hasImagePercentile(int i1, String s1)
    {
        return false;
    }

    @Override
    public double getImagePercentile(int i1, String s1)
        throws SeriesHeaderMissingValueException
    {
        throw new SeriesHeaderMissingValueException("Not implemented");
    }

    // Tags that this header supplies itself instead of copying them from the source series
    private static int[] baseTags()
    {
        return (new int[] {
            426, 428, 65, 71, 97, 84, 105, 236, 430, 58, 
            122, 470, 441, 440, 205, 451, 466, 467, 475, 476, 
            477, 478, 463, 473, 479, 480, 487, 488, 63
        });
    }

    /**
     * CT and PT add the same two tags, whose values getElementValue derives from linearTransform;
     * MR adds one.
     */
    private static int[] ctTags()
    {
        return (new int[] {
            489, 490
        });
    }

    private static int[] mrTags()
    {
        return (new int[] {
            221
        });
    }

    private static int[] ptTags()
    {
        return (new int[] {
            489, 490
        });
    }

    /**
     * One ImageId per slice index from 0 to the slice count minus 1; empty while the slice count
     * is 0.
     */
    public List getReslicedImageIds()
    {
        ArrayList arraylist = new ArrayList();
        for(int i1 = 0; i1 < getNumberOfImages(); i1++)
            arraylist.add(getImageId(i1));

        return arraylist;
    }

    @Override
    public Object getElementValue(int i1, int j1)
    {
        // i1 is the zero-based slice index and k1 is one-based: slice 0 answers 430 with 1 and 63
        // with the series UID plus ".1".
        int k1 = i1 + 1;
        switch(j1)
        {
        case 428:
            return new Integer(seriesNumber);

        case 430:
            return new Integer(k1);

        case 426:
            return seriesInstanceUid;

        case 63:
            return seriesInstanceUid + "." + k1;

        case 97:
            return seriesDescription;

        case 440: 
            // Centre plus normal times i1 * spacingZ: with 2 mm spacing, slice 3 lies 6 mm along
            // the normal.
            return toFloatArray(centerPoint.plus(getNormal().times((double)i1 * spacingZ)));

        case 441: 
            // Six floats: the row vector's x, y, z, then the column vector's x, y, z.
            return toFloatArray(rowVector, columnVector);

        case 473: 
            return null;

        case 476: 
            return getBitsAllocated();

        case 477: 
            // One less than the allocated bits: 16 gives 15.
            return new Integer(getBitsAllocated().intValue() - 1);

        case 478:
            // Taken from the source's first image, defaulting to 0 when it is missing.
            return rgbOutput ? 0 : getPixelRepresentation().intValue();

        case 71:
            return sourceTime;

        case 65:
            return sourceDate;

        case 479: 
            // The stored-value range from the constructor, or 0 to 255 in RGB mode.
            return rgbOutput ? 0 : new Integer(smallestPixelValue);

        case 480: 
            return rgbOutput ? 255 : new Integer(largestPixelValue);

        case 205: 
            // Returns the source spacing while no explicit slice spacing has been set; after that
            // the explicit spacing.
            return sliceSpacing == 0.0D ? new Double(getElementSliceSpacing()) : new Double(sliceSpacing);

        case 451: 
            // Distance along the stack: slice i1 lies at i1 * spacingZ, so slice 0 is at 0.
            return new Float((double)i1 * spacingZ);

        case 463: 
            return new Integer(0);

        case 489: 
            // The shift is folded into the offset so stored values map to the same output as the
            // source. With offset -1024, scale 1 and shift 1000 this gives -24, and stored 0
            // (source 1000) maps to -24, the same as -1024 + 1000.
            return rgbOutput ? ((Float) (0.0F)) : new Float(linearTransform.getOffset() + (double)pixelValueShift * linearTransform.getScale());

        case 490: 
            return rgbOutput ? ((Float) (1.0F)) : new Float(linearTransform.getScale());

        case 466: 
            return new Integer(rows);

        case 467: 
            return new Integer(columns);

        case 475: 
            // 16 bits, or 8 in RGB mode.
            return rgbOutput ? ((Integer) (8)) : new Integer(16);

        case 487: 
            // The window values come from the first source image's window level via WindowLevel's
            // DICOM conversions, each wrapped in a one-element array. They are null when that
            // image has no window level.
            Float float1 = getWindowCenter();
            return float1 != null ? ((Object) (new Object[] {
                float1
            })) : null;

        case 488: 
            Float float2 = getWindowWidth();
            return float2 != null ? ((Object) (new Object[] {
                float2
            })) : null;

        case 462: 
            ImageId imageid = dataset.getFirstImageId();
            // RGB mode answers "RGB"; otherwise the first source image's value is used.
            return rgbOutput ? "RGB" : dataset.getSeriesHeader().getElementValue(imageid, j1);

        case 470: 
            // The in-plane spacings, y first then x; they are equal after computeVoxelSpacing
            // unless setVoxelSpacing changes them.
            return (new Object[] {
                new Float(spacingY), new Float(spacingX)
            });

        case 105: 
            return "MelvaVo";

        case 84:
            return "Example Imaging Co.";

        case 236: 
            return DicomHelper.getProductName();

        case 122: 
            return REFORMAT;

        case 58:
            return IMAGE_TYPE;

        case 221: 
            // Only MR adds this tag to the filtered set; its value is the slice-to-slice spacing.
            return new Float(spacingZ);

        case 1211: 
        default:
            // Sequences other than tag 1211 are not copied from the source series
            if(j1 != 1211 && DicomTagMultiplicity.isSequence(j1))
            {
                return null;
            } else
            {
                // Read from the first source image, so every slice answers with the same value.
                ImageId imageid1 = dataset.getFirstImageId();
                return dataset.getSeriesHeader().getElementValue(imageid1, j1);
            }
        }
    }

    private Integer getPixelRepresentation()
    {
        ImageId imageid = dataset.getFirstImageId();
        return dataset.getSeriesHeader().getElementValueInt(imageid, 478, 0);
    }

    private Integer getBitsAllocated()
    {
        if(rgbOutput)
        {
            return new Integer(8);
        } else
        {
            ImageId imageid = dataset.getFirstImageId();
            // Defaults to 0 when the source's first image has no value.
            return dataset.getSeriesHeader().getElementValueInt(imageid, 476, 0);
        }
    }

    private static void addTags(Collection collection, int ai[])
    {
        for(int i1 = 0; i1 < ai.length; i1++)
            collection.add(new Integer(ai[i1]));

    }

    public Collection getFilteredTags()
    {
        return getFilteredTags(getSeriesModality());
    }

    public static Collection getFilteredTags(String s1)
    {
        // A new set on each call lets callers such as FilteredSeriesHeader add tags freely, and
        // tags listed twice collapse to one.
        HashSet hashset = new HashSet();
        addTags(hashset, baseTags());
        // Only CT, MR and PT add tags; any other modality, or null, gets the base set alone.
        if(Modality.CT.getModalityString().equals(s1))
            addTags(hashset, ctTags());
        if(Modality.MR.getModalityString().equals(s1))
            addTags(hashset, mrTags());
        if(Modality.PT.getModalityString().equals(s1))
            addTags(hashset, ptTags());
        return hashset;
    }

    private Float getWindowCenter()
    {
        WindowLevel windowlevel = dataset.getImageWindowLevel(dataset.getFirstImageId());
        // Null when the first source image has no window level.
        return windowlevel == null ? null : new Float(WindowLevel.convertToDicomWindowCentre(windowlevel.getCentre()));
    }

    private Float getWindowWidth()
    {
        WindowLevel windowlevel = dataset.getImageWindowLevel(dataset.getFirstImageId());
        return windowlevel == null ? null : new Float(WindowLevel.convertToDicomWindowWidth(windowlevel.getWidth()));
    }

    private ImageParameters getImageParameters()
    {
        return dataset.getImageParameters(dataset.getFirstImageId());
    }

    private Object[] toFloatArray(Coordinate4D coordinate4d)
    {
        return (new Object[] {
            new Float(coordinate4d.getX()), new Float(coordinate4d.getY()), new Float(coordinate4d.getZ())
        });
    }

    private Object[] toFloatArray(Coordinate4D coordinate4d, Coordinate4D coordinate4d1)
    {
        return (new Object[] {
            new Float(coordinate4d.getX()), new Float(coordinate4d.getY()), new Float(coordinate4d.getZ()), new Float(coordinate4d1.getX()), new Float(coordinate4d1.getY()), new Float(coordinate4d1.getZ())
        });
    }

    public LinearTransform1D getLinearTransform()
    {
        return linearTransform;
    }

    private void notifyStateChanged()
    {
        stateTracker.change();
    }

    public static String getReslicingError(ImageDataset imagedataset)
    {
        // Any dataset that is not a ReformatSourceDataset gets the message, including null; a null
        // result means reslicing is allowed.
        if(!(imagedataset instanceof ReformatSourceDataset))
            return "Cannot reslice this series - internal program error.";
        else
            return null;
    }

    private void assertReslicable(ImageDataset imagedataset)
    {
        String s1 = getReslicingError(imagedataset);
        if(s1 != null)
            throw new IllegalArgumentException("Dataset cannot be resliced: " + s1);
    }

    @Override
    public DisplayShutter getImageDisplayShutter(int i1)
    {
        return null;
    }

    public void setRgbOutput(boolean flag)
    {
        // Changes what several elements return but does not notify the state tracker.
        rgbOutput = flag;
    }


    public double getElementSliceSpacing()
    {
        // Falls back to the computed spacingZ when the source's first image has no value.
        return dataset.getSeriesHeader().getElementValueDouble(dataset.getFirstImageId(), 205, spacingZ);
    }

}
