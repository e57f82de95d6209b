/*
 * Lists the report kinds, each with a numeric code and a display label. toString returns the
 * label, so CHART_REPORT prints as "CHART REPORT".
 */
package com.ixleria.sqlinventorymanager.server.web;

public enum ReportType {
	HISTORIC_ALERTS_REPORT(1, "HISTORIC ALERTS REPORT"), INSTANCES_REPORT(2, "INSTANCES REPORT"), CHART_REPORT(3, "CHART REPORT");

	ReportType(final int instanceType, final String strInstanceType) {
		this.reportType = instanceType;
		this.strReportType = strInstanceType;
	}

	@Override
	public String toString() {
		return strReportType;
	}

	private int reportType;

	private String strReportType;
}
