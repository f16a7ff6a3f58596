/*
 * Files step definitions into a tree of CatalogNode objects keyed by Labeled categories and hands
 * back the root as a LayoutNode. Each add call walks or creates the path first, second, third from
 * the root and appends its steps to that third-level node, passing each step through
 * withChestWall. build returns the live root rather than a copy, so later add calls still change a
 * tree already handed out.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepCompatibility;
import com.syrobex.viewer.layout.protocol.mammography.MammographyStepDefinitionBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the step catalog tree: each step is filed under three levels of categories. With chest
 * wall on, the mammography steps that allow it are filed with the chest wall option.
 */
public class LayoutProtocolBuilder {

    private final boolean chestWall;
    /**
     * add only appends steps at the third level, so the root and second-level nodes hold
     * categories but no steps of their own.
     */
    private final CatalogNode root = new CatalogNode();

    public LayoutProtocolBuilder() {
        this(false);
    }

    public LayoutProtocolBuilder(boolean chestWall) {
        this.chestWall = chestWall;
    }

    public void add(Labeled first, Labeled second, Labeled third, StepDefinition... steps) {
        add(first, second, third, Arrays.asList(steps));
    }

    public void add(Labeled first, Labeled second, Labeled third, Collection steps) {
        // childFor reuses an existing child, so two add calls with equal categories append to one
        // node in call order, and duplicate steps are kept.
        CatalogNode node = root.childFor(first).childFor(second).childFor(third);
        for (Iterator it = steps.iterator(); it.hasNext();) {
            node.steps.add(withChestWall((StepDefinition) it.next()));
        }
    }

    public LayoutNode build() {
        return root;
    }

    private StepDefinition withChestWall(StepDefinition step) {
        // The chest wall form is only used when the builder was made with chestWall true and the
        // step allows that option; any other step is filed unchanged.
        if (chestWall && MammographyStepCompatibility.isOptionCompatible(step, StepOption.CHEST_WALL)) {
            return MammographyStepCompatibility.withOption((MammographyStepDefinitionBase) step, StepOption.CHEST_WALL);
        }
        return step;
    }

    private static final class CatalogNode implements LayoutNode {
        /**
         * A LinkedHashMap keeps the categories in the order they were first added, and keys are
         * matched by the equals and hashCode of Labeled.
         */
        private final Map children = new LinkedHashMap();
        private final List steps = new ArrayList();

        CatalogNode childFor(Labeled key) {
            CatalogNode child = (CatalogNode) children.get(key);
            if (child == null) {
                child = new CatalogNode();
                children.put(key, child);
            }
            return child;
        }

        @Override
        public List getKeys() {
            // Fresh lists are returned here and in getValues, so a caller changing them does not
            // change the node.
            return new ArrayList(children.keySet());
        }

        @Override
        public List getValues() {
            return new ArrayList(steps);
        }

        @Override
        public LayoutNode getChild(Labeled key) {
            return (LayoutNode) children.get(key);
        }
    }
}
