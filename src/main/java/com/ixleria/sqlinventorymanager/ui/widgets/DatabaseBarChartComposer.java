/*
 * Base for dashboard bar-chart widgets. After composing, drawChart clears the shared chartModel,
 * hides the error label, calls the subclass's loadChartData to fill the model, and hands the model
 * to the wired bar chart. Subclasses redraw by calling drawChart again. A RestException during
 * loading shows a localized error message instead.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.ccl.chart.IxleriaBarChart;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;

import org.zkoss.chart.model.CategoryModel;
import org.zkoss.chart.model.DefaultCategoryModel;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;

public abstract class DatabaseBarChartComposer extends SelectorComposer<Component> {
	private static final String BAR_CHART_WIDTH = "100%";

	private static final long serialVersionUID = 1L;
	
	@Wire protected Div barChartContainerDiv;
	@Wire protected Label errorLabel;
	@Wire protected IxleriaBarChart barChart;

	protected CategoryModel chartModel = new DefaultCategoryModel();
	
	@Override
	public void doAfterCompose(Component component) throws Exception {
		super.doAfterCompose(component);
		
		Double ieVersion = Executions.getCurrent().getBrowser("ie");
		// IE is not supported below versions 9.0 (example 6.0,7.0,8.0).
		if(ieVersion != null && ieVersion < 9.0) {
			// Detaching removes the component from the page, and returning here skips drawing the
			// chart.
			component.detach();
			return;				
		}

		drawChart();
	}

	protected void drawChart() {
		try {
			chartModel.clear();
			errorLabel.setVisible(false);
			loadChartData();
			// When no categories were loaded, invalidate and setModel are skipped.
			if(chartModel == null || chartModel.getKeys().isEmpty()){
				return;
			}

			barChart.invalidate();
			barChart.setHflex("1");
			barChart.setModel(chartModel);

		} catch (RestException x) {
			errorLabel.setValue(ELFunctions.getMessage("Messages.error_occurred_loading_chart"));
			errorLabel.setVisible(true);
		}
	}
	
	/**
	 * Returns the "fully qualified" database name: the database name followed by the instance name in parentheses.
	 * @param instanceName - the Instance Name
	 * @param databaseName - the Database Name
	 * @return - the fully qualified database name
	 */
	public static String getFormattedFullyQualifiedDatabaseName(String instanceName, String databaseName) {
		// Example: instance SQL01 and database Sales give Sales (SQL01).
		return databaseName + " " + "(" + instanceName + ")";
	}

	protected abstract void loadChartData() throws RestException;
}
