/*
 * Holds a protocol sequence with one ProtocolStepModel per definition and tracks which step is
 * current. Selecting a step deselects the previous one, selects the new one and tells every
 * registered StepChangeListener. The selection flags themselves notify each step's own listener.
 * The step list is built once in the constructor and handed out read-only.
 */
package com.syrobex.viewer.layout.protocol.ui;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolSequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProtocolPreviewModel
{
    private final List listeners = new ArrayList();

    private final List stepModels = new ArrayList();

    private LayoutController currentStep;

    private final ProtocolSequence protocol;
    private final List definitions;
    private final String title;

    public ProtocolPreviewModel(ProtocolSequence protocol, List definitions, int currentIndex, String seriesList)
    {
        this.protocol = protocol;
        this.definitions = CollectionUtilities.finalList(definitions);
        title = seriesList;
        
        // Each definition must be an ImageStep, or the cast fails. Step models keep the
        // definitions' order, so step index i matches definition i.
        for (int i = 0; i < this.definitions.size(); i++)
        {
            ImageStep definition = (ImageStep) this.definitions.get(i);
            ProtocolStepModel stepModel = new ProtocolStepModel(definition);
            stepModels.add(stepModel);
        }
        selectStep(currentIndex);
    }
    
    public String getTitle()
    {
        return title;
    }

    public ProtocolSequence getProtocol()
    {
        return protocol;
    }
    
    public List getDefinitions()
    {
        return definitions;
    }
    
    public void selectStep(int index)
    {
        // Index -1 clears the current step; any other index outside the list throws from
        // ArrayList.get.
        if (index == -1)
        {
            setCurrentStep((LayoutController) null);
            return;
        }
        setCurrentStep((LayoutController) stepModels.get(index));
    }

    private void setCurrentStep(LayoutController splitAwareStep)
    {
        // Selecting the step that is already current does nothing and notifies no one.
        if (currentStep == splitAwareStep)
        {
            return;
        }

        if (currentStep != null)
        {
            currentStep.setSelected(false);
        }

        currentStep = splitAwareStep;

        // Listeners hear only about a new non-null step; clearing the selection sends no
        // notification.
        if (currentStep != null)
        {
            currentStep.setSelected(true);
            notifyStepChanged(currentStep);
        }
    }

    public LayoutController getCurrentStep()
    {
        return currentStep;
    }

    public List getStepModels()
    {
        return Collections.unmodifiableList(stepModels);
    }

    public void addListener(StepChangeListener listener)
    {
        listeners.add(listener);
    }

    public int indexOfStep(LayoutController step)
    {
        for (int i = 0; i < stepModels.size(); i++)
        {
            // Steps are matched by identity, not by equals.
            if (stepModels.get(i) == step)
            {
                return i;
            }
        }
        throw new IllegalArgumentException("Can't find step model");
    }

    private void notifyStepChanged(LayoutController step2)
    {
        // The trace calls indexOfStep, which throws if the step is not one of this model's.
        DebugManager.getDefault().printTrace("ProtocolPreviewModel: current step changed to " + indexOfStep(step2));
        // The loop iterates a copy, so a listener can add listeners while being notified without
        // breaking the iteration.
        for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();)
        {
            StepChangeListener listener = (StepChangeListener) iterator.next();
            listener.onStepChanged(step2);
        }
    }

    public boolean hasTitle()
    {
        return title != null;
    }
}
