package com.ixleria.sqlinventorymanager.ui.explorer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixleria.ccl.IxleriaStandardContainer;
import com.ixleria.ccl.chart.IxleriaBarChart;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.component.zul.grid.ExtColumn;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.GroupBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade.ViewBy;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryResult;
import com.ixleria.sqlinventorymanager.rest.SQLelementsQueryResultContainer;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.instances.actions.AutoRefreshAction;
import com.ixleria.sqlinventorymanager.ui.instances.pojo.ManagedPhysicalHostSencha;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;
import org.zkoss.chart.model.CategoryModel;
import org.zkoss.chart.model.DefaultCategoryModel;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Window;

import util.NonLocalizedByteSizeFormatter;

public class ExplorerView extends SelectorComposer<Window> 
{	
	protected static final Logger logger = LoggerFactory.getLogger(ExplorerView.class);
	private String orderName;	
	private String orderType;
	private HashMap<String, HashMap<String, Integer>> chartPhysicalData;	
    @Wire
	protected Grid partialTagGrid;	
    @Wire
	protected Grid partialDatabaseTagGrid;		
    @Wire
    protected Grid displayDataGrid;
    @Wire
	protected Div dataGridDiv;
	@Wire
	protected IxleriaBarChart barChart;
    public static CategoryModel barChartForDialog;	
    public static int height;	
	@Wire
	protected Hlayout chartHlayout;
	@Wire
	protected Paging explorerViewPager;
	@Wire
	protected Label displayDataGridFooterLabel;	
	@Wire
	protected IxleriaStandardContainer standardContainerParentDonutChart;	
	private HashMap<String, Object> map = new HashMap<String,Object>();

	@Wire
	protected Div explorer;
	
	@Wire
	protected Div physicalServerExplorerSenchaGrid;
	
	private boolean dbAog;

	private String sizeOfDataForReport = "";
	
