/*
 * Turns a parsed ImageCadResult into a ModelTreeNode hierarchy. A root holding the string
 * "RootNode" gets one child for each RenderedFindings. Each of those lists its located findings
 * first and its composite features after, and each composite lists its own findings. Calcification
 * clusters nest their individual calcifications beneath them through recursion in
 * buildFindingNode. Every node wraps the model object itself as its user object, so the tree
 * shares the model and does not copy it.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.Iterator;
import java.util.List;

public class MammoCadTreeBuilder
{
    /**
     * The class has no state and buildTree is static, so no instance is needed to use it.
     */
    public MammoCadTreeBuilder()
    {
    }

    public static ModelTreeNode buildTree(final com.syrobex.viewer.mammocad.model.ImageCadResult imageCadResult)
    {
        final ModelTreeNode rootNode = new ModelTreeNode("RootNode");
        
        final List renderedFindings = imageCadResult.getRenderedFindings();
        for (Iterator iterator = renderedFindings.iterator(); iterator.hasNext();)
        {
            rootNode.addChild(buildImpressionNode((com.syrobex.viewer.mammocad.model.RenderedFindings) iterator.next()));
        }
        
        return rootNode;
    }

    /**
     * builds a 'RenderedFinding' node
     */
    private static ModelTreeNode buildImpressionNode(final com.syrobex.viewer.mammocad.model.RenderedFindings renderedFindings)
    {
        final ModelTreeNode impressionNode = new ModelTreeNode(renderedFindings);

        final List findings = renderedFindings.getFindings();
        for (Iterator iterator = findings.iterator(); iterator.hasNext();)
        {
            impressionNode.addChild(buildFindingNode((com.syrobex.viewer.mammocad.model.LocatedFinding) iterator.next()));
        }

        final List compositeFeatures = renderedFindings.getCompositeFeatures();
        for (Iterator iterator = compositeFeatures.iterator(); iterator.hasNext();)
        {
            impressionNode.addChild(buildCompositeNode((com.syrobex.viewer.mammocad.model.CadResult) iterator.next()));
        }

        return impressionNode;
    }

    /**
     * builds a 'Located Finding' node
     */
    private static ModelTreeNode buildFindingNode(final com.syrobex.viewer.mammocad.model.LocatedFinding locatedFinding)
    {
        final ModelTreeNode node = new ModelTreeNode(locatedFinding);
        // An identity comparison with the CodeSequences constant decides whether the node gets
        // children; every other finding becomes a leaf.
        if (locatedFinding.getCodeSequence() == CodeSequences.CalcificationCluster)
        {
            // Iterate the individual calcifications inside the cluster
            for (final Iterator iterator = ((com.syrobex.viewer.mammocad.model.CalcificationClusterFinding) locatedFinding).getDetails().iterator(); iterator
                    .hasNext();)
            {
                // Each item of getDetails is cast to LocatedFinding and built recursively, so it
                // becomes a leaf unless it is a cluster itself.
                node.addChild(buildFindingNode((com.syrobex.viewer.mammocad.model.LocatedFinding) iterator
                        .next()));
            }
        }

        return node;
    }

    /**
     * builds a 'CadResult' node
     */
    private static ModelTreeNode buildCompositeNode(final com.syrobex.viewer.mammocad.model.CadResult cadResult)
    {
        // The composite's own node wraps the CadResult, and its findings become its children in
        // list order.
        final ModelTreeNode node = new ModelTreeNode(cadResult);

        final List findings = cadResult.getFindings();
        for (Iterator iterator = findings.iterator(); iterator.hasNext();)
        {
            node.addChild(buildFindingNode((com.syrobex.viewer.mammocad.model.LocatedFinding) iterator.next()));
        }

        return node;
    }

}
