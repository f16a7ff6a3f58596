/*
 * Removes the findings and results of a CAD tree whose referenced images all appear in the image
 * list for their code sequence. filter maps each OperatingPointResult's code to its list of
 * referenced images. A CadResult is removed when every image its findings point to is in the list
 * for its sequence. A LocatedFinding is removed when its own image is in that list.
 * EmptyBranchPruner then drops results left with no children.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.viewer.mammocad.model.CadResult;
import com.syrobex.viewer.mammocad.model.LocatedFinding;
import com.syrobex.viewer.mammocad.model.OperatingPointResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReferencedImageFilter extends CadTreeWalker {
    /**
     * Maps a code sequence to a List of referenced image identifiers; a sequence with no entry is
     * never filtered.
     */
    private final Map identifiersBySequence;

    public static void filter(final List cadResults, final ModelTreeNode node) {
        final Map identifiersBySequence = new HashMap();
        for (final Iterator iterator = cadResults.iterator(); iterator.hasNext();) {
            final OperatingPointResult result = (OperatingPointResult) iterator.next();
            // If two results share a code, the image list of the later one replaces the earlier.
            identifiersBySequence.put(result.getCode(), result.getReferencedImages());
        }
        new ReferencedImageFilter(identifiersBySequence).walk(node);
    }

    public ReferencedImageFilter(final Map identifiersBySequence) {
        this.identifiersBySequence = identifiersBySequence;
    }

    @Override
    protected void afterTraversal(final ModelTreeNode node) {
        new EmptyBranchPruner().walk(node);
    }

    @Override
    protected boolean visitReference(final LocatedFinding reference) {
        // Returns false after a removal so the finding's children are skipped, and true otherwise
        // so the walk goes on.
        return !matchesSequence(reference.getCodeSequence(), Arrays.asList(reference.getLocation().getReferencedImage()));
    }

    @Override
    protected boolean visitSequence(final CadResult result) {
        // A set checks each image once; a result with no findings gives an empty set, which
        // containsAll accepts, so such a result is removed whenever its sequence has an entry.
        final Set references = new HashSet();
        for (final Iterator iterator = result.getFindings().iterator(); iterator.hasNext();) {
            final LocatedFinding reference = (LocatedFinding) iterator.next();
            references.add(reference.getLocation().getReferencedImage());
        }
        return !matchesSequence(result.getCodeSequence(), references);
    }

    /**
     * Removes the current node and returns true when the sequence has an image list that contains
     * every given reference; callers negate the result to decide whether to descend.
     */
    private boolean matchesSequence(final CodeSequence sequence, final Collection references) {
        final List images = (List) identifiersBySequence.get(sequence);
        if (images == null) {
            return false;
        }
        if (images.containsAll(references)) {
            currentNode.removeFromParent();
            return true;
        }
        return false;
    }
}
