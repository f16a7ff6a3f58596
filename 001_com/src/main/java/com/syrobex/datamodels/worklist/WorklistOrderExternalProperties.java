/*
 * Declares four more order keys as OrderProperty instances, which the package-private constructor
 * allows only here in the same package; WorklistOrder.replicate copies each of them.
 */
package com.syrobex.datamodels.worklist;

public class WorklistOrderExternalProperties {
	// These properties are defined outside of the WorklistOrder class
	public static final WorklistOrder.OrderProperty AssignedLocation = new WorklistOrder.OrderProperty(String.class, "AssignedLocation", "Assigned Location");
	public static final WorklistOrder.OrderProperty SuggestedLocation = new WorklistOrder.OrderProperty(String.class, "SuggestedLocation", "Suggested Location");
	public static final WorklistOrder.OrderProperty SuggestedAssigneeId = new WorklistOrder.OrderProperty(String.class, "SuggestedAssigneeId", "Suggested Assignee ID");
	/**
	 * Holds Integer values, while the other three hold String.
	 */
	public static final WorklistOrder.OrderProperty AssignmentCount = new WorklistOrder.OrderProperty(Integer.class, "AssignmentCount", "Assignment Count");
}
