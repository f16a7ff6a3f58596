/*
 * Answers a MatchConverterLookup's questions about user name, order status codes, study date
 * property name and remote image count support from four final fields set at construction. The
 * values come either straight from the caller or, in the second constructor, from a
 * WorklistDataService and its site configuration. Apart from the order status configuration, which
 * is kept by reference and consulted on each call, later changes in the service are not reflected.
 */
package com.syrobex.rwl.todo.filtering;

import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;

public class WorklistDataServiceMatchConverterLookup implements MatchConverterLookup {

	private final String mUserName;
	private final String mStudyDateSourceDatePropertyName;
	private final Hl7OrderStatusConfig mOrderStatusConfig;
	private final boolean mOrderRemoteImageCountPropertySupported;

	/**
	 * Lets callers supply all four values directly, without a data service.
	 */
	public WorklistDataServiceMatchConverterLookup(
		String studyDateSourceDatePropertyName,
		Hl7OrderStatusConfig orderStatusConfig,
		String userName,
		boolean orderRemoteImageCountPropertySupported
	) {
		mStudyDateSourceDatePropertyName = studyDateSourceDatePropertyName;
		mOrderStatusConfig = orderStatusConfig;
		mUserName = userName;
		mOrderRemoteImageCountPropertySupported = orderRemoteImageCountPropertySupported;
	}

	public WorklistDataServiceMatchConverterLookup(WorklistDataService worklistDataService) {
		SiteConfiguration siteConfiguration = worklistDataService.getSiteConfiguration();
		// Name of the date property of the configured study date source, read once here.
		mStudyDateSourceDatePropertyName = siteConfiguration.getStudyDateSource().getDateProperty().getName();
		mOrderStatusConfig = siteConfiguration.getOrderStatusConfig();
		mUserName = worklistDataService.getUser().getUsername();
		mOrderRemoteImageCountPropertySupported = extractOrderRemoteImageCountSupported(worklistDataService);
	}

	private static boolean extractOrderRemoteImageCountSupported(WorklistDataService worklistDataService) {
		// The flag is the boolean stored under the key "OrderRemoteImageCount supported" in the
		// service's properties, as read by WorklistOrderUtils.getBooleanProperty.
		return WorklistOrderUtils.getBooleanProperty("OrderRemoteImageCount supported",
			WorklistOrderUtils.getServiceProperties(worklistDataService));
	}

	@Override
	public String getUsername() {
		return mUserName;
	}

	@Override
	public String getOrderStatus(String orderStatusCode) {
		// Maps the given status code through the site's order status configuration each time it is
		// called.
		return mOrderStatusConfig.getCode(orderStatusCode);
	}

	@Override
	public String getStudyDatePropertyName() {
		return mStudyDateSourceDatePropertyName;
	}

	@Override
	public boolean isOrderRemoteImageCountPropertySupported() {
		return mOrderRemoteImageCountPropertySupported;
	}
}
