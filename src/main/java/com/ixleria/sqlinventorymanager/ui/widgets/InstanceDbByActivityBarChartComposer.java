/*
 * Draws the five most active databases of one instance, chosen by the id URL parameter, and keeps
 * the chart current with a timer. The constructor reads the id, subscribes to the
 * application-scoped instance-properties queue, and schedules a task that publishes a data-less
 * event on that same queue. The listener then calls drawChart. Maximizing passes the id to an
 * expanded dialog.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.common.Utility;
import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.core.InventoryManagerCoreConfiguration;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AutoRefreshAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zul.Window;

public class InstanceDbByActivityBarChartComposer extends DatabaseBarChartComposer {
	
	private static final long serialVersionUID = 1L;
	private Integer instanceIdParameter;
    public Integer instanceDbByActivityExpandParameter;

    public InstanceDbByActivityBarChartComposer() throws Exception {
    	// Read at construction from the current execution's parameters; when this yields null,
    	// loadChartData adds nothing.
    	instanceIdParameter = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(), "id");

		final EventQueue<Event> q = EventQueues.lookup("instance-properties-refresh-event-queue", "application", true);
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


		// AutoRefreshAction's timers are cancelled before this chart's timer is obtained and
		// scheduled.
		AutoRefreshAction.cancelTimers();
		Timer DBByAtivityTimer = AutoRefreshAction.getDBByAtivityTimer();
		TimerTask autoRefreshInstanceActivityList = new TimerTask() {
			public void run() {
				try {
					// The event carries null data, so the listener above treats it as a redraw
					// request.
					q.publish(new Event("instance-properties-refresh-event-queue", null, null));
				}catch(Exception x){
					// A failed publish is logged instead of thrown, because an exception escaping
					// a TimerTask would stop its Timer thread.
					SQLElementsInstanceAlertsListComposer.logger.error(x,"Messages.sqlinventorymanager.exception-occured-refreshing-sqlelements-instance-activity-bar");
				}
			}
		};

		// Timer times are in milliseconds: the first publish comes after 50,000 ms (50 s) and then
		// repeats at the configured auto-refresh interval.
		DBByAtivityTimer.scheduleAtFixedRate(autoRefreshInstanceActivityList,
				50000 ,
				InventoryManagerCoreConfiguration.getAutoRefreshInterval());

	}

	@Override
	protected void loadChartData() throws RestException {
		if(instanceIdParameter != null){
			List<Database> databases = DatabaseFacade.getTop5DatabasesByActivity(instanceIdParameter);
			if(databases == null) {
				databases = new ArrayList<Database>();
			}
			for (Database db : databases) {
				// Only the bare database name is used, since every bar belongs to the same
				// instance.
				chartModel.setValue("Transactions/sec", db.getName(), (double) db.getTransactionsPerSec());
			}
		}
	}
	
	@Listen("onMaximize = #stContainerContracted")
	public void onMaximizeContanier(){
		// The id is handed to the expanded dialog as an argument under this field's name.
		instanceDbByActivityExpandParameter = instanceIdParameter;
		Window window = (Window) Executions.createComponents("dialogs/instanceDbByActivityExpandBarChart.zul",null,
				Collections.singletonMap("instanceDbByActivityExpandParameter", instanceDbByActivityExpandParameter));
		window.doHighlighted();
	}
}
