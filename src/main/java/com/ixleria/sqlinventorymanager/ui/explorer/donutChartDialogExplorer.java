/*
 * Shows a larger donut chart in a modal dialog, built from the pie model and formats of the
 * ExplorerView passed as the explorerView argument. All setup happens once in doAfterCompose. Both
 * listeners on the container close the dialog, and the remove action first calls a page script.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.ccl.IxleriaStandardContainer;
import com.ixleria.ccl.chart.IxleriaDonutChart;

import java.util.HashMap;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Window;

public class donutChartDialogExplorer extends SelectorComposer<Window> {
	protected static final Logger logger = LoggerFactory.getLogger(donutChartDialogExplorer.class);
	@Wire	
	protected IxleriaDonutChart pieChartFullWidth;
	 @Wire
	 private Window stConatinerMainModal;
		@Wire
		private IxleriaStandardContainer stContainerStandAloneDemo;
	 protected HashMap<String, Object> args;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		// The chart height is 30 pixels per explorerView.height unit and is applied only above
		// 400. For example, 14 gives 420, which is set, while 13 gives 390, which leaves the
		// default height.
		ExplorerView explorerView = (ExplorerView) Executions.getCurrent().getArg().get("explorerView");
		int height=explorerView.height *  30;
		super.doAfterCompose(comp);
		
		
	
		// Tooltip and centre-label formats come from the ExplorerView that opened this dialog.
		pieChartFullWidth.setPointFormat(explorerView.valueTooltipFormatForPieChartDialog);
		pieChartFullWidth.setSubtitleFormat(explorerView.donutChartCenterLabelFormatForPieChartDialog);		
		// Clears the current plot series before createDonutChart draws the explorer's pie model.
		pieChartFullWidth.getPlotData().getSeries().remove();
		pieChartFullWidth.createDonutChart(explorerView.piemodelForPieChartDialog);				
		pieChartFullWidth.setHflex("1");
		// The same argument map must also carry currentViewText, which becomes the container
		// title.
		args = (HashMap<String, Object>) Executions.getCurrent().getArg();
		stContainerStandAloneDemo.setTitle((String)args.get("currentViewText"));
		if(height>400)
			pieChartFullWidth.setHeight(height);		
		Clients.evalJavaScript(
				"checkError()");	
	}

			
	/**
	 * The container's maximize control closes this dialog instead of enlarging it.
	 */
	@Listen("onMaximize = #stContainerStandAloneDemo")
	public void onCloseModal() {
		stConatinerMainModal.detach();
	}
	@Listen("onRemoveWidget = #stContainerStandAloneDemo")
	public void onRemoveWidget() {
		// Calls a page script with a widget identifier, then closes the dialog.
		Clients.evalJavaScript(
				"removeWidge('removeWidgetDonutChar')");		
		stConatinerMainModal.detach();
	}

}
