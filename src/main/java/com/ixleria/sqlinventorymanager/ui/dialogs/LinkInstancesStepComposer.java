/*
 * Runs the link-instances step of the VM configuration wizard. It lists managed SQL instances in a
 * client-side Sencha grid, tracks which rows the user selects, and links those selections to the
 * server chosen in the host-server step. The grid reports back through onPaging, onSelect,
 * onDeselect and onOpenDialog events, and each event carries a comma-separated string. getData
 * parses that string into the shared map and appends a pending entry to listMapData when keySelect
 * is 1. renderGrid reads paging and sort values from the same map, so getData must run first for a
 * page or sort change to apply. Back and Submit refuse to continue while selections are pending,
 * and Submit also needs a finished link or a dialog edit, tracked by fgLinkInstance and the
 * dialog's fgEditInstance.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.ccl.IxleriaSearch;
import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.LinkInstance;
import com.ixleria.sqlinventorymanager.facade.LinkInstanceSencha;
import com.ixleria.sqlinventorymanager.facade.LinkInstancesStep;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class LinkInstancesStepComposer extends IxleriaWizardStepBaseComposer {

    protected final static Logger log = Logger.getLogger(LinkInstancesStepComposer.class);
    private static final long serialVersionUID = 1L;
    @Wire protected Div vmConfigurationLinkInstanceSenchaGrid;
    @Wire protected IxleriaDropdownList virtualizationCombobox;
    @Wire protected Label header;
    @Wire protected IxleriaSearch databaseSearch;
    @Wire protected Button linkInstance;
    /**
     * Rows of the current grid page, rebuilt by renderGrid and reused by the search filter.
     */
    private List<LinkInstance> linkInstanceList = new ArrayList<LinkInstance>();
    /**
     * Pending LinkInstancesStep entries (server id and instance id) for rows selected but not yet
     * linked; a non-empty list blocks Back and Submit and is what linkInstance saves.
     */
    public List listMapData = new ArrayList();
    private ListModelList<String> instanceModel = new ListModelList<String>();
    /**
     * Values parsed from the latest grid event by getData, which clears it first; renderGrid reads
     * offset, orderName and orderType from it, and the dialog receives it as creation arguments.
     */
    HashMap<String, Object> map = new HashMap<String, Object>();
    /**
     * Rows of the current page whose name starts with the search text.
     */
    public List linkInstanceListSearch = new ArrayList<LinkInstance>();
    protected AnnotateDataBinder binder = null;
    /**
     * Set to "1" once linkInstance has saved links, which lets onClickSubmit finish; reset to "0"
     * on Back and after a successful submit.
     */
    public String fgLinkInstance = "0";
    /**
     * True until the first renderGrid call creates the client grid; later calls only replace its
     * store data.
     */
    private boolean fgRender = true;

    /**
     * The link-instances step last shown on this desktop, or null when none was.
     */
    public static LinkInstancesStepComposer current() {
        return (LinkInstancesStepComposer) Executions.getCurrent().getDesktop().getAttribute(LinkInstancesStepComposer.class.getName());
    }

    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        // current() reads this desktop attribute, so other composers on the same desktop can reach
        // this step.
        comp.getDesktop().setAttribute(LinkInstancesStepComposer.class.getName(), this);
        binder = new AnnotateDataBinder(comp);
        // The map is still empty here, so the first page is requested at offset 1 with no sort
        // order.
        renderGrid();
        // Stays disabled until a row selection carries an instance id.
        linkInstance.setDisabled(true);
        // The header names the server chosen in the host-server step, so that step must already be
        // registered on this desktop.
        header.setValue(
                ELFunctions.getMessageWithParams("Labels.sqlinventorymanager.link-instances-description-2",
                        new Object[]{HostServerStepComposer.current().paramServerName}));
    }

    public void onClickNext(Event event) throws Exception {
        setState(state);
        gotoNextStep();
        // The wizard object is kept in the inherited state map under manageVMConfigurationObject,
        // and its panel title is set again after the step change.
        IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("manageVMConfigurationObject");
        ixleriaWizard.getWizardPanel().setTitle("VM Configuration");
    }

    @Override
    public void onClickBack(Event event) throws Exception {
        // Selections made but not yet linked block navigation back.
        if (listMapData.size() > 0){
            WebUtil.showBox("Labels.sqlinventorymanager.submit-vmconfiguration-warnings", "Labels.warning");
        }else{
            // Clearing both flags means that coming back to this step later needs a new link or
            // edit before Submit is allowed.
            if (LinkInstanceConfigurationDialog.current() != null)
                LinkInstanceConfigurationDialog.current().fgEditInstance = "0";
            fgLinkInstance = "0";
            setState(state);
            super.onClickBack(event);
            IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("manageVMConfigurationObject");
            ixleriaWizard.getWizardPanel().setTitle("VM Configuration");
        }
    }

    @Override
    public void onClickSubmit(Event event) throws Exception {
        if (listMapData.size() > 0){
            WebUtil.showBox("Labels.sqlinventorymanager.submit-vmconfiguration-warnings", "Labels.warning");
        }else if((LinkInstanceConfigurationDialog.current() == null || LinkInstanceConfigurationDialog.current().fgEditInstance == "0") && fgLinkInstance == "0"){
            WebUtil.showBox("Labels.sqlinventorymanager.submit-vmconfiguration-warnings", "Labels.warning");
        }else{
            WebUtil.showSuccessBox("Messages.Main.submit-the-wizard");
            // The flags are reset here so the next wizard opened on this desktop does not start
            // with them already set.
            if (LinkInstanceConfigurationDialog.current() != null)
                LinkInstanceConfigurationDialog.current().fgEditInstance = "0";
            fgLinkInstance = "0";
            super.onClickSubmit(event);
            // After the base submit, the wizard is cancelled and this step's component is removed
            // from the page.
            cancel(null);
            this.getSelf().detach();
        }

    }

    public void onClickCancel(Event event)  throws Exception {
        setState(state);
        // The wizard closes only when the user confirms; otherwise it stays open unchanged.
        if(WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard",
                "Messages.close-wizard")) {
            cancel(null);
            this.getSelf().detach();
        }
    }

    /**
     * Render data in grid
     */
    private void renderGrid() {

        // Cleared first so the list holds only the page fetched below.
        linkInstanceList.clear();
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        LinkInstanceSencha linkInstanceSencha = new LinkInstanceSencha();
        try {

            // Page size comes from the user's stored preference, defaulting to 20, and onPaging
            // updates it.
            Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference(
                    "sql-elements-instance-grid-items-per-page-key",
                    "20");
            // Offset and sort come from the last parsed grid event, and absent values give offset
            // 1 and empty sort strings; an offset that does not parse as an integer ends up in the
            // catch below.
            int offset = Integer.parseInt((String) (map.get("offset") == null ? "1" : map.get("offset")));
            String orderName = (String) (map.get("orderName") == null ? "" : map.get("orderName"));
            String orderType =  (String) (map.get("orderType") == null ? "" : map.get("orderType"));
            // Instance names offered by the search box
            ArrayList instanceNames = new ArrayList();

            List<InstanceViewInstance> instances = InstanceViewFacade.getLinkInstancesSencha("managed", itemsPerPage, offset, orderName, orderType,null);

            for (Iterator it = instances.iterator(); it.hasNext();) {

                LinkInstance linkInstance = new LinkInstance();
                InstanceViewInstance instanceView = (InstanceViewInstance) it.next();

                linkInstance.setInstanceName(instanceView.getName());
                linkInstance.setInstanceID(instanceView.getId().toString());
                instanceNames.add(instanceView.getName());
                linkInstance.setServerID(Integer.toString(instanceView.getHostId().intValue()));
                linkInstance.setVirtualMac(instanceView.getHostName());
                linkInstance.setComputerName(instanceView.getComputerName());
                linkInstance.setLinked(instanceView.getLinked());
                linkInstance.setVirtualization(instanceView.getVirtualization());
                linkInstance.setUserAdded(instanceView.isUserAdd() ? "Yes" : "No");
                linkInstance.setType(instanceView.getTypeHost());
                linkInstanceList.add(linkInstance);
                // The search model is set to the names collected so far on each pass, so after the
                // loop it holds every name on this page.
                databaseSearch.setModel(instanceNames);
            }

            // The overall total is read from the first row, and an empty page leaves it unset.
            if( instances.size() > 0 ){
                linkInstanceSencha.setTotal(instances.get(0).getTotal());
            }
            linkInstanceSencha.setLiList(linkInstanceList);
            String arrayToJson = objectMapper.writeValueAsString(linkInstanceSencha);

            // RENDER THE FIRST TIME AND AFTER JUST UPDATE STORE DATA
            if (fgRender){
                fgRender = false;
                Clients.evalJavaScript("renderVmConfigurationLinkInstanceSenchaGrid("+
                        ((Component) vmConfigurationLinkInstanceSenchaGrid).getUuid()+","+arrayToJson+","+itemsPerPage+")");

            }else {

                Clients.evalJavaScript("updateStoreVmConfigurationLinkInstanceSenchaGrid("+arrayToJson+","+offset+","+itemsPerPage+","+objectMapper.writeValueAsString(orderName)+","+objectMapper.writeValueAsString(orderType)+")");

            }

        } catch (Exception e) {
            // Failures from the facade call, parsing or JSON writing are only printed.
            e.printStackTrace();

        }
    }

    /**
     * Searching instance list
     */

    @Listen("onSearch = #databaseSearch")
    public void selectInstanceNames()
    {

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.enable(SerializationFeature.INDENT_OUTPUT);
        linkInstanceList.clear();
        linkInstanceListSearch.clear();

        // renderGrid refills linkInstanceList with the current page, so the search filters only
        // the rows on that page.
        renderGrid();

        Integer itemsPerPage = InventoryManagerSessionUtil.getIntegerUserPreference(
                "sql-elements-instance-grid-items-per-page-key",
                "20");
        try{
            String arrayToJson ="";
            String searchKey = databaseSearch.getValue().trim();
            // A key that is blank after trimming shows the whole page again.
            if (searchKey.length() > 0 ){

                for(Iterator it = linkInstanceList.iterator(); it.hasNext();) {
                    LinkInstance linkInstance = new LinkInstance();
                    linkInstance = (LinkInstance) it.next();
                    // Matching is a case-sensitive prefix test; for example, the key SQL matches
                    // SQL01 but not sql01.
                    if (linkInstance.getInstanceName().startsWith(databaseSearch.getValue().trim())) {
                        linkInstanceListSearch.add(linkInstance);
                    }
                }
                arrayToJson = objectMapper.writeValueAsString(linkInstanceListSearch);

                // Both branches send the render script with a plain JSON list rather than the
                // LinkInstanceSencha wrapper, so no total is included.
                Clients.evalJavaScript("renderVmConfigurationLinkInstanceSenchaGrid("+
                        ((Component) vmConfigurationLinkInstanceSenchaGrid).getUuid()+","+arrayToJson+","+itemsPerPage+")");

            }else{

                arrayToJson = objectMapper.writeValueAsString(linkInstanceList);

                Clients.evalJavaScript("renderVmConfigurationLinkInstanceSenchaGrid("+
                        ((Component) vmConfigurationLinkInstanceSenchaGrid).getUuid()+","+arrayToJson+","+itemsPerPage+")");

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Paging action
     * @param event
     */
    @Listen("onPaging = #vmConfigurationLinkInstanceSenchaGrid")
    public void onPaging(Event event){
        // getData stores perPage and offset in the map; the page size is saved as a preference
        // before renderGrid reads it back, so the new size applies now and persists.
        getData(event);
        InventoryManagerSessionUtil.setCurrentUserPreference(
                "sql-elements-instance-grid-items-per-page-key",
                (String) map.get("perPage"));
        renderGrid();
    }

    /**
     * Open dialog link instance to host
     * @param event
     */
    @Listen("onOpenDialog = #vmConfigurationLinkInstanceSenchaGrid")
    public void onOpenDialog(Event event){

        /** if the dialog is already open, do nothing */
        if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "linkInstanceDialog") != null){
            // Only one link dialog is opened per desktop.
            return;
        }
        /** get data */
        getData(event);

        /** parameters to link Host to server */

        map.put("linkServer", HostServerStepComposer.current().paramServerId);
        map.put("idDiv", ((Component) vmConfigurationLinkInstanceSenchaGrid).getUuid());
        // The map now holds the parsed row plus the server id and grid uuid, and it becomes the
        // dialog's creation arguments.
        final Window window =
                (Window) Executions.createComponents("dialogs/linkInstanceDialog.zul", null, map);
        window.doHighlighted();

    }

    /**
     * On select instance Id
     * @param event
     */
    @Listen("onSelect = #vmConfigurationLinkInstanceSenchaGrid")
    public void onSelect(Event event){

        /** if the dialog is open, ignore the event */
        if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "linkInstanceDialog") != null){
            return;
        }
        /** get data */
        getData(event);
        // getData has already appended the row to listMapData when keySelect is 1; here only the
        // button state depends on whether an instance id arrived.
        if( map.get("instanceID") == null )
        {
            linkInstance.setDisabled(true);
        }else{
            linkInstance.setDisabled(false);
        }
    }

    /**
     * Action after deselect a instance
     * @param event
     */
    @Listen("onDeselect = #vmConfigurationLinkInstanceSenchaGrid")
    public void onDeselect(Event event){
        /** if the dialog is open, ignore the event */
        if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "linkInstanceDialog") != null){
            return;
        }
        /** get data */
        getData(event);

        // Removes every pending entry whose instance id and server id both match the deselected
        // row; both keys must be present in the map for the equals calls.
        for (int i= 0; i < listMapData.size(); i++){

            LinkInstancesStep temp = new LinkInstancesStep();
            temp = (LinkInstancesStep) listMapData.get(i);

            if (map.get("instanceID").equals(temp.getInstanceID()) && map.get("serverId").equals(temp.getServerId())){

                listMapData.remove(temp);
                // Stepping back keeps the loop from skipping the entry that shifts into the freed
                // slot.
                i--;
            }
        }

        // The link button stays enabled while any pending selection remains.
        if( listMapData.size() == 0 )
        {
            linkInstance.setDisabled(true);
        }else{
            linkInstance.setDisabled(false);
        }
    }

    /**
     * Actions link server
     * @param event
     * @throws com.ixleria.common.rest.RestException
     */
    @Listen("onClick = #linkInstance")
    public void linkInstance(Event event) throws RestException {

        /** if the dialog is open, ignore the event */
        if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "linkInstanceDialog") != null){
            return;
        }

        map.put("linkServer", HostServerStepComposer.current().paramServerId);
        map.put("vmConfigurationLinkInstanceSenchaGrid", ((Component) vmConfigurationLinkInstanceSenchaGrid).getUuid());

        for (int j= 0; j < listMapData.size(); j++){

            LinkInstancesStep temp = new LinkInstancesStep();
            temp = (LinkInstancesStep) listMapData.get(j);
            // Each pending entry is saved under the host-server step's server id together with the
            // entry's server id; a RestException stops the loop and skips the resets below.
            ComputerDetailsFacade.saveInstanceHost(HostServerStepComposer.current().paramServerId, temp.getServerId());

        }

        linkInstance.setDisabled(true);

        // New lists drop the pending selections, and renderGrid refills the rows.
        listMapData = new ArrayList();

        linkInstanceList = new ArrayList<LinkInstance>();

        // Records that a link happened, so Submit may finish.
        fgLinkInstance = "1";

        // fgRender is already false here, so this only updates the grid store using the map's
        // offset and sort.
        renderGrid();

    }

    /**
     * Get data passed from grid
     * @param event
     */
    public void getData(Event event) {

        /** Get comma-separated values from event.getData() for actions */
        int j = 0;
        String data = "";
        // Clearing first drops values from the previous event, including linkServer and idDiv.
        map.clear();
        // The event data must be a String; a field is stored only when a comma follows it, so text
        // after the last comma is ignored.
        char[] charData = ((String)event.getData()).toCharArray();

        for(int  i=0; i < charData.length ;i++){

            if(charData[i] != ','){

                data += String.valueOf(charData[i]);

            }else{

                // The cases have no break, so field j is written to its own key and to every later
                // key. Each later field overwrites, which leaves key k with field k and gives keys
                // past the last field the last field's value. For example, "1,2," gives linked=1
                // and virtualization through orderType all 2.
                switch(++j){

                    case 1:
                        map.put("linked",data);
                    case 2:
                        map.put("virtualization", data);
                    case 3:
                        map.put("virtualMac",data);
                    case 4:
                        map.put("type",data);
                    case 5:
                        map.put("serverId",data);
                    case 6:
                        map.put("instanceID",data);
                    case 7:
                        map.put("instanceName",data);
                    case 8:
                        map.put("keySelect",data);
                    case 9:
                        map.put("perPage",data);
                    case 10:
                        map.put("offset",data);
                    case 11:
                        map.put("orderName",data);
                    case 12:
                        map.put("orderType",data);

                }
                // Reset so the next field starts empty.
                data = "";
            }
        }

        // Without any comma the map stays empty and there is no keySelect to compare. A value of 1
        // marks a selection, and its ids are appended with no check for an existing entry, so the
        // same row can be added more than once.
        if (map.get("keySelect").equals("1")){

            LinkInstancesStep temp = new LinkInstancesStep();
            temp.setServerId((String) map.get("serverId"));
            temp.setInstanceID((String) map.get("instanceID"));
            listMapData.add(temp);

        }

    }
    /**
     * Handler for the advanced search popup's open event; it does nothing.
     */
    @Listen("onOpen = #advancedSearchPopup")
    public void onOpenSearchPopup( Event event ) {

    }
}
