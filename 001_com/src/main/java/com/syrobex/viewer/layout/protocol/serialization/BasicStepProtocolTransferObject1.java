/*
 * Converts an ImageStep to a transfer form and back. The constructor copies the step's id as a
 * string, its built-in flag, its items, its views as option names, its view mappings and its
 * priority. readResolve parses the id, maps each name back through StepOption.lookup and passes
 * everything to the ImageStep constructor. Options go into a HashSet on read, so duplicate names
 * collapse into one option and their order is not kept.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.StepOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BasicStepProtocolTransferObject1 {
    private String mUniqueId;
    private boolean mReadOnly;
    private List mMonitorLayouts = new ArrayList();
    private List mStepOptions = new ArrayList();
    private Map mBackupViews = new HashMap();
    private int mLogicalStepIndex;

    public BasicStepProtocolTransferObject1() {
    }

    public BasicStepProtocolTransferObject1(ImageStep imageStep) {
        mUniqueId = imageStep.getUuid().toString();
        mReadOnly = imageStep.isBuiltIn();
        mMonitorLayouts.addAll(imageStep.getItems());
        mStepOptions.addAll(StepOption.getNames(imageStep.getViews()));
        Map backupViews = imageStep.getViewMappings();
        for (ProtocolItem2 customView : (Set<ProtocolItem2>)backupViews.keySet()) {
            // Each mapping's value collection is copied into a new ArrayList, so the stored lists
            // are separate list objects from the step's own collections.
            mBackupViews.put(customView, new ArrayList<ProtocolItem2>((Collection<? extends ProtocolItem2>)backupViews.get(customView)));
        }
        mLogicalStepIndex = imageStep.getPriority();
    }

    public ImageStep readResolve() {
        Collection<StepOption> stepOptions = getOptions(mStepOptions);
        return new ImageStep(UUID.fromString(mUniqueId), mReadOnly, mMonitorLayouts, new HashSet<StepOption>(stepOptions), mBackupViews, mLogicalStepIndex);
    }

    private static Collection<StepOption> getOptions(Collection<String> strings) {
        List<StepOption> options = new ArrayList<StepOption>();
        for (String name : strings) {
            options.add(StepOption.lookup(name));
        }
        return options;
    }
}
