/*
 * Backs a dashboard bar-chart widget that ranks databases by transactions per second.
 * doAfterCompose must run before setWidgetData, because it creates the binder that setWidgetData
 * uses and hides both the chart and the error row. getDataURI, getEventName and getModelType
 * describe where the widget's data comes from and how the JSON is typed. setWidgetData drops
 * databases with no activity, scales the rest against the busiest one, and shows the chart; when
 * it gets null it shows the error row instead. Selecting a bar redirects to that database's
 * instance details page.
 */
package com.ixleria.sqlinventorymanager.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;

public class TopDbByActivityWidgetComposer extends DashboardBaseWidgetComposer {

	/**
	 * Holds only the databases that survived filtering, in the listbox's order; linkToDashboard
	 * indexes into it with the listbox's selected index, so it must stay the model that is set on
	 * the listbox.
	 */
	private ListModelList<Database> databaseModel;
	private static final long serialVersionUID = 1L;
	private AnnotateDataBinder binder;
	@Wire
	protected Listbox barChartForActivityContainerDiv;
	@Wire
	private Hbox errorContainer;

	protected Map<String, Double> chartData = new TreeMap<String, Double>();
	/**
	 * Raw list as received; everything shown on screen comes from databaseModel instead.
	 */
	private List<Database> databaselist;

	@Override
	public void doAfterCompose(DashboardWidget widget) throws Exception {
		super.doAfterCompose(widget);
		// The binder works over this composer's root component; bindBean and loadAll in
		// setWidgetData would throw NullPointerException if that method ran before this line.
		binder = new AnnotateDataBinder(getSelf());
		barChartForActivityContainerDiv.setVisible(false);
		errorContainer.setVisible(false);
		//for hiding widget in IE versions < 9
		Double ieVersion = Executions.getCurrent().getBrowser("ie");
		// getBrowser("ie") yields a version number only for Internet Explorer and null for other
		// browsers, so only old IE loses the widget.
		if (ieVersion != null && ieVersion < 9.0)
			widget.detach();
	}

	public String getDataURI() {
		// The product REST base and the configured data URI are joined with no separator between
		// them.
		String dataUri = String.format("%s%s", config.getProduct().getRestUrl(), config.getDataURI());
		// The appended "&userId=" parameter only forms a valid query if the configured data URI
		// already has a query part.
		if (!SessionUtil.isAdmin() && !SessionUtil.isCurrentUserHasAccessToAllInstances()) {
			dataUri = dataUri + "&userId=" + SessionUtil.getCurrentUser().getId();
		}
		return dataUri;
	}

	public String getEventName() {
		// Combines the widget config id with the class name, for example
		// "7:...TopDbByActivityWidgetComposer", so two copies of this widget get different event
		// names.
		return String.format("%d:%s", config.getId(),
				TopDbByActivityWidgetComposer.class.getName());
	}

	public TypeReference<List<Database>> getModelType() {
		// The anonymous subclass keeps the generic List<Database> type at runtime, which Jackson
		// needs in order to build Database elements rather than maps.
		return new TypeReference<List<Database>>() {
		};
	}
	
	public void setWidgetData(Object data) {
		if(data != null){
			// Unchecked cast: data must really be a List of Database, or the loop below throws
			// ClassCastException.
			databaselist = (List<Database>) data;
			List<Database> refinedList = new ArrayList<Database>();
			for(Database db : databaselist){
				// Databases with zero or negative transactions per second get no bar at all, so
				// indexes in the listbox refer to the filtered list and not to databaselist.
				if(db.getTransactionsPerSec() > 0){
					refinedList.add(db);
				}
			}
			databaseModel = new ListModelList<Database>(refinedList, false);
			// Relative widths are computed before the model is set, so rows are rendered with
			// their final values.
			updateRelativeTransactionsPerSec(databaseModel);			
			barChartForActivityContainerDiv.setModel(databaseModel);
			errorContainer.setVisible(false);
			barChartForActivityContainerDiv.setVisible(true);
			binder.loadAll();
		}else{
			String errorMessage = "Error while fetching data. Please check log for more details.";	
			// The error text is published under the bean name "message" for the error container's
			// annotated bindings, and loadAll pushes it to the view.
			binder.bindBean("message", errorMessage);
			binder.loadAll();
			errorContainer.setVisible(true);
			barChartForActivityContainerDiv.setVisible(false);
		}
	}
	
	/**
	 * Finds the largest positive transaction rate, then sets each database to (int)(rate * 100 /
	 * max), truncated. For example, with max 250 a database at 80 gets 8000 / 250 = 32, and the
	 * busiest gets 100. An empty list, or one with no positive rate, is left untouched.
	 */
	private void updateRelativeTransactionsPerSec(ListModelList<Database> list){
		double max = 0;
		if(list!=null && list.size() > 0){
			for(Database db : list){
				if(db.getTransactionsPerSec() > 0){
					double tempVal = db.getTransactionsPerSec();
					if(tempVal > max){
						max = tempVal;
					}
				}
			}
			if(max > 0){
				for(Database db : list){
					db.setRelativeTransactionsPerSec((int) (db.getTransactionsPerSec() * 100 / max));
				}
			}
		}
	}
	
	@Listen("onSelect = #barChartForActivityContainerDiv")
	public void linkToDashboard(Event event) {
		int selectedIndex = barChartForActivityContainerDiv.getSelectedIndex();
		Database db = (Database) databaseModel.get(selectedIndex);		
		int instanceId=db.getInstanceId();
		String firstPart = config.getProduct().getRestUrl().toString();
		// Keeps only the path segment after the first slash; a REST URL of "/app/rest" gives
		// "app".
		firstPart=firstPart.split("/")[1].toLowerCase();
	    String url = firstPart + "/" + config.getProduct().getInstanceName().toLowerCase() + "/";
		// Redirects to "<segment>/<instance name in lower case>/instanceDetails?id=<instance id>".
		Executions.sendRedirect(url + "instanceDetails?id=" +instanceId);
	}

}
