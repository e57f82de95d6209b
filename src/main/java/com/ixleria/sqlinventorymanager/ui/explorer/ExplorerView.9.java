package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.ccl.chart.IxleriaBarChart;
import com.ixleria.ccl.chart.IxleriaDonutChart;
import com.ixleria.common.DatabaseStatus;
import com.ixleria.common.Status;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DatabaseFacade;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;
import org.zkoss.chart.Series;
import org.zkoss.chart.model.CategoryModel;
import org.zkoss.chart.model.DefaultCategoryModel;
import org.zkoss.json.parser.ContainerFactory;
import org.zkoss.json.parser.JSONParser;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Vbox;
import org.zkoss.zul.Window;

/**
 * Composer for the explorer window: it fills the filtered-by grid, the view description, the
 * top-five bar and donut charts and the per-database action menu, all through the shared data
 * binder. The static chart fields are shared by every instance of this class, not kept per window.
 */
public class ExplorerView extends SelectorComposer<Window> {

	/***************************************
	 * UI Beans
	 **************************************/
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);
	@Wire
	protected Grid filteredByGrid;
	@Wire
	protected Vbox viewByDescriptionLayout;
	@Wire
	protected Checkbox autoUpdateCheckbox;
	@Wire
	protected Hlayout descriptionAndFilteredByHlayout;
	@Wire
	protected IxleriaBarChart barChart;
	public static CategoryModel barChartForDialog;
	public static int height;
	@Wire
	protected IxleriaDonutChart pieChart;
	public static String valueTooltipFormatForPieChartDialog;
	public static String donutChartCenterLabelFormatForPieChartDialog;
	public static Series piemodelForPieChartDialog;
	@Wire
	protected Hlayout chartHlayout;
	@Wire
	protected A clearAllLink;
	@Wire
	protected Hlayout applyChangesNowHlayout;
	@Wire
	protected Menupopup actionsPopup;

	protected class FilteredByObject {
		protected FilterTypes filterTypes;
		protected List<Object> filterList = new ArrayList<Object>();

		public FilteredByObject(FilterTypes filterTypes, List<Object> filterList) {
			super();
			this.filterTypes = filterTypes;
			this.filterList = filterList;
		}

		public FilterTypes getFilterTypes() {
			return filterTypes;
		}

		public void setFilterTypes(FilterTypes filterTypes) {
			this.filterTypes = filterTypes;
		}

		public List<Object> getFilterList() {
			return filterList;
		}

		public void setFilterList(List<Object> filterList) {
			this.filterList = filterList;
		}

		public void onRemoveItemClick(FilterTypes filterType, String value) {
			updateFilterList(filterType, value, true);
		}
	}

	protected String currentViewText = "";
	protected AnnotateDataBinder binder = null;

	/**
	 * Rebuilds both charts from at most the first ten shown rows of resultList, in list order. The
	 * widgets get only the first five points, and the full set of up to ten is kept in the static
	 * fields for the dialog views. The caller must set binder beforehand, or the final load
	 * throws.
	 */
	protected void updateGraph(final ListModelList<ElementsQueryResultUIWrapper> resultList, final SQLelementsQueryFacade.ViewBy viewBy, final SQLelementsQueryFacade.GroupBy
			groupBy) {
		// Availability-group views never get a chart. The layout is hidden and all static dialog
		// fields keep their previous values.
		if (viewBy == SQLelementsQueryFacade.ViewBy.DB_ON_AVAILABILITY_GROUP) {
			chartHlayout.setVisible(false);
			return;
		}
		chartHlayout.setVisible(true);
		// chartHlayout has already been dereferenced one line above, so this check can only return
		// after that call has succeeded.
		if (chartHlayout == null) {
			return;
		}
		CategoryModel chartModel = new DefaultCategoryModel();
		CategoryModel chartModelTop5 = new DefaultCategoryModel();
		int indexForTop5 = 0;
		Series piemodel = new Series();
		piemodel.setName(viewBy.getElementsString());
		Series piemodelTop5 = new Series();
		piemodelTop5.setName(viewBy.getElementsString());
		String valueTooltipFormat = "";
		String donutChartCenterLabelFormat = "";

		switch (viewBy) {
			case INSTANCE_COUNT:
				valueTooltipFormat = "{point.y:%.1f}";
				donutChartCenterLabelFormat = "{y:.1f}";
				break;
			case DATABASE_COUNT:
				valueTooltipFormat = "{point.y:%.1f}";
				donutChartCenterLabelFormat = "{y:.1f}";
				break;
			case DATA_SIZE:
				valueTooltipFormat = "{point.y:%.1f} MB";
				donutChartCenterLabelFormat = "{y:.1f}";
				break;
			case LOG_SIZE:
				valueTooltipFormat = "{point.y:%.2f} MB";
				donutChartCenterLabelFormat = "{y:.2f}";
				break;
			case ACTIVITY:
				valueTooltipFormat = "{point.y:%.2f} trans/sec";
				donutChartCenterLabelFormat = "{y:.2f}";
				break;
			default:
				break;
		}
		int entryCount = 0;
		// height counts the points added on this pass, from 0 to 10, and is static, so the most
		// recent call from any window sets it.
		height = 0;
		for (ElementsQueryResultUIWrapper tmp : resultList) {
			// The cap counts only rows that were charted. Hidden rows and zero-valued rows do not
			// use up one of the ten slots.
			if (entryCount >= 10) {
				break;
			}
			if (DataGridRowRender.getHideDetails(tmp)) {
				continue;
			}
			Double value = 0.0;
			String name = tmp.getName();
			switch (viewBy) {
				case INSTANCE_COUNT:
					value = getInstanceCountByGroup(groupBy, tmp);
					break;
				case DATABASE_COUNT:
					value = getDatabaseCountByGroup(groupBy, tmp);
					break;
				case DATA_SIZE:
					value = getDataSizeByGroup(groupBy, tmp);
					break;
				case LOG_SIZE:
					value = getLogSizeByGroup(groupBy, tmp);
					break;
				case ACTIVITY:
					value = getActivityByGroup(groupBy, tmp);
					break;
				default:
					break;
			}
			// Zero values are left out of both charts, so a list with nothing but zero values
			// gives empty models rather than zero-height bars.
			if (value == 0) {
				continue;
			}
			// When grouping by database, the instance name is added to the label, for example "db1
			// (srv1)", so that same-named databases on different instances become separate
			// categories. Emptiness is still tested on the bare name.
			if (SQLelementsQueryFacade.GroupBy.DATABASE.equals(groupBy)) {
				name = tmp.getName() + " " + "(" + tmp.getInstanceName() + ")";
			}
			chartModel.setValue(viewBy.getElementsString(), tmp.getName().isEmpty() ? ELFunctions.getLabel("Labels.not-specified") : name, value);
			// The top-five set is the first five charted rows in list order, not the five largest
			// values. Any ordering has to come from resultList.
			if (indexForTop5 < 5) {
				chartModelTop5.setValue(viewBy.getElementsString(), tmp.getName().isEmpty() ? ELFunctions.getLabel("Labels.not-specified") : name, value);
				piemodelTop5.addPoint(tmp.getName().isEmpty() ? ELFunctions.getLabel("Labels.not-specified") : name, value);
				indexForTop5++;
			}
			piemodel.addPoint(tmp.getName().isEmpty() ? ELFunctions.getLabel("Labels.not-specified") : name, value);
			entryCount++;
			height++;
		}
		barChart.setModel(chartModelTop5);
		barChartForDialog = chartModel;
		pieChart.setPointFormat(valueTooltipFormat);
		pieChart.setSubtitleFormat(donutChartCenterLabelFormat);
		// The old series is removed before the new donut is created, so the chart always shows
		// just one series.
		pieChart.getPlotData().getSeries().remove();
		pieChart.createDonutChart(piemodelTop5);
		valueTooltipFormatForPieChartDialog = valueTooltipFormat;
		donutChartCenterLabelFormatForPieChartDialog = donutChartCenterLabelFormat;
		piemodelForPieChartDialog = piemodel;

		binder.loadComponent(chartHlayout);
	}

	/**
	 * Every grouping reads the same transactions-per-second field. longValue() drops the
	 * fractional part, so 12.9 becomes 12.0, even though the tooltip format shows two decimals. A
	 * null value gives 0, and the row is then skipped from the chart.
	 */
	protected double getActivityByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case OWNER:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case LOCATION:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case TAG:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case DATABASE_TAG:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case VERSION:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case MAJOR_VERSION:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			case DATABASE:
				return entry.getTransactionsPerSec() == null? 0d : new Double(entry.getTransactionsPerSec().longValue());
			default:
				return 0;
		}
	}

	/**
	 * Non-database groupings use the group's total data size, and DATABASE uses the row's own
	 * size. The result is rounded to two decimals, for example 1234.567 becomes 1234.57. A null
	 * size throws, because no null check is made here, unlike the count getters.
	 */
	protected double getDataSizeByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case OWNER:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case LOCATION:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case TAG:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case DATABASE_TAG:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case VERSION:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case MAJOR_VERSION:
				return entry.getTotalDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalDataSize().floatValue()
                        ) * 100) / 100d;
			case DATABASE:
				return entry.getDataSize().floatValue() == 0? 0d : Math.round(new Double(entry.getDataSize().floatValue()
                        ) * 100) / 100d;
			default:
				return 0;
		}
	}

	/**
	 * Same rule as the data size getter, applied to log size. Totals are used for groups and the
	 * row's own log size for DATABASE, rounded to two decimals.
	 */
	protected double getLogSizeByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case OWNER:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case LOCATION:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case TAG:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case DATABASE_TAG:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case VERSION:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case MAJOR_VERSION:
				return entry.getTotalLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getTotalLogSize().floatValue()
                        ) * 100) / 100d;
			case DATABASE:
				return entry.getLogSize().floatValue() == 0? 0d : Math.round(new Double(entry.getLogSize().floatValue()
                        ) * 100) / 100d;
			default:
				return 0d;
		}
	}

	/**
	 * A row of an INSTANCE or DATABASE grouping always counts as one instance. Other groupings use
	 * the count reported for the row, with null treated as 0.
	 */
	protected double getInstanceCountByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return 1d;
			case OWNER:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case LOCATION:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case TAG:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case DATABASE_TAG:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case VERSION:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case MAJOR_VERSION:
				return entry.getInstanceCount() == null? 0d : new Double(entry.getInstanceCount().longValue());
			case DATABASE:
				return 1;
			default:
				return 0d;
		}
	}

	/**
	 * A DATABASE row counts as one database. Every other grouping uses the reported count, with
	 * null treated as 0.
	 */
	protected double getDatabaseCountByGroup(final SQLelementsQueryFacade.GroupBy groupBy, final ElementsQueryResultUIWrapper entry) {
		switch (groupBy) {
			case INSTANCE:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case OWNER:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case LOCATION:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case TAG:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case DATABASE_TAG:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case VERSION:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case MAJOR_VERSION:
				return entry.getDatabaseCount() == null? 0d : new Double(entry.getDatabaseCount().longValue());
			case DATABASE:
				return 1d;
			default:
				return 0d;
		}
	}

	/**
	 * Builds one grid row for each filter type that has a non-empty value list. The rows follow
	 * FilterTypes declaration order, not map order.
	 */
	protected void updateFilteredByGrid(Map<FilterTypes, List<Object>> filterMap) {
		List<FilteredByObject> returnList = new ArrayList<FilteredByObject>();

		for (FilterTypes tmp : FilterTypes.values()) {
			if (!filterMap.containsKey(tmp)) {
				continue;
			}
			if (filterMap.get(tmp) == null || filterMap.get(tmp).isEmpty()) {
				continue;
			}
			// returnList holds FilteredByObject values, so a FilterTypes key never matches and
			// this test is always true. Uniqueness actually comes from iterating values() only
			// once.
			if (!returnList.contains(tmp)) {
				returnList.add(new FilteredByObject(tmp, filterMap.get(tmp)));
			}
		}
		binder.bindBean("filteredByListModel", new BindingListModelList(returnList, false));

		filteredByGrid.setRowRenderer(new FilteredByGridRowRender());
		binder.loadComponent(filteredByGrid);
		binder.loadComponent(descriptionAndFilteredByHlayout);
		binder.loadComponent(clearAllLink);
	}

	protected void updateViewByText(final SQLelementsQueryFacade.ViewBy viewBy, final SQLelementsQueryFacade.GroupBy groupBy) {
		String strViewBy = ELFunctions.getLabel(viewBy.getI18nKey()).replace(" ", "");
		// The match is made on the localized label with its spaces removed. Under a locale where
		// the label reads differently, this branch is not taken.
		if (strViewBy.equals("PhysicalServers")) {
			currentViewText = ELFunctions.getLabelWithParams("Labels.sql-im.current-view-with-param", new Object[]{ELFunctions.getLabel(groupBy.getI18nKey())});
		} else {
			currentViewText = ELFunctions.getLabelWithParams("Labels.current-view-with-param", new Object[]{ELFunctions.getLabel(viewBy.getI18nKey()), ELFunctions.getLabel(groupBy.getI18nKey())});
		}
		binder.bindBean("currentViewText", currentViewText);
		binder.loadComponent(viewByDescriptionLayout);
		binder.loadComponent(chartHlayout);
	}

	/**
	 * A filter counts as outdated only when auto-update is off. The method returns whether the
	 * caller should apply the change at once.
	 */
	private boolean setFilterOutdatedState() {
		return setFilterOutdatedState(!autoUpdateCheckbox.isChecked());
	}

	private boolean setFilterOutdatedState(final boolean state) {
		binder.bindBean("filterOutDated", state);
		binder.loadComponent(applyChangesNowHlayout);
		return autoUpdateCheckbox.isChecked();
	}

	/**
	 * Marks as selected every entry whose equals() matches a name from the JSON array. Entries not
	 * in the array keep their current flag. An empty model or a null string leaves everything as
	 * it is.
	 */
	private void updateArrayListFromString(final String listAsString, final ListModelList<SelectedEntry> listModel) {
		if (listAsString == null || listModel == null || listModel.isEmpty()) {
			return;
		}
        for (String tmp : getArrayFromString(listAsString)) {
			if (tmp == null) {
				continue;
			}
			SelectedEntry tmpEntry = new SelectedEntry(tmp, false);
			if (listModel.contains(tmpEntry)) {
				// The match is looked up in the inner list so that the model's own element is the
				// one changed, not the probe object.
				listModel.get(listModel.getInnerList().indexOf(tmpEntry)).setIsSelected(true);
			}
		}
	}

	/**
	 * Same as the method above, but it compares names ignoring case and checks every entry, so
	 * several entries can be selected by one name.
	 */
	private void updateArrayListFromStringCaseInsensitive(final String listAsString, final ListModelList<SelectedEntry> listModel) {
		if (listAsString == null || listModel == null || listModel.isEmpty()) {
			return;
		}
        for (String tmp : getArrayFromString(listAsString)) {
			if (tmp == null) {
				continue;
			}
			for (SelectedEntry selectedEntry: listModel) {
				if (selectedEntry.getName().equalsIgnoreCase(tmp)) {
					selectedEntry.setIsSelected(true);
				}

			}
		}
	}

	// Parses a JSON array string into a list of strings
	private List<String> getArrayFromString(final String listAsString) {
		List<String> returnString = new ArrayList<String>();
		if (listAsString == null) {
			return returnString;
		}
		ContainerFactory containerFactory = new ContainerFactory() {
			public List<String> creatArrayContainer() {
				return new ArrayList<String>();
			}

			public Map<?, ?> createObjectContainer() {
				return new HashMap<Object, Object>();
			}
		};
		// The factory method creatArrayContainer is not an override of the library's array hook,
		// so array creation falls back to the parser default. A non-array JSON input makes this
		// cast fail when the result is used.
		return (List<String>) new JSONParser().parse(listAsString, containerFactory);
	}

	/**
	 * Maps a grouping to the filter of the same dimension. DATABASE and null give null, so callers
	 * must handle having no matching filter.
	 */
	private FilterTypes translateFromGroupBy(final SQLelementsQueryFacade.GroupBy groupBy) {
		if (groupBy == null) {
			return null;
		}
		switch (groupBy) {
			case INSTANCE:
				return FilterTypes.INSTANCES;
			case OWNER:
				return FilterTypes.OWNERS;
			case LOCATION:
				return FilterTypes.LOCATIONS;
			case TAG:
				return FilterTypes.TAGS;
			case DATABASE_TAG:
				return FilterTypes.DATABASE_TAGS;
			case VERSION:
				return FilterTypes.VERSIONS;
			case MAJOR_VERSION:
				return FilterTypes.MAJOR_VERSIONS;
			default:
				return null;
		}
	}

	/**
	 * Clears every explorer filter kept in the session. These keys must match the ones used when
	 * filters are saved, spelling included.
	 */
	public static void resetSessionFilters() {
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-tags-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-owners-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-location-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-instance-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-edition-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-version-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-major-version-key", null);
		InventoryManagerSessionUtil.setCurrentUserData("explorer-filter-by-databse-tags-key", null);
	}

    /**
     * Adds an enable/disable toggle and a decommission item to the actions popup. Items are
     * appended to whatever it already holds.
     */
    protected void openDatabaseActionOptions(final Integer id, final Status status) {
        final boolean databaseEnabled = !DatabaseStatus.DISABLED.equals(status);

        Menuitem toggle = new Menuitem();
        toggle.setLabel(databaseEnabled ? ELFunctions.getLabel("Labels.sqlinventorymanager.instance-dashboard-disable-sql-server") : ELFunctions.getLabel("Labels.sqlinventorymanager.instance-dashboard-enable-sql-server"));
        toggle.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
            @Override
            public void onEvent(final Event event) throws Exception {
                try {
                    // Enabling runs without asking, while disabling needs confirmation first.
                    if (DatabaseStatus.DISABLED.equals(status)) {
                        new SQLInventoryManagerRestClient().enableDatabase(id, true);
                    } else {
                        if (WebUtil.showConfirmationBox("Messages.sqlinventorymanager.database-confirmation-message", "Messages.sqlinventorymanager.database-confirmation-title")) {
                            new SQLInventoryManagerRestClient().enableDatabase(id, false);
                        }
                    }

                } catch (RestException | InstanceException e) {
                    logger.error(e, "Messages.sqlinventorymanager.database-failed-enable-disable", new Object[0]);
                    WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.database-failed-enable-disable", new Object[0]);
                }
                // The grid is refetched after every click, even when the user cancels or the call
                // fails, so it always shows the server state.
                fetchAndUpdateGrid();
            }
        });

        Menuitem decomission = new Menuitem();
        decomission.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.decommission"));
        decomission.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
            @Override
            public void onEvent(final Event event) throws Exception {
                if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-database-message"),
                        ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-database-title"),
                        Messagebox.NONE, false)) {
                    // Decommissioning is done only after confirmation, and errors from this call
                    // are not caught here.
                    DatabaseFacade.setDatabaseDecomissioned(Collections.singletonList(id), true);
                    fetchAndUpdateGrid();
                }
            }
        });

        actionsPopup.appendChild(toggle);
        actionsPopup.appendChild(decomission);
    }
}
