/*
 * Draws a bar chart of an instance's databases by size in MB, for the instance whose id comes from
 * the page's "id" URL parameter. The constructor subscribes to the application-wide
 * "instance-properties-refresh-event-queue" and schedules a timer task that publishes a null-data
 * event on that queue, so each tick redraws the chart. loadChartData fills the chart model from
 * DatabaseFacade, and maximizing opens a dialog that receives the same instance id.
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

/**
 * Populates the db by size bar chart in instance details.
 * 
 */
public class InstanceDbBySizeBarChartComposer extends DatabaseBarChartComposer 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read once during construction from the current request; when the parameter is absent this
	 * stays null and loadChartData adds no values.
	 */
	private Integer instanceIdParameter = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(),"id");
	public Integer instanceDbBySizeExpandParameter;
	
	/**
	 * initiation of composer
	 * @throws Exception
	 */
	public InstanceDbBySizeBarChartComposer() throws Exception 
	{
	    final EventQueue<Event> refreshEventQueue = EventQueues.lookup("instance-properties-refresh-event-queue", EventQueues.APPLICATION, true);
	    
		if (refreshEventQueue != null)
		{
			refreshEventQueue.subscribe(new EventListener<Event>() 
			{
				public void onEvent(Event arg) throws Exception 
				{
					// Only events that carry no data trigger a redraw, and the timer task below
					// publishes exactly that kind.
					if(arg.getData() != null)
						return;
					
					drawChart();
				}
			});
		}
		
		AutoRefreshAction.cancelTimers();
		
		final Timer DBBySizeTimer = AutoRefreshAction.getDBBySizeTimer();
		TimerTask autoRefreshInstanceDBSizeList = new TimerTask() 
	    {
	        public void run() 
            {	
	        	try
	        	{
	        		refreshEventQueue.publish(new Event("instance-properties-refresh-event-queue", null, null));
	        	}
	        	catch(Exception x)
	        	{
	        		// Failures are logged through the static logger of
	        		// SQLElementsInstanceAlertsListComposer.
	        		SQLElementsInstanceAlertsListComposer.logger.error(x,"Messages.sqlinventorymanager.exception-occured-refreshing-sqlelements-instance-dbsize-bar");
	        	}	
	        }
	    };
		
	    // The first run comes after 50 * 1000 ms (50 seconds), then runs repeat at the configured
	    // auto-refresh interval, which Timer takes as milliseconds.
	    DBBySizeTimer.scheduleAtFixedRate(autoRefreshInstanceDBSizeList, 50 * 1000, InventoryManagerCoreConfiguration.getAutoRefreshInterval());
	}
	
	/**
	 * This methos loads the chart data using model
	 */
	@Override
	protected void loadChartData() throws RestException 
	{
		if(instanceIdParameter != null)
		{
			List<Database> databases = DatabaseFacade.getTop5DatabasesBySize(instanceIdParameter);
	        
	        // A null result is treated as an empty list, so the loop adds nothing and no
	        // NullPointerException occurs.
	        List<Database> list = (databases == null) ? new ArrayList<Database>() : databases;
	        
		    for (Database db : list) 
		    {
		    	// Each database becomes one bar in the "MB" series, keyed by the database name.
		    	chartModel.setValue("MB", db.getName(), db.getSizeMB());
		    }
		}
	}
	
	/**
	 * Called when maximizing the db by size graph.
	 */
	@Listen("onMaximize = #stContainerContracted")
	public void onMaximizeContanier()
	{
		// The instance id is handed to the expanded dialog as an argument under this field's name.
		instanceDbBySizeExpandParameter = instanceIdParameter;
		Window window = (Window) Executions.createComponents("dialogs/instanceDbBySizeExpandBarChart.zul", null,
				Collections.singletonMap("instanceDbBySizeExpandParameter", instanceDbBySizeExpandParameter));
        window.doHighlighted();
	}
}
