/*
 * Callback a report panel invokes to export its report, given a parent component.
 */
package com.syrobex.rwl.report;

import DrariNix.Export.BasicReportInformation;

import java.awt.Component;

public interface ExportReportCommand
{
   void fireExportReport(BasicReportInformation inInfo, Component inParent);
}
