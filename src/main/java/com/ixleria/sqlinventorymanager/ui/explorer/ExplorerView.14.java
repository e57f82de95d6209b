package com.ixleria.sqlinventorymanager.ui.explorer;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.ccl.chart.IxleriaDonutChart;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.ExplorerPojo;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.ExplorerSencha;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mazz.i18n.LoggerFactory;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.AfterSizeEvent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class ExplorerView extends  SelectorComposer<Window>
{   

    
    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);
    
    @Wire
    protected IxleriaDonutChart pieChart;
    
    private int offset;
    private int limit;
    private String orderName;
    private String orderType;
    /**
     * Holds the values read from the last paging or sort event; perPage is read from here as a
     * String.
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();
    private boolean instanceExpRender;
    private boolean ownerExpRender;
    private boolean versionExpRender;
    private boolean paginating;
    private boolean physicalServerHost;
    private boolean dbAog;
    private ObjectMapper objectMapper = new ObjectMapper();
    
    /**
     * Rows of the current grid view; the JSON builders read from the model passed in, which may be
     * this one.
     */
    public ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel = new BindingListModelList<ElementsQueryResultUIWrapper>(new ArrayList<ElementsQueryResultUIWrapper>(), false);
    protected String currentViewText = "";

    @Listen("onMaximize = #standardContainerParent")
    public void onMaximizeContanier()
    {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("currentViewText", currentViewText);
        // The dialog gets the current view text through the argument map, so it opens on the same
        // view as this page.
        Window w = (Window) Executions.createComponents("dialogs/barChartDialogExplorer.zul", null, data);
        w.doHighlighted();
    }
    
    @Listen("onMaximize = #standardContainerParentDonutChart")
    public void onMaximizeContanierDonutChart()
    {

        HashMap<String, Object> data = new HashMap<String, Object>();      
        data.put("currentViewText", currentViewText);
        // Same as the bar chart dialog, but for the donut chart container.
        Window w= (Window)Executions.createComponents("dialogs/donutChartDialogExplorer.zul", null, data);
        w.doHighlighted();       
    }
    
    @Listen("onAfterSize = #standardContainerParentDonutChart")    
    public void autoWidthSetPosition(AfterSizeEvent event) {
        int containerWidth = event.getWidth();

        // Below 590 pixels wide the legend moves under the chart so the donut keeps its room;
        // either way the grid is fetched again.
        if (containerWidth < 590) {
            pieChart.setLegendPosition("bottom");
            fetchAndUpdateGrid();
        } else {
            pieChart.setLegendPosition("right");
            fetchAndUpdateGrid();
        }
    }
    
    
    /**
     * Get Paging Data
     * 
     * @param event
     */
    @Listen("onPaging = #explorer; onPaging = #physicalServerExplorerSenchaGrid")
    public void onPaging(Event event)
    {
        getData(event);
        // The flag is set before the grid is fetched, so the fetch can tell a page change from a
        // fresh load.
        setPaginating(true);
        // A per-page value of "0" is stored as "1", so the saved preference never asks for zero
        // items per page.
        InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", "0".equals(map.get("perPage")) ? "1":(String) map.get("perPage") );
        fetchAndUpdateGrid();

    }
    
    /**
     * Get Sort Data
     * 
     * @param event
     */
    @Listen("onSort = #explorer")
    public void onSort(Event event)
    {
        getData(event);
        // Sorting saves the same per-page preference as paging but does not set the paginating
        // flag.
        InventoryManagerSessionUtil.setCurrentUserPreference("sql-elements-instance-grid-items-per-page-key", "0".equals(map.get("perPage")) ? "1":(String) map.get("perPage") );
        fetchAndUpdateGrid();
    }
    
   
    
    
    /**
     * Builds the owner grid JSON by paging the whole model in memory, unlike getInstances and
     * getDatabses, which take their total from the rows.
     */
    private String getOwners(ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel,int perPage)
    {
        String ownerExplorerSenchaJson = "";
        // The shared mapper is configured again on every call, so the settings hold whichever
        // method runs first.
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        ExplorerSencha explorerSencha = new ExplorerSencha();
        List<ExplorerPojo> explorerPojos = new ArrayList<ExplorerPojo>();
        for (ElementsQueryResultUIWrapper elementsQueryResultUIWrapper : gridDisplayModel)
        {
            ExplorerPojo explorerPojo = new ExplorerPojo();
            explorerPojo.setName(elementsQueryResultUIWrapper.getName());
            explorerPojo.setInstancesCount(elementsQueryResultUIWrapper.getInstanceCount());
            explorerPojo.setLogSize(elementsQueryResultUIWrapper.getTotalLogSize());
            explorerPojo.setDatabaseCount(elementsQueryResultUIWrapper.getDatabaseCount());
            explorerPojo.setDataSize(elementsQueryResultUIWrapper.getTotalDataSize());
            explorerPojo.setActivityPerSec(elementsQueryResultUIWrapper.getTransactionsPerSec());
            explorerPojo.setListner(elementsQueryResultUIWrapper.getListener());
            explorerPojo.setPrimaryNode(elementsQueryResultUIWrapper.getPrimaryNode());
            explorerPojo.setSecondaryNode(elementsQueryResultUIWrapper.getSecondaryNode());
            explorerPojo.setOwner(elementsQueryResultUIWrapper.getOwner());
            explorerPojos.add(explorerPojo);
        }
        // With no rows, nothing is set and an empty ExplorerSencha is serialized; NON_NULL leaves
        // out its null fields.
        if (!explorerPojos.isEmpty())
        {
            List<List<ExplorerPojo>> pages = getPages(explorerPojos, perPage);
            // A single page is always used as is, whatever offset holds, so a stale offset cannot
            // break a result that fits on one page.
            if (pages.size() == 1)
            {
                explorerSencha.setExplorerPojos(pages.get(pages.size() - 1));
                // Total is the count of all rows in the model, not of the chosen page, so the
                // client can work out the page count from it.
                explorerSencha.setTotal(explorerPojos.size());
            }
            else
            {
                // pages is indexed with offset - 1, so offset is a 1-based page number here; with
                // two or more pages, an offset of 0 or one past the last page throws
                // IndexOutOfBoundsException.
                explorerSencha.setExplorerPojos(pages.get(offset - 1));
                explorerSencha.setTotal(explorerPojos.size());
            }
        }

        // On a serialization failure the error is logged and an empty string is returned, so
        // callers must handle empty JSON.
        try
        {
            ownerExplorerSenchaJson = objectMapper.writeValueAsString(explorerSencha);

        }
        catch (Exception e)
        {
            logger.error("exception occured while converting owner object to json string", new Object[] { e });
        }
        return ownerExplorerSenchaJson;

    }
    
    /**
     * Serializes every row of the model as one page; paging here is assumed to have been done
     * before the model was filled.
     */
    private String getInstances(ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel)
    {

        String instanceExplorerSenchaJson = "";
        ExplorerSencha explorerSencha = new ExplorerSencha();
        List<ExplorerPojo> explorerPojos = new ArrayList<ExplorerPojo>();
        for (ElementsQueryResultUIWrapper elementsQueryResultUIWrapper : gridDisplayModel)
        {
            ExplorerPojo explorerViewPojo = new ExplorerPojo();
            explorerViewPojo.setInstanceType(elementsQueryResultUIWrapper.getInstanceName());
            explorerViewPojo.setId(elementsQueryResultUIWrapper.getId());
            explorerViewPojo.setName(elementsQueryResultUIWrapper.getName());
            explorerViewPojo.setVersion(elementsQueryResultUIWrapper.getVersionFull());
            explorerViewPojo.setReponseTime(elementsQueryResultUIWrapper.getResponseTime());
            explorerViewPojo.setStatus(elementsQueryResultUIWrapper.getStatus());
            explorerViewPojo.setLogSize(elementsQueryResultUIWrapper.getTotalLogSize());
            explorerViewPojo.setDatabaseCount(elementsQueryResultUIWrapper.getDatabaseCount());
            explorerViewPojo.setDataSize(elementsQueryResultUIWrapper.getTotalDataSize());
            // Rows with id 0 get no details link; intValue() throws if getId() returns null.
            if (explorerViewPojo.getId().intValue() != 0)
            {
                String path = "instanceDetails?id=" + explorerViewPojo.getId();
                explorerViewPojo.setInstanceDetailsUrl(WebUtil.buildPathRelativeToCurrentProduct(path));
            }
            explorerViewPojo.setActivityPerSec(elementsQueryResultUIWrapper.getTransactionsPerSec());
            explorerViewPojo.setInstanceName(elementsQueryResultUIWrapper.getInstanceName());
            explorerViewPojo.setDataBaseSize(elementsQueryResultUIWrapper.getDatabaseSize());
            // Every row is expected to carry the same total record count; the last row's value is
            // the one kept, and an empty model leaves the total unset.
            explorerSencha.setTotal(elementsQueryResultUIWrapper.getTotalRecords());
            explorerPojos.add(explorerViewPojo);
        }
        explorerSencha.setExplorerPojos(explorerPojos);
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        try
        {
            instanceExplorerSenchaJson = objectMapper.writeValueAsString(explorerSencha);
        }
        catch (Exception e)
        {
            logger.error("exception occured while converting INSTANCE|DAATABASE POJO into JSON string", new Object[] { e });
        }
        return instanceExplorerSenchaJson;
    }
    
    private String getDatabses(ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel)
    {

        String databaseExplorerSenchaJson = "";
        ExplorerSencha explorerSencha = new ExplorerSencha();
        List<ExplorerPojo> explorerPojos = new ArrayList<ExplorerPojo>();
        for (ElementsQueryResultUIWrapper elementsQueryResultUIWrapper : gridDisplayModel)
        {
            ExplorerPojo byDatabases = new ExplorerPojo();
            byDatabases.setId(elementsQueryResultUIWrapper.getId());
            byDatabases.setName(elementsQueryResultUIWrapper.getName());
            byDatabases.setStatus(elementsQueryResultUIWrapper.getStatus());
            byDatabases.setLogSize(elementsQueryResultUIWrapper.getLogSize());
            byDatabases.setDataSize(elementsQueryResultUIWrapper.getDataSize());
            byDatabases.setActivityPerSec(elementsQueryResultUIWrapper.getTransactionsPerSec());
            byDatabases.setInstanceName(elementsQueryResultUIWrapper.getInstanceName());
            byDatabases.setDataBaseSize(elementsQueryResultUIWrapper.getDatabaseSize());
            // As in getInstances, the last row sets the total, so an empty model leaves it unset.
            explorerSencha.setTotal(elementsQueryResultUIWrapper.getTotalRecords());
            explorerPojos.add(byDatabases);
        }
        explorerSencha.setExplorerPojos(explorerPojos);
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        try
        {
            databaseExplorerSenchaJson = objectMapper.writeValueAsString(explorerSencha);
        }
        catch (Exception e)
        {
            logger.error("exception occured while converting INSTANCE|DAATABASE POJO into JSON string", new Object[] { e });
        }
        return databaseExplorerSenchaJson;
    }
    
    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public String getOrderName()
    {
        return orderName;
    }

    public void setOrderName(String orderName)
    {
        this.orderName = orderName;
    }

    public String getOrderType()
    {
        return orderType;
    }

    public void setOrderType(String orderType)
    {
        this.orderType = orderType;
    }

    protected boolean isOwnerExpRender()
    {
        return ownerExpRender;
    }

    protected void setOwnerExpRender(boolean ownerExpRender)
    {
        this.ownerExpRender = ownerExpRender;
    }

    protected boolean isVersionExpRender()
    {
        return versionExpRender;
    }

    protected void setVersionExpRender(boolean versionExpRender)
    {
        this.versionExpRender = versionExpRender;
    }

    protected boolean isPaginating()
    {
        return paginating;
    }

    protected void setPaginating(boolean paginating)
    {
        this.paginating = paginating;
    }

    protected boolean isInstanceExpRender()
    {
        return instanceExpRender;
    }

    protected void setInstanceExpRender(boolean instanceExpRender)
    {
        this.instanceExpRender = instanceExpRender;
    }

    protected boolean isPhysicalServerHost()
    {
        return physicalServerHost;
    }

    protected void setPhysicalServerHost(boolean physicalServerHost)
    {
        this.physicalServerHost = physicalServerHost;
    }

    protected boolean isDbAog()
    {
        return dbAog;
    }

    protected void setDbAog(boolean dbAog)
    {
        this.dbAog = dbAog;
    }

}
