/*
 * Chooses a default display window for an image, trying three candidates in turn until one is
 * non-null: a window taken from the image's own element values, a window built from histogram
 * percentiles, then a full-range window over the image set.
 * `getDefaultWindowLevel(WindowLevelProvider)` fixes that order, and the anonymous provider
 * computes each candidate only when the earlier one yields null. When several images contribute
 * values, `computeMedianWindow` reduces them to one window by taking the median of the lower
 * bounds and the median of the upper bounds separately. The percentile key arrays and
 * `ContrastPreset` share one index, which pairs a lower key with an upper key.
 */
package com.syrobex.lib.rendering.util;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.PixelValueUtils;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.PercentileValueAccessor;
import com.syrobex.lib.imaging.VoiLutFunction;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.tools.lib.math.DoubleRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.math.IntRange;

public class WindowLevelUtils
{
    /**
     * Lower percentile keys, aligned by index with `HISTOGRAM_UPPER_PERCENTILE_KEY`: entry i here
     * and entry i there form one window, so both arrays must keep the same length and order.
     */
    public static final String[] HISTOGRAM_LOWER_PERCENTILE_KEY =
    {
        "P10",
        "P05",
        "P01"
    };

    public static final String[] HISTOGRAM_UPPER_PERCENTILE_KEY =
    {
        "P90",
        "P95",
        "P99"
    };

    /**
     * Wraps the three candidate computations in a provider, so histogram and full-range work only
     * runs if the element-based window comes back null.
     */
    public static WindowLevel getDefaultWindowLevel(
        final ImageDicomValueAccessor dicomValueAccessor,
        final List<ImageDicomValueAccessor> imageSetDicomValueAccessors,
        final List<PercentileValueAccessor> imageSetPercentileValueAccessors)
    {
        return getDefaultWindowLevel(new WindowLevelProvider()
        {
            @Override
            public WindowLevel getDicomWindowLevel()
            {
                return getDefaultDicomWindowLevel(dicomValueAccessor, imageSetDicomValueAccessors);
            }

            @Override
            public WindowLevel getHistogramWindowLevel()
            {
                // Palette colour images yield no histogram window, so they fall through to the
                // full-range candidate.
                if(!ImagingDicomUtils.isPaletteColor(dicomValueAccessor))
                {
                    return computeMedianHistogramWindowLevel(imageSetPercentileValueAccessors, ContrastPreset.MEDIUM);
                }
                return null;
            }

            @Override
            public WindowLevel getFullRangeWindowLevel()
            {
                return computeFullRangeWindowLevel(imageSetDicomValueAccessors);
            }
        });
    }

    /**
     * The first non-null candidate wins; the full-range result is returned as is, even if it is
     * null.
     */
    public static WindowLevel getDefaultWindowLevel(WindowLevelProvider provider)
    {
        WindowLevel windowLevel = provider.getDicomWindowLevel();
        if(windowLevel != null)
        {
            return windowLevel;
        }

        windowLevel = provider.getHistogramWindowLevel();
        if(windowLevel != null)
        {
            return windowLevel;
        }

        return provider.getFullRangeWindowLevel();
    }

    public static WindowLevel getDefaultDicomWindowLevel(
        ImageDicomValueAccessor dicomValueAccessor,
        List<ImageDicomValueAccessor> imageSetDicomValueAccessors)
    {
        // For monochrome images a tabular VOI LUT takes precedence. Otherwise the median of the
        // width/centre values across the set is used, which is null when no image carries such
        // values.
        if(ImagingDicomUtils.isMonochrome(dicomValueAccessor))
        {
            WindowLevel tabularVoiLutWindowLevel = getTabularVoiLutWindowLevel(dicomValueAccessor);
            if(tabularVoiLutWindowLevel != null)
            {
                return tabularVoiLutWindowLevel;
            }
            return computeMedianDicomWindowLevel(imageSetDicomValueAccessors);
        }

        if(ImagingDicomUtils.isPaletteColor(dicomValueAccessor))
        {
            return getPaletteColorWindowLevel(dicomValueAccessor);
        }

        return getTrueColorWindowLevel(dicomValueAccessor);
    }

