// Stand-in for the outside framework class com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer (not served).
package com.ixleria.common.dashboard.Composers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.dashboard.ui.widget.DashboardWidget;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.select.SelectorComposer;

/**
 * Base composer of a dashboard widget. The host page gives the widget a DashboardWidgetConfig as
 * the component attribute "config" (looked up through the parents) or as the creation argument
 * "config". Once the widget is composed its data is loaded from getDataURI() and handed to
 * setWidgetData (null when loading fails); data published by the host on the desktop event queue
 * named getEventName() is handed to setWidgetData too.
 */
public abstract class DashboardBaseWidgetComposer extends SelectorComposer<DashboardWidget> {

	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(DashboardBaseWidgetComposer.class);

	public static final String CONFIG = "config";
	private static final String ON_LOAD_WIDGET_DATA = "onLoadWidgetData";

	protected DashboardWidgetConfig config;

	@Override
	public void doAfterCompose(DashboardWidget widget) throws Exception {
		Object found = widget.getAttribute(CONFIG, true);
		config = (DashboardWidgetConfig) (found != null ? found : Executions.getCurrent().getArg().get(CONFIG));
		super.doAfterCompose(widget);
		EventQueues.lookup(getEventName(), EventQueues.DESKTOP, true).subscribe(event -> setWidgetData(event.getData()));
		// Posted, so the load runs after the subclass has finished its own doAfterCompose.
		widget.addEventListener(ON_LOAD_WIDGET_DATA, event -> loadWidgetData());
		Events.postEvent(ON_LOAD_WIDGET_DATA, widget, null);
	}

	public void loadWidgetData() {
		Object data = null;
		try {
			data = CoreRestClient.getInstance().getProductData(getDataURI(), getModelType()).getResultObject();
		} catch (RestException e) {
			log.error("Loading the widget data from " + getDataURI() + " failed", e);
		}
		setWidgetData(data);
	}

	public abstract String getDataURI();

	public abstract String getEventName();

	public abstract TypeReference<?> getModelType();

	public abstract void setWidgetData(Object data);
}