	private ObjectMapper objectMapper = new ObjectMapper();

//Data models for the Selection Grids at the top of the page.  We show the lists of all different entries for
	//Instances, Editions, Owners, Locations, Tags, etc.
	public ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel = new BindingListModelList<ElementsQueryResultUIWrapper>(new ArrayList<ElementsQueryResultUIWrapper>(), false);
	public ListModelList<SelectedEntry> allInstanceListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
	public ListModelList<SelectedEntry> allEditionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
	public ListModelList<SelectedEntry> allOwnerListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
	public ListModelList<SelectedEntry> allLocationListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
	public ListModelList<SelectedEntry> allTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
	public ListModelList<SelectedEntry> allDatabaseTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
	public ListModelList<SelectedEntry> allVersionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
	public ListModelList<SelectedEntry> allMajorVersionListModel =  new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
	//the AnnotateDataBinder associated with this window
	protected AnnotateDataBinder binder = null;
	/**
	 * Sends the host data to the browser as JSON. The first call after a non-paging refresh builds
	 * the client grid, and every later call only refreshes its store with the page offset and sort
	 * order. Serialization or script failures are logged and not rethrown.
	 */
	@SuppressWarnings("unused")
	private void renderPhysicalServerGrid(ManagedPhysicalHostSencha managedPhysicalHostSencha,Integer itemsPerPage, Integer offset, SQLelementsQueryFacade.GroupBy groupBy) {
		String physicalServerGridJson = "";
		try {
			physicalServerGridJson = objectMapper.writeValueAsString(managedPhysicalHostSencha);
			if(isPhysicalServerHost()) {
				// The flag is cleared before the script runs, so only one render call goes out per
				// fresh load.
				setPhysicalServerHost(false);
				Clients.evalJavaScript("renderPhysicalServerExplorerInstanceGrid("+physicalServerExplorerSenchaGrid.getUuid()+","+physicalServerGridJson+","+itemsPerPage+",'"+groupBy.toString()+"'"+")");
			}else {
				Clients.evalJavaScript("explorerInstancephysicalServerUpdateStore("+physicalServerGridJson+","+offset+","+itemsPerPage+","+"'"+escapeJsString(orderName)+"'"+","+"'"+escapeJsString(orderType)+"'"+")");
			}
		} catch (Exception e) {
			logger.error("exception occured while parsing managedPhysicalHost to JSON string",e);
		}
	}
	/**
	 * Splits a collection into consecutive pages of pageSize items, and the last page may be
	 * shorter. For example, 7 items with pageSize 3 give pages of 3, 3 and 1. A null collection
	 * gives an empty list. A null, zero, negative or oversized pageSize means one page holding
	 * everything. The pages are subList views over a private copy, so later changes to c do not
	 * show in them.
	 */
	public static <T> List<List<T>> getPages(Collection<T> c, Integer pageSize) {
        if (c == null)
            return Collections.emptyList();
        List<T> list = new ArrayList<T>(c);
        // An empty collection sets pageSize to 0, and then 0/0.0 yields NaN. Casting NaN to int
        // gives 0 pages, so the loop below never divides by zero.
        if (pageSize == null || pageSize <= 0 || pageSize > list.size())
            pageSize = list.size();
        int numPages = (int) Math.ceil((double)list.size() / (double)pageSize);
        List<List<T>> pages = new ArrayList<List<T>>(numPages);
        for (int pageNum = 0; pageNum < numPages;) 
           pages.add(list.subList(pageNum * pageSize, Math.min(++pageNum * pageSize, list.size())));
        return pages;
    }
    /**
     * Formats a byte count with 1024-based units and at most one decimal place. For example, 1536
     * gives log1024 = 1.05, so the unit is KB and the number is 1536/1024 = 1.5, shown as "1.5
     * KB". Zero or a negative value gives "0" with no unit.
     */
    public static String convertSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // The index runs past "TB" from 1024^5 bytes upward, which would throw
        // ArrayIndexOutOfBoundsException. Any new larger unit has to be added to the units array.
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }	

	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * This method updates a physical server graph.
	 * @param viewBy
	 * @param groupBy
	 */
	
	protected void updatePhysicalGraph(ViewBy viewBy, GroupBy groupBy){
		if (chartHlayout == null) {
			return;
		}
		chartHlayout.setVisible(true);
		// Display the bar chart
        DefaultCategoryModel chartModel = new DefaultCategoryModel();
        DefaultCategoryModel chartModelTop5 = new DefaultCategoryModel();
        int indexForTop5 = 0;
        int entryCount = 0;
		// The static height ends up as the number of bars in the dialog model, capped at 10.
		// Because it and barChartForDialog are static, they are shared across every instance of
		// this view.
		height = 0;
        // If there is no entry for groupBy.getI18nKey(), this loop throws a NullPointerException.
        for (String tmp : chartPhysicalData.get(groupBy.getI18nKey()).keySet()) {

			if (entryCount >= 10) {
				break;
			}

			chartModel.setValue(viewBy.getElementsString(), tmp, chartPhysicalData.get(groupBy.getI18nKey()).get(tmp));
			if (indexForTop5 < 5) {
				chartModelTop5.setValue(viewBy.getElementsString(), tmp, chartPhysicalData.get(groupBy.getI18nKey()).get(tmp));
				indexForTop5++;
			}

			entryCount++;
			height++;
		}
		barChart.setModel(chartModelTop5);
		barChartForDialog = chartModel;
        binder.loadComponent(chartHlayout);
	}
	
	/**
	 * Compares the wired column labels with the wanted headers. Headers whose label is null are
	 * skipped. Either way the donut chart container ends up visible.
	 */
	protected void updateGridHeaders(List<GridHeaders> listOfHeaders) {
		boolean isProcess = false;
		if (displayDataGrid.getColumns().getChildren().size() == listOfHeaders.size()) {
			for (int i = 0; i < listOfHeaders.size(); i++) {
				if (listOfHeaders.get(i).getLabel() != null && !((ExtColumn)displayDataGrid.getColumns().getChildren().get(i)).getLabel().equals(listOfHeaders.get(i).getLabel())) {
					isProcess = true;
					break;
				}
			}
			
			standardContainerParentDonutChart.setVisible(true);
			if (!isProcess) {
				return;
			}
		}
		
		standardContainerParentDonutChart.setVisible(true);
		
	}
	
	/**
	 * Appends a left-aligned, sortable column. Only the instance name, database name and status
	 * columns get fixed widths, and the rest take default sizing. An empty or null label leaves
	 * the column label unset.
	 */
	protected void addColumnToGrid(Grid grid, GridHeaders columnName) {
		ExtColumn column = new ExtColumn();
		
		if (columnName.getLabel() != null && !columnName.getLabel().isEmpty()) {
			column.setLabel(columnName.getLabel());
		}
				
		column.setSortAscending(columnName.getAccendingComparator());
		column.setSortDescending(columnName.getDescendingComparator());
		column.setAlign("left");
		if (GridHeaders.INSTANCE_NAME.equals(columnName) || GridHeaders.DATABASE_NAME.equals(columnName)) {
			column.setWidth("300px");
		} else if (GridHeaders.STATUS_ICON.equals(columnName)) {
			column.setWidth("50px");
		} else if (GridHeaders.STATUS.equals(columnName)) {
			column.setWidth("100px");
		}
		
		column.setTooltiptext(columnName.getLabel());
		grid.getColumns().appendChild(column);
		
	}

	/**
	 * This method updates a sql elements data grid
	 * @param viewBy
	 * @param groupBy
	 * @param filterMap User selected filters
	 */
	@SuppressWarnings({"unchecked"})
	protected void updateDataGrid(ViewBy viewBy, GroupBy groupBy, Map<FilterTypes, List<Object>> filterMap) {

		gridDisplayModel.clear();

		int totalNumberOfEntries = 0;
		int entriesReceived = 0;
		Double totalData = 0.0;
		List<SQLelementsQueryResult> resultList;
		Integer perPage= InventoryManagerSessionUtil.getIntegerUserPreference("sql-elements-instance-grid-items-per-page-key", "20");
		if (isPaginating()) {
			// A paging request takes the offset from the request map, and the default is 1. A
			// non-numeric value throws NumberFormatException.
			setOffset(Integer.parseInt((String)map.get(("offset"))==null?"1":(String)map.get(("offset"))));
		}else {
			// A new, non-paging query goes back to the first page. It also re-arms every "render"
			// flag, so the next script call builds the client grids again instead of only updating
			// their stores.
			setOffset(1);
			setOwnerExpRender(true);
			setVersionExpRender(true);
			setInstanceExpRender(true);
			setPhysicalServerHost(true);
			setDbAog(true);
		}

		setOrderType((String)map.get(("orderType")));
		setOrderName((String)map.get(("orderName")));

		// OS, CPU, model and Windows cluster groupings describe physical hosts. They take the
		// separate physicalServerGrid path, so none of the grid, chart or summary code below runs
		// for them.
		if(!(groupBy.equals(GroupBy.OS)) && !(groupBy.equals(GroupBy.CPU)) && !(groupBy.equals(GroupBy.MODEL)) && !(groupBy.equals(GroupBy.WINDOWS_CLUSTERED))){
			SQLelementsQueryResultContainer tmpContainer;
			
			try {
				tmpContainer = SQLelementsQueryFacade.getDataGroupedByWithFilterList(viewBy, groupBy, filterMap, getShowNumberOfEntries(), getOffset(), perPage, getOrderName(), getOrderType());
				
				resultList = getFilteredList(tmpContainer.getQueryResultList());
				
				for (SQLelementsQueryResult tmpList : resultList) {
					gridDisplayModel.add(new ElementsQueryResultUIWrapper(tmpList));
					
					// Availability-group rows count by database name, and other rows count by
					// name. Rows without one are still added to the model but are left out of the
					// "received" count.
					if (viewBy.equals(ViewBy.DB_ON_AVAILABILITY_GROUP)) {
						if (tmpList.getDatabaseName() != null) {
							entriesReceived++;
						}
					} else {
						if (tmpList.getName() != null) {
							entriesReceived++;
						}
						// Sizes are summed only for rows with a positive size, and the data and
						// log parts are added together. The database grouping reads the
						// per-database sizes, and other groupings read the totals. Each sum is
						// taken in megabytes, as the later getFriendlyStringFromMb call expects.
						if (GroupBy.DATABASE.equals(groupBy)) {
							if ((tmpList.getDatabaseSize() != null) && (tmpList.getDatabaseSize() > 0)) {
								// database
								totalData += tmpList.getDataSize().floatValue();
								totalData += tmpList.getLogSize().floatValue();
							}
						} else {
							if (tmpList.getTotalDataSize() != null && tmpList.getTotalDataSize() > 0) {
								//sql server & database tags
								totalData += tmpList.getTotalDataSize().floatValue();
								totalData += tmpList.getTotalLogSize().floatValue();
							}
						}
					}
				}
				totalNumberOfEntries = tmpContainer.getTotalNumberOfEntries();
				
				displayDataGridFooterLabel.setValue(Integer.toString(totalNumberOfEntries) + " total rows");
				
			} catch (SQLelementsQueryException e) {
				// On a query failure, the auto-refresh timers stop so the error does not repeat.
				// The selection models are then swapped for empty ones and reloaded, and the
				// method returns before any client script is sent.
				AutoRefreshAction.cancelTimers();
				WebUtil.showErrorBox(e, "Errors.failed-to-query-data");
				chartHlayout.setVisible(false);
				
				gridDisplayModel.clear();
				allInstanceListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allEditionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allOwnerListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allLocationListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allDatabaseTagListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allVersionListModel = new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				allMajorVersionListModel =  new BindingListModelList<SelectedEntry>(new ArrayList<SelectedEntry>(), false);
				binder.loadComponent(dataGridDiv);
				binder.loadComponent(partialTagGrid);
				binder.loadComponent(partialDatabaseTagGrid);
				return;
			}
			
				String dataGridSummeryText = "";
				// Tag, owner and location groupings show counts only, with no size. The report
				// size in this branch is the total row count and not a byte figure.
				if (GroupBy.TAG.equals(groupBy) || GroupBy.DATABASE_TAG.equals(groupBy) || GroupBy.OWNER.equals(groupBy) || GroupBy.LOCATION.equals(groupBy))
				{
					dataGridSummeryText = ELFunctions.getMessageWithParams("Labels.data-grid-summary-text-without-size",
							ELFunctions.getMessageWithParams("Labels.UI.by-fwd-slash", entriesReceived, totalNumberOfEntries), ELFunctions.getLabel((entriesReceived==1) ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()));
					sizeOfDataForReport = new Integer(totalNumberOfEntries).toString();
					displayDataGrid.setVisible(false);
					displayDataGrid.setStyle("display: none;");
					physicalServerExplorerSenchaGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setStyle("display: none;");
					explorer.setVisible(true);
					explorer.setStyle("display: block !important");
					String ownersJson = getOwners(gridDisplayModel,perPage);
					if(isOwnerExpRender()) {
						setOwnerExpRender(false);
						Clients.evalJavaScript("renderExplorerOwnerGrid("+explorer.getUuid()+","+ownersJson+",'"+perPage+"','"+groupBy.toString()+"','"+dataGridSummeryText+"')");
					}else {
						Clients.evalJavaScript("updateOwnerStore("+ownersJson+","+getOffset()+","+perPage+","+"'"+escapeJsString(getOrderName())+"'"+","+"'"+escapeJsString(getOrderType())+"'"+")");
					}
			} else {
				if (viewBy.equals(ViewBy.DB_ON_AVAILABILITY_GROUP))
				{
					dataGridSummeryText = ELFunctions.getMessageWithParams("Labels.sqlinventorymanager.data-grid-summary-text-without-size",
							ELFunctions.getMessageWithParams("Labels.UI.by-fwd-slash", entriesReceived, totalNumberOfEntries), ELFunctions.getLabel((entriesReceived==1) ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()));
					displayDataGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setStyle("display: none;");
					String dbAogJson = "";
					dbAogJson = getOwners(gridDisplayModel,perPage);
					explorer.setVisible(true);
					explorer.setStyle("display: block !important");
					// The full grid is built on the first call after a reset, and later calls only
					// update the store for the new page and sort.
					if(dbAog) {
						setDbAog(false);
						Clients.evalJavaScript("renderExplorerDbonAvaliblityGrid("+explorer.getUuid()+","+dbAogJson+",'"+perPage+"','"+groupBy.toString()+"','"+dataGridSummeryText+"')");
					}else {
						Clients.evalJavaScript("updateExplorerStore("+dbAogJson+","+getOffset()+","+perPage+","+"'"+escapeJsString(getOrderName())+"'"+","+"'"+escapeJsString(getOrderType())+"'"+")");
					}
				}
				else if(GroupBy.INSTANCE.equals(groupBy) || GroupBy.DATABASE.equals(groupBy))  {
					displayDataGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setStyle("display: none;");
					explorer.setVisible(true);
					explorer.setStyle("display: block !important");
					String explorerJSON = "";
					if(GroupBy.INSTANCE.equals(groupBy)) {
						explorerJSON = getInstances(gridDisplayModel);
					}else if(GroupBy.DATABASE.equals(groupBy))  {
						explorerJSON = getDatabses(gridDisplayModel);
					}
					dataGridSummeryText = ELFunctions.getMessageWithParams("Labels.data-grid-summary-text", ELFunctions.getMessageWithParams("Labels.UI.by-fwd-slash", entriesReceived, totalNumberOfEntries),
							ELFunctions.getLabel((entriesReceived==1) ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()), NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalData));
					
					if(isInstanceExpRender()) {
						setInstanceExpRender(false);
						if(GroupBy.INSTANCE.equals(groupBy)) {
							Clients.evalJavaScript("renderExplorerInstanceGrid("+explorer.getUuid()+","+explorerJSON+","+perPage+","+"'"+groupBy.toString()+"'"+","+"'"+dataGridSummeryText+"'"+")");
						}else if(GroupBy.DATABASE.equals(groupBy))  {
							Clients.evalJavaScript("renderExplorerDBGrid("+explorer.getUuid()+","+explorerJSON+","+perPage+","+"'"+groupBy.toString()+"'"+","+"'"+viewBy.toString()+"'"+","+"'"+dataGridSummeryText+"'"+")");
						}
					}else {
						Clients.evalJavaScript("updateExplorerStore("+explorerJSON+","+getOffset()+","+perPage+","+"'"+escapeJsString(getOrderName())+"'"+","+"'"+escapeJsString(getOrderType())+"'"+")");
					}
				}
				else {
					physicalServerExplorerSenchaGrid.setVisible(false);
					physicalServerExplorerSenchaGrid.setStyle("display: none;");
					displayDataGrid.setVisible(false);
					displayDataGrid.setStyle("display: none;");
					explorer.setVisible(true);
					explorer.setStyle("display: block !important");
					dataGridSummeryText = ELFunctions.getMessageWithParams("Labels.data-grid-summary-text", ELFunctions.getMessageWithParams("Labels.UI.by-fwd-slash", entriesReceived, totalNumberOfEntries),
							ELFunctions.getLabel((entriesReceived==1) ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()), NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalData));
					String versionJson = getOwners(gridDisplayModel,perPage);
					if(isVersionExpRender()) {
						setVersionExpRender(false);
						Clients.evalJavaScript("renderExplorerOwnerGrid("+explorer.getUuid()+","+versionJson+",'"+perPage+"','"+groupBy.toString()+"','"+dataGridSummeryText+"')");
					}else {
						Clients.evalJavaScript("updateOwnerStore("+versionJson+","+getOffset()+","+perPage+","+"'"+escapeJsString(getOrderName())+"'"+","+"'"+escapeJsString(getOrderType())+"'"+")");
					}
				}
				// For every non-count grouping, the report figure is the summed size in megabytes,
				// formatted.
				sizeOfDataForReport = NonLocalizedByteSizeFormatter.getFriendlyStringFromMb(totalData);
			}
			
			binder.bindBean("gridDisplayModel", gridDisplayModel);
			displayDataGrid.setRowRenderer(new DataGridRowRender());
			if (!viewBy.equals(ViewBy.PHYSICAL_SERVERS)) {
				updateGraph(gridDisplayModel, viewBy, groupBy);
			}		
			binder.loadComponent(dataGridDiv);		
			// The pager size is set from the rows received on this page, while the footer shows
			// the server's total.
			explorerViewPager.setTotalSize(entriesReceived);
			binder.loadComponent(explorerViewPager);
		}else{			
			//Physical Server Data Goes here
			physicalServerGrid(viewBy,groupBy,getOffset(),perPage,getOrderName(),getOrderType());				
		}
	}
	
}
