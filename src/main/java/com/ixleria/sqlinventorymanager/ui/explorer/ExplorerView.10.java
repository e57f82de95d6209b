package com.ixleria.sqlinventorymanager.ui.explorer;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.DatabaseStatus;
import com.ixleria.common.InstanceStatus;
import com.ixleria.common.Status;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryResult;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.KeyValue;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.server.web.BaseReport;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.server.web.ELFunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import mazz.i18n.LoggerFactory;

import net.sf.jasperreports.engine.JRException;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Menuseparator;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window> {

    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExplorerView.class);

    @Wire
    protected Combobox viewByCombobox;

    @Wire
    protected Combobox groupByCombobox;

    @Wire
    protected Spinner itemsPerPageIntbox;

    @Wire
    protected Menupopup actionsPopup;

    private HashMap<String, Object> map = new HashMap<String, Object>();

    private User currentUser;
    private com.ixleria.cwf.model.Product currentProduct;

    private String sizeOfDataForReport = "";

    public ListModelList<ElementsQueryResultUIWrapper> gridDisplayModel = new BindingListModelList(new ArrayList<ElementsQueryResultUIWrapper>(), false);


    protected void openInstanceActionOptions(Integer id, Status status) {
        Menuitem edit = new Menuitem();
        edit.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-instance-properties"));
        edit.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("instance", id);
                Window window = (Window) Executions.createComponents("dialogs/editInstanceDialog.zul", null, map);
                window.doHighlighted();
            }
        });
        Menuitem refresh = new Menuitem();
        refresh.setLabel(ELFunctions.getLabel("Labels.refresh-instance-data"));
        refresh.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
            @Override
            public void onEvent(Event event) throws Exception {
                List<Integer> instanceIds = new ArrayList<>();
                instanceIds.add(id);
                SQLelementsInstanceFacade.refreshInstanceInformation(instanceIds);
                WebUtil.showSuccessBox("Messages.refresh-instance-notification-message");
                fetchAndUpdateGrid();
            }
        });
        Menuitem remove = new Menuitem();
        remove.setLabel(ELFunctions.getLabel("Labels.instance-dashboard-remove-sql-server"));
        remove.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.instance-dashboard-remove-confirmation-message"),
                        ELFunctions.getMessageWithParams("Messages.instance-dashboard-remove-confirmation-title",
                            "\n\n" + SQLelementsInstanceFacade.getSqlElementsInstance(id).getSqlServerName()),
                        Messagebox.NONE, false)) {
                    SQLelementsInstanceFacade.removeInstance(id);
                }
                fetchAndUpdateGrid();
            }
        });
        Menuitem toggle = new Menuitem();
        boolean instanceEnabled = !InstanceStatus.DISABLED.equals(status);
        toggle.setLabel(instanceEnabled ? ELFunctions.getLabel("Labels.instance-dashboard-disable-sql-server")
                : ELFunctions.getLabel("Labels.instance-dashboard-enable-sql-server"));
        toggle.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                if (!InstanceStatus.DISABLED.equals(status)) {
                    if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.sqlinventorymanager.instance-details-title-area-disable-confirmation-message"),
                            ELFunctions.getMessageWithParams("Messages.instance-details-title-area-disable-confirmation-title",
                                "\n\n" + SQLelementsInstanceFacade.getSqlElementsInstance(id).getSqlServerName()),
                            Messagebox.NONE, false)) {
                        new SQLInventoryManagerRestClient().enableOrDisableInstance(id, false);
                    }
                } else {
                    new SQLInventoryManagerRestClient().enableOrDisableInstance(id, true);
                }
                fetchAndUpdateGrid();
            }
        });
        Menuitem decomission = new Menuitem();
        decomission.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.decommission"));
        decomission.addEventListener(Events.ON_CLICK, new EventListener<Event>() {

            @Override
            public void onEvent(Event event) throws Exception {
                if (WebUtil.showConfirmationBoxWithIcon(ELFunctions.getLabel("Messages.sqlinventorymanager.decommission-confirmation-message"),
                        ELFunctions.getMessageWithParams("Messages.sqlinventorymanager.decommission-instance-confirmation-title-with-param",
                            "\n\n" + SQLelementsInstanceFacade.getSqlElementsInstance(id).getSqlServerName()),
                        Messagebox.NONE, false)) {
                    SQLelementsInstanceFacade.setInstancesDecomissioned(Collections.singletonList(id), true);
                    fetchAndUpdateGrid();
                }
            }
        });
        actionsPopup.appendChild(refresh);
        actionsPopup.appendChild(toggle);
        actionsPopup.appendChild(new Menuseparator());
        actionsPopup.appendChild(remove);
        actionsPopup.appendChild(decomission);
        actionsPopup.appendChild(new Menuseparator());
        actionsPopup.appendChild(edit);
        try {
            // refresh can't be done if instance is disabled so if disabled we can't display
            // refresh option
            refresh.setVisible(SQLelementsInstanceFacade.getSqlElementsInstance(id).isEnabled());
        } catch (RestException x) {
        }
    }



    @Listen("onChange = #itemsPerPageIntbox; onOK = #itemsPerPageIntbox")
    public void onChangeItemsPerPageIntbox(Event evt) {
        InventoryManagerSessionUtil.setCurrentUserPreference(
                "sql-elements-explorer-items-per-page-key", itemsPerPageIntbox.getValue().toString());
    }

    protected ExplorerReport makeExplorerReport() {
        SQLelementsQueryFacade.ViewBy viewItem = null;
        SQLelementsQueryFacade.GroupBy groupItem = null;

        if (viewByCombobox.getSelectedItem() == null) {
            viewItem = SQLelementsQueryFacade.ViewBy.fromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-view-by-key"));
        } else {
            viewItem = viewByCombobox.getSelectedItem().getValue();
        }

        if (groupByCombobox.getSelectedItem() == null) {
            groupItem = SQLelementsQueryFacade.GroupBy.fromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-group-by-key"));
        } else {
            groupItem = groupByCombobox.getSelectedItem().getValue();
        }

        String currentView = ELFunctions.getLabel(viewItem.getI18nKey()) + " By " + ELFunctions.getLabel(groupItem.getI18nKey());
        List<String> tagFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-tags-key"));
        List<String> databaseTagFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-databse-tags-key"));
        List<String> ownerFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-owners-key"));
        List<String> locationFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-location-key"));
        List<String> instanceFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-instance-key"));
        List<String> editionFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-edition-key"));

        List<String> minorVersionFilters = initializeMinorVersionList(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-version-key"));
        List<String> majorVersionFilters = getArrayFromString(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-major-version-key"));
        List<String> dbInventoryFieldFilters = initializeInventoryFieldList(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-db-inventory-field-key"));
        List<String> instInventoryFieldFilters = initializeInventoryFieldList(InventoryManagerSessionUtil.getDataForCurrentUser("explorer-filter-by-inst-inventory-field-key"));

        String currentFilters = "";

        if (groupByCombobox.getSelectedItem() != null) {
            SQLelementsQueryFacade.GroupBy groupBy = groupByCombobox.getSelectedItem().getValue();
            if (SQLelementsQueryFacade.GroupBy.TAG.equals(groupBy)
                    || SQLelementsQueryFacade.GroupBy.DATABASE_TAG.equals(groupBy)
                    || SQLelementsQueryFacade.GroupBy.OWNER.equals(groupBy)
                    || SQLelementsQueryFacade.GroupBy.LOCATION.equals(groupBy)) {

                currentFilters =
                        ELFunctions.getMessageWithParams(
                                "Labels.data-grid-summary-text-without-size",
                                gridDisplayModel.size(),
                                ELFunctions.getLabel(gridDisplayModel.size() == 1 ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural())
                        );
            } else {
                currentFilters =
                        ELFunctions.getMessageWithParams(
                                "Labels.data-grid-summary-text",
                                gridDisplayModel.size(),
                                ELFunctions.getLabel(gridDisplayModel.size() == 1 ? groupBy.getI18nKey() : groupBy.getI18nKeyPlural()),
                                sizeOfDataForReport
                        );
            }

            currentFilters = currentFilters + "\\n\\n";
        }

        if (!tagFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.tags")
                    + ": "
                    + BaseReport.translateToExportableList(tagFilters).toString()
                    + "\\n\\n");
        }

        if (!databaseTagFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sqlinventorymanager.databasetags")
                    + ": "
                    + BaseReport.translateToExportableList(databaseTagFilters).toString()
                    + "\\n\\n");
        }

        if (!ownerFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.owners")
                    + ": "
                    + BaseReport.translateToExportableList(ownerFilters).toString()
                    + "\\n\\n");
        }

        if (!locationFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.locations")
                    + ": "
                    + BaseReport.translateToExportableList(locationFilters).toString()
                    + "\\n\\n");
        }

        if (!instanceFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.instances")
                    + ": "
                    + BaseReport.translateToExportableList(instanceFilters).toString()
                    + "\\n\\n");
        }

        if (!editionFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sql-im.editions")
                    + ": "
                    + BaseReport.translateToExportableList(editionFilters).toString()
                    + "\\n\\n");
        }

        if (!minorVersionFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sqlinventorymanager.minor-version")
                    + ": "
                    + BaseReport.translateToExportableList(minorVersionFilters).toString()
                    + "\\n\\n");
        }
        if (!majorVersionFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sqlinventorymanager.major-versions")
                    + ": "
                    + BaseReport.translateToExportableList(majorVersionFilters).toString()
                    + "\\n\\n");
        }

        if (!dbInventoryFieldFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sql-im.database-custom-inventory-field")
                    + ": "
                    + BaseReport.translateToExportableList(dbInventoryFieldFilters).toString()
                    + "\\n\\n");
        }
        if (!instInventoryFieldFilters.isEmpty()) {
            currentFilters = (currentFilters
                    + ELFunctions.getLabel("Labels.sql-im.instance-custom-inventory-field")
                    + ": "
                    + BaseReport.translateToExportableList(instInventoryFieldFilters).toString()
                    + "\\n\\n");
        }

        ExplorerReport report = new ExplorerReport(currentView, currentFilters, "Explorer");
        report.setDataMap(gridDisplayModel, groupItem);
        return report;
    }

    private List<String> initializeMinorVersionList(String minorVersionFiltersJSON) {
        List<String> inventoryFieldFilters = new ArrayList<>();
        try {
            List<MinorVersionFilter> listMinorVersions = JSONHelper.deserializeFromJson(minorVersionFiltersJSON,
                    new TypeReference<List<MinorVersionFilter>>() {
                    });
            if (listMinorVersions != null && !listMinorVersions.isEmpty()) {
                for (MinorVersionFilter listMinorVersion : listMinorVersions) {
                    inventoryFieldFilters.add(listMinorVersion.getMinorVersion());
                }
            }

            return inventoryFieldFilters;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    private List<String> initializeInventoryFieldList(String inventoryFieldFiltersJSON) {
        List<String> inventoryFieldFilters = new ArrayList<>();
        try {
            List<KeyValue> inventoryFieldFiltersList = JSONHelper.deserializeFromJson(inventoryFieldFiltersJSON,
                    new TypeReference<List<KeyValue>>() {
                    });
            if (inventoryFieldFiltersList != null) {
                for (KeyValue keyValue : inventoryFieldFiltersList) {
                    if (keyValue.getValue().equalsIgnoreCase("False")) {
                        keyValue.setValue("No");
                    }
                    if (keyValue.getValue().equalsIgnoreCase("True")) {
                        keyValue.setValue("Yes");
                    }
                    inventoryFieldFilters.add(keyValue.getName() + "(" + keyValue.getValue() + ")");
                }
            }
            return inventoryFieldFilters;
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }




    @Listen(value = "onClick = #createPDFMenuitem")
    public void onClickCreatePDFMenuitem(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generatePDF();
        } catch (JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClick = #createXLSMenuitem")
    public void onClickCreateXLSMenuitem(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generateXLSReport();
        } catch (JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClick = #createXMLMenuitem")
    public void onClickcreateXMLMenuitem(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generateXMLReport();
        } catch (javax.xml.transform.TransformerException | ParserConfigurationException | JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClickCreatePDFMenuitemExplorer = #explorer")
    public void onClickCreatePDFMenuitemExplorer(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generatePDF();
        } catch (JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClickCreateXLSMenuitemExplorer = #explorer")
    public void onClickCreateXLSMenuitemExplorer(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generateXLSReport();
        } catch (JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onClickCreateXMLMenuitemExplorer = #explorer")
    public void onClickCreateXMLMenuitemExplorer(Event evt) {
        ExplorerReport report = makeExplorerReport();
        try {
            report.generateXMLReport();
        } catch (javax.xml.transform.TransformerException | ParserConfigurationException | JRException | IOException ex) {
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    @Listen(value = "onOpenMenupopup = #explorer")
    public void onClickonOpenMenupopup(Event evt) {
        getData(evt);
        String id = (String) map.get("id");
        String status = (String) map.get("status");
        String groupBy = (String) map.get("name");

        ElementsQueryResultUIWrapper elementsQueryResultUIWrapper = new ElementsQueryResultUIWrapper();
        if (groupBy.equals(SQLelementsQueryFacade.GroupBy.DATABASE.toString())) {
            elementsQueryResultUIWrapper.onDoActionPopup(evt, Integer.valueOf(id), SQLelementsQueryFacade.GroupBy.DATABASE, DatabaseStatus.valueOf(status));
        } else {
            elementsQueryResultUIWrapper.onDoActionPopup(evt, Integer.valueOf(id), SQLelementsQueryFacade.GroupBy.INSTANCE, InstanceStatus.valueOf(status));

        }
    }


    @Listen(value = "onClickDataBaseNamePopup = #explorer")
    public void onClickDataBaseNamePopup(Event evt) {
        getData(evt);
        String id = (String) map.get("id");
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "databaseDetailsDialog") != null) {
            return;
        }

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("databaseId", Integer.valueOf(id));
        Window window = (Window) Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null, map);
        window.doHighlighted();
    }

    public void getData(Event event) {
        String data = "";
        map.clear();
        char[] charData = ((String) event.getData()).toCharArray();
        int j = 0;
        for (int i = 0; i < charData.length; i++) {
            if (charData[i] != ',') {
                data += String.valueOf(charData[i]);
            } else {
                switch (++j) {
                case 1:
                    map.put("id", data);
                case 2:
                    map.put("status", data);
                case 3:
                    map.put("name", data);
                case 4:
                    map.put("x", data);
                case 5:
                    map.put("y", data);
                case 6:
                    map.put("perPage", data);
                case 7:
                    map.put("offset", data);
                case 8:
                    map.put("orderName", data);
                case 9:
                    map.put("orderType", data);
                }
                data = "";
            }
        }
    }

    private List<SQLelementsQueryResult> getFilteredList(List<SQLelementsQueryResult> resultList) {

        if (currentUser.isCoreAdmin() || currentUser.isProductAdmin(this.currentProduct.getName(), this.currentProduct.getInstanceName())
                || com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()) {
            return resultList;
        } else {
            List<SQLelementsQueryResult> filteredList = new ArrayList<SQLelementsQueryResult>();
            try {
                List<String> userInstances =WebUtil.getUserInstances(currentUser, currentProduct);
                if (!userInstances.isEmpty()) {
                    for (SQLelementsQueryResult result : resultList) {
                        filteredList.add(result);
                    }
                }
            } catch (RestException e) {
                e.printStackTrace();
            }
            return filteredList;
        }
    }

}
