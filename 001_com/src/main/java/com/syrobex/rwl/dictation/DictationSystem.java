package com.syrobex.rwl.dictation;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.worklist.workflow.WorkflowDictationSystem;

import java.awt.Component;
import java.util.Map;

/**
 * This DictationSystem interface defines the methods every class implementing the DictationSystem should implement.
 * Any system that needs to be integrated with the Audio panels should implement the following methods.
 *
 */
public interface DictationSystem extends AudioPanelProvider, WorkflowDictationSystem {
	/**
	 * @return {@link DictationSystemFactory.DictationSystemEnum} of the dictation system.
	 */
	public DictationSystemFactory.DictationSystemEnum getDictationSystemType();

	/**
	 * Initialization routine for the dictation system.
	 */
	public void initialize();

	/**
	 * @return Returns the number of open dictations within the dictation system.
	 */
	public int getNumberOfOpenDictations();

	/**
	 * @return Returns the pending dictations.
	 */
	public Map getPendingItems();

	/**
	 * Routine to be called to ensure thread-safety on closing down dictation system.
	 */
	public void threadSafeCloseDictationSystem();

	/**
	 * Method to destroy/close down the dictation system.
	 */
	public void closeDictationSystem();

	/**
	 * Creates the order linker for this system. Its preferences sit under the given parent node,
	 * and its UI sits in the given container.
	 */
	public OrderLinker createOrderLinker(final PreferenceNodeInterface parentPreferenceNode,
			final Component orderLinkingContainer);

	/**
	 * Flag the dictation system as one that supports order linking.
	 */
	public void flagOrderLinkingEnabled();
}
