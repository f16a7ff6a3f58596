/*
 * A protocol sequence seen as a layout item: its source definition, name, description, study match
 * criteria, and primary and secondary step lists.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.LayoutItem;

import java.util.List;

public interface ProtocolSequence extends LayoutItem
{
	ProtocolDefinition getDefinition();
	String getName();
	String getDescription();
	StudyMatchCriteria getStudyMatchCriteria();
	List getPrimarySteps();
	List getSecondarySteps();
}
