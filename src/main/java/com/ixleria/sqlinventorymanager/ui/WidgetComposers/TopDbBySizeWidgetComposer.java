/*
 * Backs a dashboard bar-chart widget that ranks databases by size in MB. It uses the same
 * lifecycle as the activity widget: doAfterCompose creates the binder and hides both containers,
 * and setWidgetData then fills the listbox or shows the error row. Here every database received is
 * charted, each scaled against the largest one. Selecting a row redirects to that database's
 * instance details page.
 */
package com.ixleria.sqlinventorymanager.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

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

public class TopDbBySizeWidgetComposer extends DashboardBaseWidgetComposer {

	private static final long serialVersionUID = 1L;
	private AnnotateDataBinder binder;
	@Wire
	protected Listbox barChartContainerDiv;
	@Wire
	private Hbox errorContainer;
	/**
	 * Wraps the full received list; linkToDashboard reads from it by the listbox's selected index.
	 */
	private ListModelList<Database> databaseModel;
	protected Map<String, Double> chartData = new TreeMap<String, Double>();
	private List<Database> databaelist;

	@Override
	public void doAfterCompose(DashboardWidget widget) throws Exception {
		super.doAfterCompose(widget);
		// The binder must exist before setWidgetData runs, since both of its branches call it.
		binder = new AnnotateDataBinder(getSelf());
		barChartContainerDiv.setVisible(false);
		errorContainer.setVisible(false);
		//for hiding widget in IE versions < 9
		Double ieVersion = Executions.getCurrent().getBrowser("ie");
		// Only Internet Explorer reports a non-null version, so only IE below version 9 detaches
		// the widget.
		if (ieVersion != null && ieVersion < 9.0)
			widget.detach();
	}

	public String getDataURI() {
		String dataUri = String.format("%s%s", config.getProduct().getRestUrl(), config.getDataURI());
		if (!SessionUtil.isAdmin() && !SessionUtil.isCurrentUserHasAccessToAllInstances()) {
			// Users who are neither admins nor allowed to see all instances get their user id
			// added, which narrows the data to what they can access.
			dataUri = dataUri + "&userId=" + SessionUtil.getCurrentUser().getId();
		}
		return dataUri;
	}

	public String getEventName() {
		// The config id makes the event name unique for each widget instance of this class.
		return String.format("%d:%s", config.getId(),
				TopDbBySizeWidgetComposer.class.getName());
	}

	public TypeReference<List<Database>> getModelType() {
		return new TypeReference<List<Database>>() {
		};
	}

	public void setWidgetData(Object data) {
		if (data != null) {
			databaelist = (List<Database>) data;
			// There is no filtering, unlike the activity widget: databases of zero size are listed
			// and end up with a relative size of 0.
			databaseModel = new ListModelList<Database>(databaelist, false);
			updateRelativeSizeMB(databaseModel);		
			barChartContainerDiv.setModel(databaseModel);
			errorContainer.setVisible(false);
			barChartContainerDiv.setVisible(true);
			// loadAll refreshes every annotated binding on the root component after the model
			// changes.
			binder.loadAll();

		} else {
			barChartContainerDiv.setVisible(false);
			String errorMessage = "Error while fetching data. Please check log for more details.";	
			binder.bindBean("message", errorMessage);
			binder.loadAll();
			errorContainer.setVisible(true);
			barChartContainerDiv.setVisible(false);
		}
	}
	
	/**
	 * Takes the largest positive size as 100 and sets each database to (int)(size * 100 / max).
	 * For example, with sizes 400, 100 and 0 the results are 100, 25 and 0. If no size is
	 * positive, the relative values are not touched.
	 */
	private void updateRelativeSizeMB(ListModelList<Database> list){
		double max = 0;
		if(list!=null && list.size() > 0){
			for(Database db : list){
				if(db.getSizeMB() > 0){
					double tempVal = db.getSizeMB();
					if(tempVal > max){
						max = tempVal;
					}
				}
			}
			if(max > 0){
				for(Database db : list){
					db.setRelativeSizeMB((int) (db.getSizeMB() * 100 / max));
				}
			}
		}
	}

	@Listen("onSelect = #barChartContainerDiv")
	public void linkToDashboard(Event event) {
		int selectedIndex = barChartContainerDiv.getSelectedIndex();
		Database db = (Database) databaseModel.get(selectedIndex);		
		int instanceId=db.getInstanceId();
		String firstPart = config.getProduct().getRestUrl().toString();
		// The path segment after the first slash of the REST URL becomes the first part of the
		// redirect path.
		firstPart=firstPart.split("/")[1].toLowerCase();
	    String url = firstPart + "/" + config.getProduct().getInstanceName().toLowerCase() + "/";
		Executions.sendRedirect(url + "instanceDetails?id=" +instanceId);
	}

}
