/*
 * Draws the five largest databases in megabytes. It follows the same path as the activity chart:
 * the dashboard refresh queue triggers drawChart on events that carry no data, and maximizing
 * opens a larger dialog.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;

import java.util.ArrayList;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zul.Window;

public class DbBySizeBarChartComposer extends DatabaseBarChartComposer{
	
	private static final long serialVersionUID = 1L;

	public DbBySizeBarChartComposer() {
		EventQueue<Event> q = EventQueues.lookup("dashboard-instance-refresh-event-queue", "application", true);
		if(q != null) {
			q.subscribe(new EventListener<Event>() {
				public void onEvent(Event arg) throws Exception {
					// only events without data redraw the chart
					if(arg.getData() != null) {
						return;
					}
					drawChart();
				}
			});
		}
	}

	@Override
	protected void loadChartData() throws RestException {
		List<Database> databases = DatabaseFacade.getTop5DatabasesBySize();
		if(databases == null) {
			// A null result becomes an empty list, so no categories are added.
			databases = new ArrayList<Database>();
		}
		for (Database db : databases) {
			// Values go into a single MB series, keyed by the instance-qualified database name.
			chartModel.setValue("MB", getFormattedFullyQualifiedDatabaseName(db.getInstanceName(), db.getName()), 
					db.getSizeMB());
		}
	}
	
	@Listen("onMaximize = #stContainerContracted")
	public void onMaximizeContanier(){
		Window window = (Window) Executions.createComponents("dialogs/dbBySizeBarExpandChart.zul",
				null,
				null);
		// doHighlighted shows the created window in ZK's highlighted mode above the page.
		window.doHighlighted();
	}
}
