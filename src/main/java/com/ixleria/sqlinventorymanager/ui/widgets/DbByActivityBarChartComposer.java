/*
 * Draws the five databases with the most transactions per second across instances, through the
 * base class's draw cycle. It redraws whenever the application-wide dashboard refresh queue
 * delivers an event without data.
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

public class DbByActivityBarChartComposer extends DatabaseBarChartComposer {
	
	private static final long serialVersionUID = 1L;

	public DbByActivityBarChartComposer() {
		// The queue is created if absent, and the listener is registered at construction, before
		// composing.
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
		List<Database> databases = DatabaseFacade.getTop5DatabasesByActivity();
		if(databases == null) {
			// A null result becomes an empty list, so no categories are added and drawChart skips
			// setting the model.
			databases = new ArrayList<Database>();
		}
		for (Database db : databases) {
			// Each database becomes a category named name (instance) in the single
			// Transactions/sec series.
			chartModel.setValue("Transactions/sec", getFormattedFullyQualifiedDatabaseName(db.getInstanceName(), db.getName()),
					(double) db.getTransactionsPerSec());
		}
	}
	
	@Listen("onMaximize = #stContainerContracted")
	public void onMaximizeContanier(){		
		Window window = (Window) Executions.createComponents("dialogs/dbByActivityExpandBarChart.zul",null,null);
		window.doHighlighted();
	}
}