    public static WindowLevel getTabularVoiLutWindowLevel(ImageDicomValueAccessor dicomValueAccessor)
    {
        VoiLutFunction voiLutFunction = ImagingDicomUtils.getVoiLutFunction(dicomValueAccessor);
        // Sigmoid VOI LUT functions return null here, so the caller falls back to the width/centre
        // median.
        if(voiLutFunction == VoiLutFunction.SIGMOID)
        {
            return null;
        }

        ImageDicomValueAccessor voiLutDicomValueAccessor = DicomValueAccessorUtilities.getVoiLutAccessor(dicomValueAccessor);
        // Without sequence item 0 on the VOI LUT accessor there is no table, so null is returned.
        if(voiLutDicomValueAccessor.getSequenceItem(
            510,
            0) == null)
        {
            return null;
        }

        // With a table present, the window spans the image's full real pixel value range.
        return getFullRangeWindowLevel(dicomValueAccessor);
    }

    public static WindowLevel getTrueColorWindowLevel(DicomValueAccessor dicomValueAccessor)
    {
        // Tries three sources in order: the pixel data type range, then the stored pixel value
        // range, then a fixed 0–255 window.
        IntRange pixelDataTypeRange = PixelValueUtils.getPixelDataTypeRange(dicomValueAccessor);
        if(pixelDataTypeRange != null)
        {
            return WindowLevel.createWindowLevelFromRange(
                pixelDataTypeRange.getMinimumDouble(),
                pixelDataTypeRange.getMaximumDouble());
        }

        pixelDataTypeRange = PixelValueUtils.getPixelValueRange(dicomValueAccessor);
        if(pixelDataTypeRange != null)
        {
            return WindowLevel.createWindowLevelFromRange(
                pixelDataTypeRange.getMinimumDouble(),
                pixelDataTypeRange.getMaximumDouble());
        }
        return WindowLevel.createWindowLevelFromRange(0.0, 255.0);
    }

    public static WindowLevel getPaletteColorWindowLevel(ImageDicomValueAccessor dicomValueAccessor)
    {
        return WindowLevel.createWindowLevelFromRange(0.0, 255.0);
    }

    public static WindowLevel computeMedianHistogramWindowLevel(
        List<PercentileValueAccessor> percentileValueAccessors,
        ContrastPreset preset)
    {
        // Accessors missing either the lower or the upper percentile for the preset are skipped.
        // If all of them are skipped, the median step returns null.
        List<WindowLevel> windowLevels = new ArrayList<>(percentileValueAccessors.size());
        for(PercentileValueAccessor percentileValueAccessor : percentileValueAccessors)
        {
            // For example, MEDIUM resolves to index 1, so "P05" and "P95" bound the window.
            int percentileIndex = preset.getPercentileIndex();
            if (!hasRequiredPercentiles(percentileValueAccessor, percentileIndex))
            {
                continue;
            }

            windowLevels.add(
                WindowLevel.createWindowLevelFromRange(
                    percentileValueAccessor.getPercentileValue(HISTOGRAM_LOWER_PERCENTILE_KEY[percentileIndex]),
                    percentileValueAccessor.getPercentileValue(HISTOGRAM_UPPER_PERCENTILE_KEY[percentileIndex])));
        }

        return computeMedianWindow(windowLevels);
    }

    private static boolean hasRequiredPercentiles(final PercentileValueAccessor percentileValueAccessor,
                                                  int percentileIndex)
    {
        return percentileValueAccessor.hasPercentile(HISTOGRAM_LOWER_PERCENTILE_KEY[percentileIndex])
            && percentileValueAccessor.hasPercentile(HISTOGRAM_UPPER_PERCENTILE_KEY[percentileIndex]);
    }

    /**
     * Searches both key arrays, so either key of a pair maps to the same index. Returns -1 when
     * the key appears in neither array.
     */
    static int findPercentileIndex(final String percentile)
    {
        assert HISTOGRAM_LOWER_PERCENTILE_KEY.length == HISTOGRAM_UPPER_PERCENTILE_KEY.length;
        for (int i = 0; i < HISTOGRAM_LOWER_PERCENTILE_KEY.length; i++)
        {
            if (HISTOGRAM_LOWER_PERCENTILE_KEY[i].equals(percentile) ||
                HISTOGRAM_UPPER_PERCENTILE_KEY[i].equals(percentile))
            {
                return i;
            }
        }
        return -1;
    }

    public static WindowLevel computeMedianDicomWindowLevel(List<ImageDicomValueAccessor> dicomValueAccessors)
    {
        return computeMedianDicomWindowLevel(dicomValueAccessors, 0);
    }

