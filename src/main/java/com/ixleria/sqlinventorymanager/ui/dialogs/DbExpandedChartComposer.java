/*
 * Draws one of four database bar charts in an expanded modal window: databases by size, by
 * activity, or either of these for one instance. The text of a hidden label selects which one.
 * loadChartData fetches the matching list, adds one bar per database to the inherited chart model
 * and stretches the chart for long lists. The constructor subscribes to an application-wide
 * dashboard refresh queue so that the chart redraws while the dialog is open. Both closing
 * handlers unsubscribe before they detach the window. The widths and heights of the bars follow
 * the container's size events.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaStandardContainer;
import com.ixleria.ccl.chart.IxleriaBarChart;
import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.ui.widgets.DatabaseBarChartComposer;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.AfterSizeEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

/**
 * The view model for the expanded database bar chart dialog.
 *
 */
public class DbExpandedChartComposer extends DatabaseBarChartComposer {


	/**
	 * Field initializers, including the two argument reads, run before this body, right after the
	 * superclass constructor.
	 */
	public DbExpandedChartComposer() {
		//Dashboard in-line event called to refresh dashboard
		final EventQueue<Event> q = EventQueues.lookup("dashboard-instance-refresh-event-queue", EventQueues.APPLICATION, true);
		if (q != null) {
			refreshQueue = q;
			refreshListener = new EventListener<Event>() {
				@Override
				public void onEvent(Event arg) throws Exception {
					// Events that carry data are ignored, and only events with null data trigger a
					// redraw.
					if (arg.getData() != null) {
						return;
					}
					DbExpandedChartComposer.this.drawChart();
				}

			};
			q.subscribe(refreshListener);
		}

	}  
	/**
	 * Number of bars added in the latest load.
	 */
	public int height;
	/**
	 * Both instance ids are read from the dialog's creation argument when this object is built. A
	 * value that is not an Integer fails the cast with a ClassCastException.
	 */
	public Integer instanceDbBySizeExpand = (Integer) Executions.getCurrent().getArg().get("instanceDbBySizeExpandParameter");
	public Integer instanceDbByActivityExpand = (Integer) Executions.getCurrent().getArg().get("instanceDbByActivityExpandParameter");
	@Wire
	protected Label dbBySizeBarChart;

	@Wire
	private Window stConatinerMainModal;

	@Wire
	protected IxleriaBarChart barChart;

	@Wire
	private IxleriaStandardContainer stContainerStandAloneDemo;

	private static final long serialVersionUID = 1L;

	private transient EventQueue<Event> refreshQueue;

	private transient EventListener<Event> refreshListener;

	/**
	 * Setting the listener to null makes a second call do nothing, so both close paths can call
	 * this safely.
	 */
	private void unsubscribeRefresh() {
		if (refreshQueue != null && refreshListener != null) {
			refreshQueue.unsubscribe(refreshListener);
			refreshListener = null;
		}
	}
	/**
	 * The chart is given 30 pixels per bar only when that exceeds 600. For example, 25 bars set
	 * 750 pixels, while 20 bars give 600 and leave the height as it was.
	 */
	protected void setHeight(int height){
		height = height * 30;
		if(height>600){
			this.barChart.setHeight(height);
		}
	}  


	@Override
	protected void loadChartData() throws RestException {
		// The counter is reset so that a refresh does not add to the count from the previous draw.
		height = 0;
		// The label's text chooses the chart. Any text other than the four known values loads
		// nothing.
		if (dbBySizeBarChart.getValue().equals("dbBySizeBarChart")){
			List<Database> databases = DatabaseFacade.getDatabasesBySizeForDialog();
			// A null list from the facade counts as empty, giving no bars and no height change.
			List<Database> list = databases == null ? new ArrayList<Database>() : databases;

			for (com.ixleria.sqlinventorymanager.facade.Database db : list) {

				height=height + 1;
				// In dashboard-wide charts the bar label combines instance and database name,
				// because names may repeat across instances.
				chartModel.setValue("MB", getFormattedFullyQualifiedDatabaseName(db.getInstanceName(), db.getName()),  db.getSizeMB());
			}
			setHeight(height);
		} else if (dbBySizeBarChart.getValue().equals("dbByActivityBarChart")){

			List<Database> databases = DatabaseFacade.getDatabasesByActivityForDialog();
			List<Database> list = databases == null ? new ArrayList<Database>() : databases;

			for (Database db : list) {

				height=height + 1;
				chartModel.setValue("Transactions/sec", getFormattedFullyQualifiedDatabaseName(db.getInstanceName(), db.getName()), (double) db.getTransactionsPerSec());
			}
			setHeight(height);
		} else if (dbBySizeBarChart.getValue().equals("instanceDbBySizeBarChart")){

			// The instance id is read from the dialog's arguments when this object is built. If it
			// is null, no data is loaded.
			if (instanceDbBySizeExpand != null){
				List<Database> databases = DatabaseFacade.getDatabasesBySizeWithInstanceIdForDialog(instanceDbBySizeExpand);
				List<Database> list = databases == null ? new ArrayList<Database>() : databases;

				for (Database db : list) {

					height=height + 1;

					// An instance chart shows only the database name, since every bar belongs to
					// the same instance.
					chartModel.setValue("MB", db.getName(),  db.getSizeMB());
				}
				setHeight(height);

			}

		} else if (dbBySizeBarChart.getValue().equals("instanceDbByActivityBarChart")){
			if (instanceDbByActivityExpand != null){
				List<Database> databases = DatabaseFacade.getDatabasesByActivityWithInstanceIdForDialog(instanceDbByActivityExpand);
				List<Database> list = databases == null ? new ArrayList<Database>() : databases;

				for (com.ixleria.sqlinventorymanager.facade.Database db : list) {
					height=height + 1;
					chartModel.setValue("Transactions/sec", db.getName(), (double) db.getTransactionsPerSec());
				}
				setHeight(height);
			}
		}

	}


	/**
	 * Maximizing the container is the action that closes this expanded view.
	 */
	@Listen("onMaximize = #stContainerStandAloneDemo")
	public void onCloseModal() {

		unsubscribeRefresh();
		stConatinerMainModal.detach();
	}

	/**
	 * Tells the page's client script which widget to remove, choosing it by the chart mode, and
	 * then closes the modal.
	 */
	@Listen("onRemoveWidget = #stContainerStandAloneDemo")
	public void onRemoveWidget() {
		if (dbBySizeBarChart.getValue().equals("dbBySizeBarChart")){
			Clients.evalJavaScript("removeWidgeDashboard('removeWidgetSizeBarChart')");
		} else if (dbBySizeBarChart.getValue().equals("dbByActivityBarChart")){
			Clients.evalJavaScript("removeWidgeDashboard('removeWidgetActivityBarChart')");
		} else if (dbBySizeBarChart.getValue().equals("instanceDbBySizeBarChart")){
			Clients.evalJavaScript("removeWidgeDetails('removeWidgetSizeBarChartDetails')");
		} else if (dbBySizeBarChart.getValue().equals("instanceDbByActivityBarChart")){
			Clients.evalJavaScript("removeWidgeDetails('removeWidgetActivityBarChartDetails')");
		}

		unsubscribeRefresh();
		stConatinerMainModal.detach();
	}

	@Listen("onAfterSize = #stContainerStandAloneDemo")
	public void autoHeightCalendarContainer(AfterSizeEvent event) {
		int containerWidth = event.getWidth();
		// Leaves a 20-pixel margin inside the container; a 500-pixel container gives a 480-pixel
		// chart.
		barChart.setWidth(containerWidth - 20);
	}



}
