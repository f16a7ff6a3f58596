/*
 * Holds patient records as tabs in a JTabbedPane that can also contain other tabs, inserting new
 * record tabs just after the last non-record tab. When the user selects or removes a record tab, a
 * registered listener is told. While showPatientRecord or removePatientRecord runs,
 * mDoNotFireEvent is set, which suppresses those notifications and lets showPatientRecord detect a
 * call made from inside itself. Each record tab gets a PatientRecordTabHeader, and
 * highlightPatientRecord marks one record tab at a time while suspendAll clears them all.
 */
package com.syrobex.rwl.workflow.patientrecord;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.tab.CloseableTabHeader;
import com.syrobex.lib.logging.DebugManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabbedPatientRecordContainer implements PatientRecordContainer {

    JTabbedPane mTabbedPane;
    TabbedPatientRecordContainerListener mRecordContainerListener;
    /**
     * True only while this class changes the pane itself; both pane listeners return early while
     * it is set.
     */
    boolean mDoNotFireEvent;

    public TabbedPatientRecordContainer(final JTabbedPane aTabbedPane) {
        mTabbedPane = aTabbedPane;
        mTabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent aEvent) {
                if (mDoNotFireEvent) {
                    return;
                }
                if (mRecordContainerListener == null) {
                    return;
                }

                final Component selectedComponent = mTabbedPane.getSelectedComponent();
                // Covers non-record tabs and no selection at all, since a null component fails the
                // instanceof check.
                if (!(selectedComponent instanceof PatientRecordComponent)) {
                    return;
                }

                final PatientRecord patientRecord = ((PatientRecordComponent)selectedComponent).getPatientRecord();
                DebugManager.getDefault().printTrace("Patient record tab selected: " + patientRecord.getAssociatedUniversalItemId());
                mRecordContainerListener.tabSelected(patientRecord);
            }
        });

        mTabbedPane.addContainerListener(new ContainerAdapter() {
            @Override
            public void componentRemoved(final ContainerEvent aEvent) {
                if (mDoNotFireEvent) {
                    return;
                }

                // Reached for removals not made through removePatientRecord, because that method
                // sets the flag first.
                final Component removedComponent = aEvent.getChild();
                if (!(removedComponent instanceof PatientRecordComponent)) {
                    return;
                }
                if (mRecordContainerListener != null) {
                    mRecordContainerListener.tabRemoved(((PatientRecordComponent)removedComponent).getPatientRecord());
                }
            }
        });
    }

    @Override
    public void removePatientRecord(final PatientRecord aRecordPanelContext) {
        // Setting the flag keeps the componentRemoved handler from calling tabRemoved for a
        // removal this container asked for itself.
        mDoNotFireEvent = true;
        mTabbedPane.remove(aRecordPanelContext.getComponent());
        mDoNotFireEvent = false;

        DebugManager.getDefault().printTrace("Patient record tab removed: " + aRecordPanelContext.getAssociatedUniversalItemId());
        printOpenedTabs();
    }

    @Override
    public void showPatientRecord(final PatientRecord aRecordPanelContext) {
        // The flag is already set only when this method is re-entered, for example from
        // patientRecordActivated or a pane listener during an earlier call, and that case is
        // rejected.
        if (mDoNotFireEvent) {
            throw new IllegalStateException("Recursive call to showPanel() detected. Are you calling viewOrder from "
                + //$NON-NLS-1$
                "within a viewOrder call?"); //$NON-NLS-1$
        }

        mDoNotFireEvent = true;

        // A record already in a tab is only reselected and activated, with no new tab or header.
        if (mTabbedPane.indexOfComponent(aRecordPanelContext.getComponent()) == -1) {
            final int insertionIndex = getPatientRecordPanelInsertionIndex();
            // The tab title is a placeholder, because the custom tab component set just below is
            // what the pane displays.
            mTabbedPane.insertTab("temporary", null, aRecordPanelContext.getComponent(), null, insertionIndex); //$NON-NLS-1$
            final PatientRecordTabHeader tabHeader =
                new PatientRecordTabHeader(aRecordPanelContext.getComponent(), aRecordPanelContext.getInitialTabName(), null);
            mTabbedPane.setTabComponentAt(mTabbedPane.indexOfComponent(aRecordPanelContext.getComponent()), tabHeader);

            DebugManager.getDefault().printTrace("Patient record tab created: " + aRecordPanelContext.getAssociatedUniversalItemId());
            printOpenedTabs();

            // Makes the window that holds the pane visible if it is hidden, so that opening a
            // record shows it.
            final Window owner = SwingUtilities.getWindowAncestor(mTabbedPane);
            if (owner != null && !owner.isVisible()) {
                owner.setVisible(true);
            }
        }

        // The selection happens with the flag set, so tabSelected is not fired;
        // patientRecordActivated is called directly instead.
        mTabbedPane.setSelectedComponent(aRecordPanelContext.getComponent());

        aRecordPanelContext.patientRecordActivated();

        mDoNotFireEvent = false;
    }

    /**
     * Returns the index just after the last non-record tab. For tabs [Worklist, RecA, Search,
     * RecB], Search at index 2 is the last non-record tab, so the result is 3; an empty pane gives
     * 0.
     */
    private int getPatientRecordPanelInsertionIndex() {
        if (mTabbedPane.getTabCount() == 0) {
            return 0;
        }
        int insertionIndex = 0;
        for (int i = 0; i < mTabbedPane.getTabCount(); ++i) {
            final Component tabContent = mTabbedPane.getComponentAt(i);
            if (!(tabContent instanceof PatientRecordComponent)) {
                insertionIndex = i;
            }
        }
        return insertionIndex + 1;
    }

    public void setTabbedPatientRecordContainerListener(final TabbedPatientRecordContainerListener aRecordContainerListener) {
        mRecordContainerListener = aRecordContainerListener;
    }

    @Override
    public List confirmClosing(final UniversalWorkflowItemId aUid) {
        // Needs a listener to have been set, since the call goes straight to it.
        return mRecordContainerListener.confirmClosing(aUid);
    }

    @Override
    public void highlightPatientRecord(final PatientRecord aPatientRecord) {
        final int recordPanelPosition = mTabbedPane.indexOfComponent(aPatientRecord.getComponent());
        // A record with no tab leaves every highlight as it is.
        if (recordPanelPosition == -1) {
            return;
        }
        for (int i = 0; i < mTabbedPane.getTabCount(); ++i) {
            if (!(mTabbedPane.getComponentAt(i) instanceof PatientRecordComponent)) {
                continue;
            }

            // The cast relies on each record tab having a CloseableTabHeader component, as
            // showPatientRecord installs one.
            final CloseableTabHeader tabHeader = (CloseableTabHeader)mTabbedPane.getTabComponentAt(i);
            // Exactly the target record tab is highlighted and every other record tab is cleared.
            tabHeader.setHighlighted(i == recordPanelPosition);
            tabHeader.revalidate();
        }
    }

    @Override
    public void suspendAll() {
        for (int i = 0; i < mTabbedPane.getTabCount(); ++i) {
            if (!(mTabbedPane.getComponentAt(i) instanceof PatientRecordComponent)) {
                continue;
            }

            final CloseableTabHeader tabHeader = (CloseableTabHeader)mTabbedPane.getTabComponentAt(i);
            // Clears the highlight on every record tab and leaves non-record tabs alone.
            tabHeader.setHighlighted(false);
            tabHeader.revalidate();
        }
    }

    @Override
    public int getNumberOfOpenPatientRecords() {
        // Counts only tabs whose content is a PatientRecordComponent.
        return getAllPatientRecordIds().size();
    }

    private void printOpenedTabs() {
        // Must run on the event dispatch thread, because it reads the Swing pane.
        EventQueueUtilities.ensureEventDispatcherThread();
        final List openedPatientRecordIds = getAllPatientRecordIds();
        // Prints, for example, "Number of patient record tabs opened: 2 -> [idA, idB]", and no
        // list when the count is 0.
        DebugManager.getDefault().printTrace("Number of patient record tabs opened: " + openedPatientRecordIds.size()
            + (openedPatientRecordIds.isEmpty() ? "" : " -> " + openedPatientRecordIds)); //$NON-NLS-1$
    }

    /**
     * Builds the item ids in tab order, skipping non-record tabs.
     */
    private List getAllPatientRecordIds() {
        final List currentOpenedPatientRecords = new ArrayList();
        for (int i = 0; i < mTabbedPane.getTabCount(); ++i) {
            final Component tabComponent = mTabbedPane.getComponentAt(i);
            if (tabComponent instanceof PatientRecordComponent) {
                final UniversalWorkflowItemId universalItemId =
                    ((PatientRecordComponent)tabComponent).getPatientRecord().getAssociatedUniversalItemId();
                currentOpenedPatientRecords.add(universalItemId);
            }
        }
        return currentOpenedPatientRecords;
    }

    /**
     * Receives tab removals and selections made by the user, and answers confirmClosing requests
     * on the container's behalf.
     */
    public interface TabbedPatientRecordContainerListener {
        void tabRemoved(PatientRecord aRecordPanel);

        void tabSelected(PatientRecord aRecordPanel);

        List confirmClosing(final UniversalWorkflowItemId aAssociatedUniversalItemId);
    }
}