    public static ImmutableList<WindowLevel> computeMedianDicomWindowLevels(
        final List<ImageDicomValueAccessor> dicomValueAccessors)
    {
        final ImmutableList.Builder<WindowLevel> builder = ImmutableList.builder();

        // The count comes from the first accessor only, and `get(0)` throws on an empty list.
        // Accessors with fewer values produce no window for the higher indices and are skipped
        // there.
        final int numWindowLevels = countWindowLevel(dicomValueAccessors.get(0));
        for(int index = 0; index < numWindowLevels; index++)
        {
            builder.add(computeMedianDicomWindowLevel(dicomValueAccessors, index));
        }

        return builder.build();
    }

    private static int countWindowLevel(final ImageDicomValueAccessor dicomValueAccessor)
    {
        final ImageDicomValueAccessor voiLutDVA = DicomValueAccessorUtilities.getVoiLutAccessor(dicomValueAccessor);

        final double[] windowWidths = DicomUtils.getDoubleArray(voiLutDVA, 488);
        final double[] windowCenters = DicomUtils.getDoubleArray(voiLutDVA, 487);
        // Both arrays must be present; the count is then the number of widths.
        if((windowWidths == null) || (windowCenters == null))
        {
            return 0;
        }

        return windowWidths.length;
    }

    public static WindowLevel computeMedianDicomWindowLevel(final List<ImageDicomValueAccessor> dicomValueAccessors,
                                                            int index)
    {
        List<WindowLevel> windowLevels = new ArrayList<>(dicomValueAccessors.size());
        for(ImageDicomValueAccessor dicomValueAccessor : dicomValueAccessors)
        {
            // Accessors lacking a window at this index are left out of the median rather than
            // failing it.
            WindowLevel windowLevel = getDicomElementWindowLevel(dicomValueAccessor, index);
            if(windowLevel == null)
            {
                continue;
            }
            windowLevels.add(windowLevel);
        }

        return computeMedianWindow(windowLevels);
    }

    private static WindowLevel getDicomElementWindowLevel(
        final ImageDicomValueAccessor dicomValueAccessor,
        final int index)
    {
        final ImageDicomValueAccessor voiLutDVA = DicomValueAccessorUtilities.getVoiLutAccessor(dicomValueAccessor);

        final double[] windowWidths = DicomUtils.getDoubleArray(voiLutDVA, 488);
        final double[] windowCenters = DicomUtils.getDoubleArray(voiLutDVA, 487);
        if((windowWidths == null) || (windowCenters == null))
        {
            return null;
        }

        // The index must be valid in both arrays. For example, two widths but one centre gives
        // null for index 1.
        if(!(index <= windowWidths.length - 1 && index <= windowCenters.length - 1))
        {
            return null;
        }

        final VoiLutFunction voiLutFunction = ImagingDicomUtils.getVoiLutFunction(dicomValueAccessor);
        // Width and centre are converted according to the VOI LUT function before the window is
        // built.
        return WindowLevel.createWindowLevelFromWidthCentre(
            WindowLevel.convertFromDicomWindowWidth(windowWidths[index], voiLutFunction),
            WindowLevel.convertFromDicomWindowCentre(windowCenters[index], voiLutFunction),
            getDicomWindowLevelExplanation(index, voiLutDVA));
    }

    private static Optional<String> getDicomWindowLevelExplanation(
        final int index,
        final ImageDicomValueAccessor voiLutDVA)
    {
        final String[] windowLevelExplanations = DicomUtils.getStringArray(
            voiLutDVA, 492);
        if(windowLevelExplanations == null)
        {
            return Optional.absent();
        }
        // Explanations are optional: a missing array, a short array or a null entry all give
        // absent.
        if(index > windowLevelExplanations.length - 1)
        {
            return Optional.absent();
        }

        return Optional.fromNullable(windowLevelExplanations[index]);
    }

    public static WindowLevel getDicomElementWindowLevel(ImageDicomValueAccessor dicomValueAccessor)
    {
        return getDicomElementWindowLevel(dicomValueAccessor, 0);
    }

