/*
 * Builds a copy of an analysis tree that keeps only the findings located on one referenced image.
 * filterByIdentifier copies the tree, removes each LocatedFinding node whose image differs, and
 * returns the copy. Before returning, it runs EmptyBranchPruner so CadResult nodes left without
 * findings are removed too.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.LocatedFinding;

public class ImageReferenceFilter extends CadTreeWalker {
    
    private final ReferencedImageIdentifier identifier;
    
    public static ModelTreeNode filterByIdentifier(final ModelTreeNode newAnalysis, final ReferencedImageIdentifier identifier) {
        final ModelTreeNode copy = TreeCopier.copyTree(newAnalysis);
        new ImageReferenceFilter(identifier).walk(copy);
        return copy;
    }
    
    public ImageReferenceFilter(final ReferencedImageIdentifier identifier) {
        this.identifier = identifier;
    } 
    
    @Override 
    protected void afterTraversal(final ModelTreeNode node) {
        new EmptyBranchPruner().walk(node);
    }

    @Override protected boolean visitReference(final LocatedFinding reference) {
        // A matching finding returns true, so its children are still visited.
        if (reference.getLocation().getReferencedImage().equals(identifier)) {
            return true;
        }
        currentNode.removeFromParent();
        return false;
    }

}
