/*
 * Runs the applications page for one instance in ZK. After wiring, it reads the "id" URL
 * parameter, fills two list models through ApplicationFacade (shown and hidden applications) and
 * binds them with an AnnotateDataBinder. Click handlers open add/edit or unhide dialogs as modal
 * windows, or hide an application, and each then refills both models through
 * updateApplicationsModel. Clicking the gear in a row stores that row's application in
 * selectedApplication, and the alias and hide menu items act on it afterwards.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import com.ixleria.common.Utility;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ApplicationFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.dialogs.AddEditApplicationDialog;
import com.ixleria.sqlinventorymanager.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Row;
import org.zkoss.zul.Window;

public class ApplicationsComposer extends SelectorComposer<Component>
{
    public static final String ZUL_URL = "instanceDetails/applications.zul";

    private static final long serialVersionUID = 1L;

    protected static final Logger logger = LoggerFactory.getLogger(ApplicationsComposer.class);

    public static final boolean SHOW_HIDDEN_APPLICATIONS = true;

    public static final boolean SHOW_NOT_HIDDEN_APPLICATIONS = false;

    public static final String INSTANCE_ID = "instanceId";

    public static final String DIALOG_MODE = "dialogMode";

    public static final String APPLICATION = "application";

    public static final String HIDDEN_APPLICATION = "hiddenApplication";

    /**
     * Stays 0 when the request has no "id" parameter.
     */
    private int instanceId = 0;

    // bind to a model
    protected AnnotateDataBinder binder = null;

    /**
     * Set only by the gear popup handler and read by the alias and hide menu items, so those items
     * rely on a gear having been clicked first; it is null before that.
     */
    private Application selectedApplication;

    public ListModelList<Application> applicationsModel = new BindingListModelList<Application>(new ArrayList<Application>(), false);

    public ListModelList<Application> hiddenApplicationsModel = new BindingListModelList<Application>(new ArrayList<Application>(), false);

    @Wire
    public Div successDiv;

    @Wire
    public Div errorDiv;

    @Wire
    public Label unhideApplicationSeparator;

    @Wire
    public A unhideApplicationsLink;

    @Wire
    private Menuitem hideApplicationMenuitem;

    @Wire
    private Menuitem addEditAliasMenuitem;

    @Wire
    private Grid applicationsGrid;

    @Override
    public void doAfterCompose(Component comp) throws Exception
    {
        // Wires the @Wire fields and @Listen handlers; updateApplicationsModel uses successDiv,
        // errorDiv and the unhide link, so it must come after this call.
        super.doAfterCompose(comp);
        Integer instanceIdParameter = Utility.getIntUrlParameter(Executions.getCurrent().getParameterMap(), "id");
        if (instanceIdParameter != null)
        {
            this.instanceId = instanceIdParameter;
        }

        // Fills the models before binding so that loadAll shows the loaded rows at once.
        updateApplicationsModel();

        // bind to a model
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("applicationsModel", applicationsModel);
        binder.bindBean("hiddenApplicationsModel", hiddenApplicationsModel);
        binder.loadAll();

        // Matched against "name(instanceName)" in setActivePageForApplicationGrid, so the
        // parameter must use that form to select a page.
        String applicationName = Utils.getUrlParameter(Executions.getCurrent().getParameterMap(), "applicationName");
        if (applicationName != null && !applicationName.isEmpty())
        {
            setActivePageForApplicationGrid(applicationName);
        }
    }

    /**
     * Finds the page that holds the named application. For example, with a page size of 10 and a
     * match at index 24, rowNumber is 25, ceil(25/10) = 3, and 3 - 1 gives page 2. With no match
     * the grid goes to page 0. The loop does not stop at a match, so the last matching row sets
     * the page.
     */
    private void setActivePageForApplicationGrid(String applicationName)
    {
        int activePage = 0;
        int rowNumber = 0;
        int pageSize = applicationsGrid.getPageSize();
        for (Application application : applicationsModel)
        {
            if ((application.getName() + "(" + application.getInstanceName() + ")").equals(applicationName))
            {
                rowNumber = applicationsModel.indexOf(application) + 1;
                activePage = (int) Math.ceil((double) rowNumber / pageSize) - 1;
            }
        }
        applicationsGrid.setActivePage(activePage);
    }

    /**
     * Update the applications model and hide or show the Unhide applications link depending on the result
     */
    private void updateApplicationsModel()
    {
        // Resets the panels to the success state before each load; a RestException then switches
        // to the error panel.
        successDiv.setVisible(true);
        errorDiv.setVisible(false);
        applicationsModel.clear();
        hiddenApplicationsModel.clear();
        // If the first call fails, both models stay empty. If only the second fails, the shown
        // list is filled and the hidden list stays empty.
        try
        {
            applicationsModel.addAll(ApplicationFacade.getApplications(instanceId, SHOW_NOT_HIDDEN_APPLICATIONS));
            hiddenApplicationsModel.addAll(ApplicationFacade.getApplications(instanceId, SHOW_HIDDEN_APPLICATIONS));
        }
        catch (RestException e)
        {
            successDiv.setVisible(false);
            errorDiv.setVisible(true);
        }
        // The unhide link and its separator show only when there is at least one hidden
        // application, so after a failed load they are hidden.
        if (hiddenApplicationsModel.isEmpty())
        {
            unhideApplicationSeparator.setVisible(false);
            unhideApplicationsLink.setVisible(false);
        }
        else
        {
            unhideApplicationSeparator.setVisible(true);
            unhideApplicationsLink.setVisible(true);
        }
    }

    @Listen("onClick = #addApplicationLink")
    public void onClickAddApplicationLink(Event evt)
    {
        // Returns early when an addEditApplicationDialog already exists on the desktop, so the
        // dialog is opened only once at a time.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "addEditApplicationDialog") != null)
        {
            return;
        }
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put(INSTANCE_ID, this.instanceId);
        valueMap.put(DIALOG_MODE, AddEditApplicationDialog.DialogMode.ADD_APPLICATION);
        Window window = (Window) Executions.createComponents("dialogs/addEditApplicationDialog.zul", null, valueMap);
        // The models are reloaded once doModal returns, so the grid reflects any application the
        // dialog added.
        window.doModal();
        updateApplicationsModel();
    }

    @Listen("onClick = #unhideApplicationsLink")
    public void onClickUnhideApplicationsLink(Event evt)
    {
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "unhideApplicationDialog") != null)
        {
            return;
        }
        Map<String, Object> valueMap = new HashMap<String, Object>();
        // Hands the hidden-applications model object itself to the dialog.
        valueMap.put(HIDDEN_APPLICATION, hiddenApplicationsModel);
        Window window = (Window) Executions.createComponents("dialogs/unhideApplicationDialog.zul", null, valueMap);
        window.doModal();
        updateApplicationsModel();
       // This handler also refreshes the bindings inside successDiv after the reload; the add,
       // alias and hide handlers do not.
       binder.loadComponent(successDiv);
    }

    @Listen("onClick = #gearActionsPopup")
    public void onClickGearActionsPopup(Event evt)
    {
        selectedApplication = getApplicationFromRowComponentEvent(evt);

        // An alias equal to the name means no separate alias is set, so the menu item offers to
        // create one; any other alias gives the edit label.
        if (selectedApplication.getAlias().equals(selectedApplication.getName()))
        {
            addEditAliasMenuitem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.create-application-alias"));
        }
        else
        {
            addEditAliasMenuitem.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.edit-application-alias"));
        }
    }

    @Listen("onClick = #addEditAliasMenuitem")
    public void onClickAddEditAliasMenuitem(Event event)
    {
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "addEditApplicationDialog") != null)
        {
            return;
        }
        Map<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put(INSTANCE_ID, this.instanceId);
        valueMap.put(DIALOG_MODE, AddEditApplicationDialog.DialogMode.UPDATE_APPLICATION_ALIAS);
        valueMap.put(APPLICATION, selectedApplication);
        Window window = (Window) Executions.createComponents("dialogs/addEditApplicationDialog.zul", null, valueMap);
        window.doModal();
        updateApplicationsModel();
    }

    @Listen("onClick = #hideApplicationMenuitem")
    public void onClickHideApplicationMenuitem(Event event)
    {
        try
        {
            // A failed hide only prints the stack trace; the lists are reloaded either way.
            ApplicationFacade.hideApplication(selectedApplication);
        }
        catch (RestException e)
        {
            e.printStackTrace();
        }
        updateApplicationsModel();
    }

    /**
     * Reads the Application from the value of the clicked component's parent Row, and gives null
     * when the row or its value is missing or the value is not an Application.
     */
    private Application getApplicationFromRowComponentEvent(Event event)
    {
        Row row = (Row) event.getTarget().getParent();
        Application application = null;
        if (row != null && row.getValue() != null && row.getValue() instanceof Application)
        {
            application = (Application) row.getValue();
        }
        return application;
    }
}
