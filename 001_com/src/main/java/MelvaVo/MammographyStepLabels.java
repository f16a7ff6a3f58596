/*
 * Builds a short text label for a mammography layout from its view entries. getViewLabel collects
 * the distinct view strings in entry order and prefixes each with a laterality code when every
 * one-sided entry shares the same laterality. It then joins them with hyphens. When hasPriorViews
 * finds entries keyed MG_DEFAULT_PRIOR, it appends a placement phrase that getPriorsLabel works
 * out from the prior cells' indexes and the grid size.
 */
package MelvaVo;

import static DataStructures.CollectionUtilities.finalList;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MammographyStepLabels {

    public static String getViewLabel(MammographyLayoutDefinition layoutDefinition) {
        StringBuilder builder = new StringBuilder();
        Set<String> views = new LinkedHashSet<String>();
        Set<ImageLaterality> lateralities = new LinkedHashSet<ImageLaterality>();

        // Computed before the loop because the prior suffix is appended only after all view text
        // has been built.
        boolean hasPriors = hasPriorViews(layoutDefinition.getItems());
        for (MammographyViewEntry viewEntry : layoutDefinition.getItems()) {
            MammographyView view = viewEntry.getView();
            // Both and Unpaired entries are left out, so only one-sided entries decide the prefix.
            // For example, two right-sided entries plus one Both entry leave a single laterality,
            // and its DICOM value prefixes every view.
            if (viewEntry.getView().getLaterality() != ImageLaterality.Both
                            && viewEntry.getView().getLaterality() != ImageLaterality.Unpaired) {
                lateralities.add(viewEntry.getView().getLaterality());
            }
            // The LinkedHashSet drops repeated view strings but keeps first-seen order. Two
            // entries with the same view and modifiers, such as a right and a left CC, therefore
            // add only one label part.
            views.add(MammographyViewUtils.getUiString(null, view.getView(), view.getModifiers()));
        }

        String laterality = "";
        // With zero lateralities, or two or more different ones, the prefix stays empty and views
        // are listed without a side.
        if (lateralities.size() == 1) {
            laterality = lateralities.iterator().next().getDicomValue();
        }

        for (String view : views) {
            // Blank view strings are skipped, so they never produce an empty segment between
            // hyphens.
            if (!StringCheck.isStringBlank(view)) {
                builder.append(laterality + view + '-');
            }
        }
        // Every segment ends with a hyphen, so the last one is removed. For views A and B with
        // prefix X, the builder holds "XA-XB-", which becomes "XA-XB".
        if (builder.toString().endsWith(String.valueOf('-'))) {
            builder.deleteCharAt(builder.length() - 1);
        }
        if (hasPriors) {
            List<Integer> priorIndexes = new ArrayList<Integer>();
            // Indexes are positions in the item list, and getPriorsLabel matches them as row-major
            // grid cells. They are added in ascending order, which the exact list comparisons
            // there depend on.
            for (int i = 0; i < layoutDefinition.getItems().size(); i++) {
                if (layoutDefinition.getItems().get(i).getKey() == ChronologyTags.MG_DEFAULT_PRIOR) {
                    priorIndexes.add(i);
                }
            }
            builder.append(" ");
            builder.append(getPriorsLabel(priorIndexes, layoutDefinition.getLayout()));
        }
        // Trimming removes the leading space when no view text was built, and the trailing space
        // left by "priors " when no placement matched.
        return builder.toString().trim();
    }

    /**
     * Returns on the first entry keyed as a default prior, and returns false for an empty list.
     */
    public static boolean hasPriorViews(List<MammographyViewEntry> entries) {
        for (MammographyViewEntry entry : entries) {
            if (entry.getKey() == ChronologyTags.MG_DEFAULT_PRIOR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the exact ascending list of prior indexes against fixed patterns for 1x2, 1x4, 2x2
     * and 2x4 grids only. Any other grid size, or an unmatched pattern, leaves the placement
     * empty, and the result is just "priors ".
     */
    private static String getPriorsLabel(List<Integer> priorIndexes, Viewer.Layout.GridSize layoutSize) {
        String placementString = "";
        int numCols = layoutSize.getColumns();
        int numRows = layoutSize.getRows();

        List<Integer> allIndexes = new ArrayList<Integer>();
        for (int i = 0; i < layoutSize.getColumns() * layoutSize.getRows(); i++) {
            allIndexes.add(i);
        }
        if (numRows == 1) {
            if (numCols == 2) {
                if (priorIndexes.equals(finalList(0))) {
                    placementString = "on left";
                } else if (priorIndexes.equals(finalList(1))) {
                    placementString = "on right";
                }
            } else if (numCols == 4) {
                // In a single row of four cells, both {0,1} and {0,2} read "on left". {0,3} means
                // the two outer cells and {1,2} the two inner ones.
                if (priorIndexes.equals(finalList(0, 1)) || priorIndexes.equals(finalList(0, 2))) {
                    placementString = "on left";
                } else {
                    if (priorIndexes.equals(finalList(2, 3)) || priorIndexes.equals(finalList(1, 3))) {
                        placementString = "on right";
                    } else if (priorIndexes.equals(finalList(0, 3))) {
                        placementString = "outside";
                    } else if (priorIndexes.equals(finalList(1, 2))) {
                        placementString = "inside";
                    }
                }

            }
        } else if (numRows == 2) {
            if (numCols == 2) {
                if (priorIndexes.equals(finalList(0, 2))) {
                    placementString = "on left";
                } else if (priorIndexes.equals(finalList(1, 3))) {
                    placementString = "on right";
                } else if (priorIndexes.equals(finalList(0, 1))) {
                    placementString = "on top";
                } else if (priorIndexes.equals(finalList(2, 3))) {
                    placementString = "below";
                } else if (priorIndexes.equals(finalList(0, 3))) {
                    placementString = "outside";
                } else if (priorIndexes.equals(finalList(1, 2))) {
                    placementString = "inside";
                }
            } else if (numCols == 4) {
                // In two rows of four cells, index = row * 4 + column. {0,1,4,5} therefore covers
                // the two left columns in both rows, and {0,1,2,3} covers the whole top row.
                if (priorIndexes.equals(finalList(0, 1, 4, 5))) {
                    placementString = "on left";
                } else if (priorIndexes.equals(finalList(2, 3, 6, 7))) {
                    placementString = "on right";
                } else if (priorIndexes.equals(finalList(0, 1, 2, 3))) {
                    placementString = "on top";
                } else if (priorIndexes.equals(finalList(4, 5, 6, 7))) {
                    placementString = "below";
                } else if (priorIndexes.equals(finalList(1, 2, 5, 6))) {
                    placementString = "inside";
                } else if (priorIndexes.equals(finalList(0, 3, 4, 7))) {
                    placementString = "outside";
                }
            }
        }
        // For example, a 2x2 grid with priors at items 0 and 2 gives "priors on left", and
        // getViewLabel then appends this after a space.
        return "priors " + placementString;
    }

}
