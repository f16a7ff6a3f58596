/*
 * Groups step views under an optional step definition and sorts groups by an integer order. Label,
 * selectability and the special flag all come from the DefinitionAccessor applied to the
 * definition. A group without a definition is labelled "Other Images". Steps are appended in call
 * order and read back by position.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

import java.util.ArrayList;
import java.util.List;

class ProtocolStepGroup implements Comparable {
    private final List steps;
    private final DefinitionAccessor resolver;
    private final int order;
    private final int index;
    private final StepDefinition definition;

    private ProtocolStepGroup(int groupIndex, int size, StepDefinition definition_, DefinitionAccessor resolver_) {
        steps = new ArrayList();
        order = groupIndex;
        definition = definition_;
        resolver = resolver_;
        // index holds the size argument, which is either the definition's size or the explicit
        // index given to the third constructor.
        index = size;
    }

    private ProtocolStepGroup(int index, StepDefinition definition, DefinitionAccessor resolver) {
        this(index, definition.getSize(), definition, resolver);
    }

    private ProtocolStepGroup(int order, int index, DefinitionAccessor resolver) {
        this(order, index, null, resolver);
    }

    public StepView getStep(int i) {
        return (StepView) steps.get(i);
    }

    public int getStepCount() {
        return steps.size();
    }

    public void addStep(StepView step) {
        steps.add(step);
    }

    public boolean isSelectable() {
        // The definition is passed through even when it is null; how null is treated is up to the
        // accessor.
        return resolver.isDefault(definition);
    }

    public int getOrder() {
        return order;
    }

    public String getLabel() {
        if (definition == null) {
            return "Other Images";
        }
        return resolver.getLabel(definition);
    }

    public boolean isSpecial() {
        return resolver.isSupported(definition);
    }

    public int getIndex() {
        return index;
    }

    public int compareOrder(ProtocolStepGroup step) {
        // Subtraction gives ascending order; for example, orders 2 and 5 give -3, so the group
        // with order 2 sorts first.
        return order - step.getOrder();
    }

    @Override
    public int compareTo(Object obj) {
        return compareOrder((ProtocolStepGroup) obj);
    }

}
