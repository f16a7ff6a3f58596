/*
 * Prunes a CAD result tree to what should be shown at each result type's recommended operating
 * point. filter maps each OperatingPointResult's code to its recommended point and walks the tree.
 * The walk removes results and regions marked not for presentation, and findings beyond the
 * recommended point. EmptyBranchPruner then drops results left without findings. Calcification
 * cluster findings that remain are kept whole and their members are not visited.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.viewer.mammocad.model.CadResult;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;
import com.syrobex.viewer.mammocad.model.LocatedFinding;
import com.syrobex.viewer.mammocad.model.OperatingPointResult;
import com.syrobex.viewer.mammocad.model.RenderedFindings;
import com.syrobex.viewer.mammocad.model.RenderingIntent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperationPointFilter extends CadTreeWalker {

    /**
     * Keyed by code sequence, with Integer operating points as values; isBeyondRecommended reads
     * it.
     */
    private final Map operationPointsByType;

    public static void filter(final List cadResults, final ModelTreeNode rootNode) {

        final Map recommendedOperationPointsByType = new HashMap();
        for (final Iterator iterator = cadResults.iterator(); iterator.hasNext();) {
            final OperatingPointResult operatingPointResult = (OperatingPointResult) iterator.next();
            // If two results share a code, the recommended point of the later one replaces the
            // earlier.
            recommendedOperationPointsByType.put(operatingPointResult.getCode(), operatingPointResult
                    .getOperatingPointSummary().getRecommendedOperatingPoint());
        }

        new OperationPointFilter(recommendedOperationPointsByType).walk(rootNode);
    }

    public OperationPointFilter(final Map recommendedOperationPointsByType) {
        if (recommendedOperationPointsByType == null) {
            throw new IllegalArgumentException("recommendedOperationPointsByType cannot be null.");
        }
        // Null is rejected before the map reaches finalMap.
        operationPointsByType = CollectionUtilities.finalMap(recommendedOperationPointsByType);
    }

    @Override
    protected void afterTraversal(final ModelTreeNode node) {
        new EmptyBranchPruner().walk(node);
    }

    @Override
    protected boolean visitSequence(final CadResult result) {
        if (result.getRenderingIntent().isNotForPresentation()) {
            // The removed node returns false, so its children are not visited.
            currentNode.removeFromParent();
            return false;
        }
        return true;
    }

    @Override
    protected boolean visitReference(final LocatedFinding reference) {
        // Removal is tested before the cluster check, so a cluster beyond the recommended point is
        // removed as a whole.
        if (isBeyondRecommended(reference.getRenderingIntent(), reference.getCodeSequence())) {
            currentNode.removeFromParent();
            return false;
        }
        if (reference instanceof CalcificationClusterFinding) {
            // Members of a calcification cluster are not visited.
            return false;
        }
        return true;
    }
    
    @Override
    protected boolean visitRegion(final RenderedFindings region) {
        if (region.getRenderingIntent().isNotForPresentation()) {
          // Same rule as for results: a removed region is not entered.
          currentNode.removeFromParent();
          return false;
        }
        return true;
    }

    /**
     * Checks in order: if presentation is required the finding is kept; if it is not for
     * presentation it is removed; if there is no recommended point for the sequence, or no
     * operating point on the finding, it is kept; otherwise it is removed only when its point is
     * above the recommended one. With a recommended point of 3, a finding at 4 is removed and one
     * at 3 is kept.
     */
    private boolean isBeyondRecommended(final RenderingIntent intent, final CodeSequence sequence) {
        if (intent.isPresentationRequired()) {
            return false;
        } else if (intent.isNotForPresentation()) {
            return true;
        }

        final Integer recommended = (Integer) operationPointsByType.get(sequence);
        if (recommended == null) {
            return false;
        } else if (intent.getOperatingPoint() == null) {
            return false;
        }

        return intent.getOperatingPoint().intValue() > recommended.intValue();
    }

}
