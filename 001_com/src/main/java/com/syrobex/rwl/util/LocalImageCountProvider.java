package com.syrobex.rwl.util;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.worklist.workflow.FeatureUnavailableException;

import java.util.Map;
import java.util.Set;

public interface LocalImageCountProvider
{
    /**
     * Sentinel count returned by getImageCount when the number of images cannot be determined.
     */
    public static final int IMAGE_COUNT_ERROR = -1;
	
	/**
	 * Returns a map of WorklistItemId objects and the number of images for the 
	 * corresponding order.
	 * @param orders - the set of orders to count
	 * @return the Map containing the WorklistItemID and image count, or an empty
	 *         map if the number of images cannot be found
	 * @throws FeatureUnavailableException
	 */
	public Map getImageCounts(Set orders) throws FeatureUnavailableException;
	
	/**
	 * Returns number of image objects associated with the given WorklistOrder
	 * @param workflowItem the WorklistOrder to check
	 * @return the number of images, or IMAGE_COUNT_ERROR 
	 * @throws FeatureUnavailableException
	 */
	public Integer getImageCount(WorklistOrder workflowItem) throws FeatureUnavailableException;
}