    public static WindowLevel computeFullRangeWindowLevel(List<ImageDicomValueAccessor> imageSetDicomValueAccessors)
    {
        // An empty set gets a fixed 0–1 window, so callers never receive null from this method.
        if(imageSetDicomValueAccessors.isEmpty())
        {
            return WindowLevel.createWindowLevelFromRange(0.0, 1.0);
        }

        // The bounds start at opposite extremes so the first image replaces them. The result is
        // the union of all ranges, e.g. [0,100] and [-50,80] give [-50,100].
        double lowerBound = Double.MAX_VALUE;
        double upperBound = -Double.MAX_VALUE;
        for(ImageDicomValueAccessor imageSetDicomValueAccessor : imageSetDicomValueAccessors)
        {
            WindowLevel windowLevel = getFullRangeWindowLevel(imageSetDicomValueAccessor);
            lowerBound = Math.min(lowerBound, windowLevel.getLower());
            upperBound = Math.max(upperBound, windowLevel.getUpper());
        }
        return WindowLevel.createWindowLevelFromRange(lowerBound, upperBound);
    }

    public static WindowLevel getFullRangeWindowLevel(ImageDicomValueAccessor dicomValueAccessor)
    {
        // Palette colour images use the fixed 0–255 window instead of a computed pixel value
        // range.
        if(ImagingDicomUtils.isPaletteColor(dicomValueAccessor))
        {
            return getPaletteColorWindowLevel(dicomValueAccessor);
        }

        DoubleRange voiLutOutputRange = RenderingDicomUtils.getRealPixelValueRange(dicomValueAccessor);
        return WindowLevel.createWindowLevelFromRange(
            voiLutOutputRange.getMinimum(),
            voiLutOutputRange.getMaximum());
    }

    /**
     * Computes a window level from the list of supplied values. While the set of values are unordered, the output
     * window level is simply the element-wise median of the values.
     */
    private static WindowLevel computeMedianWindow(List<WindowLevel> windowLevels)
    {
        // Null here signals "no candidate" to callers, letting `getDefaultWindowLevel` move on to
        // its next source.
        if(windowLevels.isEmpty())
        {
            return null;
        }

        int numLevels = windowLevels.size();
        double[] lowerArray = new double[numLevels];
        double[] upperArray = new double[numLevels];
        for(int i = 0; i < numLevels; i++)
        {
            WindowLevel windowLevel = windowLevels.get(i);
            lowerArray[i] = windowLevel.getLower();
            upperArray[i] = windowLevel.getUpper();
        }

        // Lower and upper medians are taken independently, so the result may match no single
        // input. For example, (0,100), (10,50) and (20,80) give (10,80). The explanation comes
        // only from the first entry.
        return WindowLevel.createWindowLevelFromRange(
            median(lowerArray, numLevels),
            median(upperArray, numLevels),
            windowLevels.get(0).getExplanation());
    }

    /**
     * @param array double array to compute the median from; its first <code>len</code> entries
     * are sorted in place, so this array <b>will</b> be modified on output.
     * @param len the number of leading entries of the array to use
     * @return the median of the input array
     */
    static double median(double[] array, int len)
    {
        // Callers guard against an empty input (see `computeMedianWindow`), so this exception
        // marks a broken precondition.
        if(len < 1)
        {
            throw new IllegalArgumentException(
                "median requires at least one element in the input array");
        }

        // Only the first `len` entries are sorted; any entries beyond them are ignored.
        Arrays.sort(array, 0, len);

        if(len % 2 == 1)
        {
            return array[len / 2];
        }

        // An even count averages the two middle values, e.g. [1,3,5,7] gives mid 2 and (5+3)/2 =
        // 4.
        int mid = len / 2;
        return (array[mid] + array[mid - 1]) / 2.0;
    }

    /**
     * Each preset names an upper percentile key, resolved once to its shared index: LOW gives 0
     * (P10/P90), MEDIUM gives 1 (P05/P95), HIGH gives 2 (P01/P99).
     */
    public enum ContrastPreset
    {
        LOW("P90"),
        MEDIUM("P95"),
        HIGH("P99");

        private final int mPercentileIndex;

        ContrastPreset(String percentile)
        {
            mPercentileIndex = WindowLevelUtils.findPercentileIndex(percentile);
        }

        final int getPercentileIndex()
        {
            return mPercentileIndex;
        }
    }

    /**
     * Each method may return null to defer to the next one; `getDefaultWindowLevel` calls them in
     * the declared order and stops at the first non-null result.
     */
    public interface WindowLevelProvider
    {
        WindowLevel getDicomWindowLevel();
        WindowLevel getHistogramWindowLevel();
        WindowLevel getFullRangeWindowLevel();
    }
}
