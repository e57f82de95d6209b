/*
 * Background worker that checks connection credentials for each server name in values, making one
 * facade call per name. It reuses the shared SQLelementsInstance and the REST URL, which callers
 * set before running. It then posts onReturnStatusUpdated with the collected statuses, followed by
 * onProcessingDone, to the component's desktop. If the facade throws, only onProcessingDone is
 * posted. cancel sets a flag that is checked at start, before each name and before posting, so a
 * cancelled run skips the remaining checks and sends no events.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.common.UIWorkerThread;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;

public class InstanceStatusThread extends UIWorkerThread
{

	protected SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
	protected Execution execution;
	protected List<String> values = new ArrayList<String>();
	protected String serverName;
	protected String restURL;
	/**
	 * Atomic so that a cancel issued from the UI thread is seen by the worker thread.
	 */
	protected AtomicBoolean interrupted = new AtomicBoolean(false);
	protected Component comp;

	public InstanceStatusThread(Component comp, List<String> values)
	{
		this.comp = comp;
		this.values = values;
	}

	public void setRestURL(String restURL)
	{
		this.restURL = restURL;
	}
	
	public String getRestURL()
	{
		return this.restURL;
	}

	/*
	 * to cancel the worker Thread
	 */
	public void cancel()
	{
		interrupted.set(true);
	}

	public SQLelementsInstance getSqlElementsInstance()
	{
		return sqlElementsInstance;
	}

	public void setSqlElementsInstance(SQLelementsInstance sqlElementsInstance)
	{
		this.sqlElementsInstance = sqlElementsInstance;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	@Override
	public void run()
	{
		if (interrupted.get())
		{
			return;
		}
		// One request object is reused for every name. Its server list is replaced each iteration
		// with a single-element list.
		SQLelementsBulkInstance sqlElementsBulkInstance = new SQLelementsBulkInstance();
		sqlElementsBulkInstance.setSqlElementsInstance(sqlElementsInstance);
		try
		{
			
			// Statuses from all names accumulate here in call order.
			List<SQLInstanceConnectionStatus> returnStatus = new LinkedList<SQLInstanceConnectionStatus>();
			
			for (String value : values)
			{
				if (!interrupted.get())
				{
					sqlElementsBulkInstance.setSqlServerNames(Arrays.asList(value));
					returnStatus.addAll(SQLelementsInstanceFacade.areBulkConnectionCredentialsValid(sqlElementsBulkInstance, restURL));
				}
			}
				
			
			// A component with no desktop is detached, so there is nowhere to schedule the events.
			if(comp==null || comp.getDesktop()==null || returnStatus == null)
			{
				return;
			}
			if (!interrupted.get())
			{

				// Executions.schedule runs the listener on the desktop's event thread, where
				// echoEvent posts the event back to comp's handlers. The status update is
				// scheduled before the done event.
				Executions.schedule(comp.getDesktop(), new EventListener<Event>()
				{
					public void onEvent(Event event) throws Exception
					{
						Events.echoEvent(event);
					}
				}, new Event("onReturnStatusUpdated", comp, returnStatus));

				Executions.schedule(comp.getDesktop(), new EventListener<Event>()
				{
					public void onEvent(Event event) throws Exception
					{
						Events.echoEvent(event);
					}
				}, new Event("onProcessingDone", comp, null));
			}
		}
		catch (SQLelementsInstanceException e)
		{
			// failed checks are dropped; only the done event is posted
			if (comp != null && comp.getDesktop() != null && !interrupted.get())
			{
				// The exception ends the loop early, so statuses gathered before it are discarded.
				Executions.schedule(comp.getDesktop(), new EventListener<Event>()
				{
					public void onEvent(Event event) throws Exception
					{
						Events.echoEvent(event);
					}
				}, new Event("onProcessingDone", comp, null));
			}
		}
	}

}
