package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.ccl.IxleriaStandardContainer;
import com.ixleria.ccl.chart.IxleriaBarChart;

import java.util.HashMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Div;
import org.zkoss.zul.Window;

/**
 * Composer for the modal that shows the explorer's bar chart at full width.
 */
public class barChartDialogExplorer extends SelectorComposer<Window>{
	@Wire
	protected IxleriaBarChart barchartFullWidth;
	@Wire	
	protected Div barchartFullWidthDiv;
	 @Wire
	 private Window stConatinerMainModal;
		@Wire
		private IxleriaStandardContainer stContainerStandAloneDemo;
	 protected HashMap<String, Object> args;


	@Override
	public void doAfterCompose(Window comp) throws Exception {
		// The height allows 30 pixels per explorerView.height unit and is applied only above 400.
		// For example, 20 gives 600 and is set, while 10 gives 300 and the default height stays.
		ExplorerView explorerView = (ExplorerView) Executions.getCurrent().getArg().get("explorerView");
		int height=explorerView.height* 30;
		super.doAfterCompose(comp);	
		
		// The chart model is read from the ExplorerView that opened this dialog.
		barchartFullWidth.setModel(explorerView.barChartForDialog);		
		barchartFullWidth.setHflex("1");
		args = (HashMap<String, Object>) Executions.getCurrent().getArg();
		// The title comes from the "currentViewText" argument. The cast requires that value to be
		// a String, and the argument map must be a HashMap.
		stContainerStandAloneDemo.setTitle((String)args.get("currentViewText"));
		if(height>400)
			barchartFullWidth.setHeight(height);			
		
	}
	
	
	/**
	 * Maximizing in this dialog closes the modal.
	 */
	@Listen("onMaximize = #stContainerStandAloneDemo")
	public void onCloseModal() {
		stConatinerMainModal.detach();
	}
	@Listen("onRemoveWidget = #stContainerStandAloneDemo")
	public void onRemoveWidget() {
		// Asks the page to remove the bar-chart widget before the modal is closed.
		Clients.evalJavaScript(
				"removeWidge('removeWidgetBarChart')");		
		stConatinerMainModal.detach();
	}
	
}
