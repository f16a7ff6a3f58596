/*
 * Builds rows of protocol steps from a set of image datasets and lays each row out in grids. A
 * subclass supplies the datasets through collectDatasets. layoutSequences wraps each dataset as a
 * SeriesDatasetType, and computeRowSizes splits the count into rows of 1, 2, 4 or 6 columns.
 * createProtocolRows then fills every row with `priority` stripes of views, using the empty view
 * once the datasets run out. Each stripe becomes a MonitorLayout and each row a RealizedStep
 * tagged with the layout index. realize is the entry point and casts its step to
 * DynamicProtocolStep.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileLookup;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Layout.LayoutGridUtils;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.SeriesDatasetType;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractProtocolBuilder implements StepProcessor
{
    public List buildSequences(List layoutEntries, DynamicProtocolStep layout, StudyModel studyModel,
                               DatasetInspectorProvider inspectorProvider, ControlFileLookup controlFileLookup)
    {
        // The step's priority is used as the number of stripes per row, and its index is stamped
        // on every row produced.
        return layoutSequences(layoutEntries, studyModel, inspectorProvider, controlFileLookup, layout.getPriority(),
            layout.getIndex());
    }

    protected abstract Collection collectDatasets(List layoutEntries, StudyModel studyModel,
                                                  DatasetInspectorProvider inspectorProvider,
                                                  ControlFileLookup controlFileLookup);

    protected List layoutSequences(List layoutEntries, StudyModel studyModel, DatasetInspectorProvider inspectorProvider,
                                   ControlFileLookup resources, int priority, int layoutIndex)
    {
        Collection datasets = collectDatasets(layoutEntries, studyModel, inspectorProvider, resources);
        if (datasets.isEmpty())
        {
            // Returns an empty list when nothing is collected, so no row of empty views is ever
            // produced for an empty study.
            return Collections.EMPTY_LIST;
        }

        List allDatasets = toDatasetTypes(datasets);
        List rowSizes = computeRowSizes(allDatasets.size(), priority);
        return createProtocolRows(allDatasets, layoutIndex, priority, rowSizes, null);
    }

    protected static List createProtocolRows(List allDatasets, int layoutIndex, int priority, List rowSizes, Grid grid)
    {
        List rows = new ArrayList();
        // Starts at -1 and is incremented before each use, so the first cell reads index 0. The
        // counter runs across all rows and stripes, so datasets are filled row by row, then stripe
        // by stripe, then column by column.
        int start = -1;
        for (Iterator i = rowSizes.iterator(); i.hasNext(); )
        {
            int rowSize = ((Integer)i.next()).intValue();
            List rowCells = new ArrayList();
            Map references = new HashMap();
            // Every filled view is mapped to this same value 1 in the row's references.
            int requires = 1;
            for (int stripe = 0; stripe < priority; stripe++)
            {
                List stripeCells = new ArrayList();
                for (int col = 0; col < rowSize; col++)
                {
                    start++;

                    // After the last dataset, the remaining cells of the final row are padded with
                    // the shared empty view, which is not added to references.
                    if (start >= allDatasets.size())
                    {
                        stripeCells.add(emptyView());
                    }
                    else
                    {
                        // Each view gets its own fresh 1x1 grid and the CURRENT chronology tag.
                        ProtocolItem2 view = ViewDescriptor.create((DatasetType)allDatasets.get(start),
                            ChronologyTags.CURRENT, false, new Grid(1, 1));
                        stripeCells.add(view);
                        references.put(view, requires);
                    }
                }
                rowCells.add(stripeCells);
            }

            // Each row becomes one step holding one MonitorLayout per stripe, an empty set and the
            // view-to-1 reference map.
            rows.add(new RealizedStep(wrapInGrids(rowCells, grid), Collections.EMPTY_SET, layoutIndex, references));
        }
        return rows;
    }

    private static List wrapInGrids(List rowCells, Grid grid)
    {
        List gridList = new ArrayList();
        for (Iterator it = rowCells.iterator(); it.hasNext(); )
        {
            List stripeCells = (List)it.next();
            
            // A null grid, which layoutSequences always passes, makes each stripe compute its own
            // shape from its cell count within a 10000 by 10000 bound.
            if (grid == null)
            {
                GridSize size = LayoutGridUtils.computeBestGridShape(stripeCells.size(), new Dimension(10000, 10000));
                gridList.add(new MonitorLayout(size, stripeCells));
            }
            else
            {
                // A supplied grid is shared by every stripe of every row.
                gridList.add(new MonitorLayout(grid, stripeCells));
            }            
        }
        return gridList;
    }

    /**
     * comparisons is the stripe count, so each row consumes rowSize times comparisons datasets.
     * Example: total 7 with 1 comparison gives [6, 1]; total 5 with 2 comparisons gives 2 (uses
     * 4), then 1 (uses 2, overshooting to -1), so [2, 1].
     */
    static List computeRowSizes(int total, int comparisons)
    {
        List rowSizes = new ArrayList();
        int remaining = total;
        while (remaining > 0)
        {
            int rowSize = pickColumnCount(remaining, comparisons);
            rowSizes.add(Integer.valueOf(rowSize));
            // The last row can take more than is left, driving remaining below zero; the loop ends
            // on any value not above zero, and createProtocolRows pads the overshoot with empty
            // views.
            remaining -= rowSize * comparisons;
        }
        return rowSizes;
    }

    private static int pickColumnCount(int remaining, int comparisons)
    {
        if (remaining == 1)
        {
            return 1;
        }
        // Rounds an odd remainder down to even before dividing, so 5 remaining with 1 comparison
        // gives a row of 4 columns.
        int even = remaining % 2 == 0 ? remaining : remaining - 1;
        // The even count is split across the comparison stripes. Example: 9 remaining with 2
        // comparisons gives even 8 and halfEven 4, so 4 columns.
        int halfEven = even / comparisons;

        // Snaps down to 6, 4, 2 or 1, so a row never has 3 or 5 columns.
        if (halfEven >= 6)
        {
            return 6; // max row capacity
        }
        if (halfEven >= 4)
        {
            return 4;
        }
        if (halfEven >= 2)
        {
            return 2;
        }
        return 1;
    }

    private static ProtocolItem2 emptyView()
    {
        // Every padding cell is this one shared constant.
        return ProtocolItem2.EMPTY_VIEW;
    }

    /**
     * Each element must be an ImageDataset, or the cast throws ClassCastException.
     */
    protected static List toDatasetTypes(Collection datasets)
    {
        List bdTypes = new ArrayList();
        for (Iterator i = datasets.iterator(); i.hasNext(); )
        {
            ImageDataset ds = (ImageDataset)i.next();
            bdTypes.add(new SeriesDatasetType(ds));
        }
        return bdTypes;
    }

    @Override
    public List realize(List layoutEntries, ProtocolStep2 layout, StudyModel studyModel,
                               DatasetInspectorProvider inspectorProvider, ControlFileLookup controlFileLookup)
    {
        // The step must be a DynamicProtocolStep, or the cast throws ClassCastException.
        return buildSequences(layoutEntries, (DynamicProtocolStep)layout, studyModel, inspectorProvider,
            controlFileLookup);
    }
}
