/*
 * Lists health-check alerts in a modal grid and lets the user open an alert's threshold editor or
 * switch the alert on or off. At compose time, alert metadata with positive ids is read from
 * AlertFacade, sorted by name and bound to the grid through this controller's own data binder.
 * Enable and disable clicks show a busy overlay and echo an event to the grid. The handlers for
 * those events then call the facade, change the matching model entry and reload only that grid
 * row. This relies on grid rows keeping the same order as the model.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertException;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Comparator;

import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class ManageHealthChecksDialog extends ModalDialogTemplate {

    static final long serialVersionUID = 1L;
    public static final String ZUL_URL = "dialogs/manageHealthChecksDialog.zul";

    /**
     * Null entries sort before any non-null entry. Otherwise entries are ordered by name through
     * CompareToBuilder, which also places a null name first. For example, entries named B, null
     * and A end up as null, A, B.
     */
    protected static final Comparator<AlertMetaData> ALERT_NAME_COMPARATOR = new Comparator<AlertMetaData>() {
        @Override
        public int compare(AlertMetaData o1, AlertMetaData o2) {
            if (o1 == null && o2 != null) {
                return -1;
            }
            if (o1 != null && o2 == null) {
                return 1;
            }
            if (o1 == null && o2 == null) {
                return 0;
            }
            return new CompareToBuilder().append(o1.getName(), o2.getName()).toComparison();
        }
    };

    protected AlertFacade alertFacade = new AlertFacade();
    protected AnnotateDataBinder binder; //controller has it's own binder instance
    /**
     * Starts empty and is filled in doAfterCompose. The binder exposes it under the name
     * "alertMetaDataModel".
     */
    protected ListModelList<AlertMetaData> alertMetaDataModel = new BindingListModelList<AlertMetaData>(new ArrayList<AlertMetaData>(), false);

    @Wire protected Button closeButton;
    @Wire protected Grid alertMetaDataGrid;

    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);

        //Add all alert metadata with a positive id to the model
        for(AlertMetaData metaData : alertFacade.getAllAlertMetaData()) {
            // Entries with an id of zero or below are never shown.
            if (metaData.getId() > 0) {
                alertMetaDataModel.add(metaData);
            }
        }

        //sort the alert metadata by name
        alertMetaDataModel.sort(ALERT_NAME_COMPARATOR, true);
        // The binder is created only after the model is filled and sorted, so the first
        // loadComponent renders the final row order.
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("alertMetaDataModel", alertMetaDataModel);
        binder.loadComponent(alertMetaDataGrid);

        closeButton.setFocus(true);
    }

    @Listen("onClick = #closeButton")
    public void onClickCloseButton(Event event) {
        //detach the window to close
        ((Window)getSelf()).detach();
    }

    @Listen("onClick = #configureLink")
    public void onClickConfigure(Event event) {
        // The AlertMetaData bound to the grid row whose link was clicked. An id that matches none
        // of the six metrics below opens nothing.
        AlertMetaData alertMetaData = (AlertMetaData)WebUtil.getRowBindingData(event);

        //if it's an instance down alert
        if(alertMetaData.getId() == AlertMetrics.INSTANCE_DOWN.getValue()) {
            //launch the dialog
            if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editInstanceDownAlertThresholdDialog") != null) {
                // A dialog with this id is already on the desktop, so no second copy is opened.
                return;
            }
            // Created with no parent and shown highlighted over the current page.
            final Window window = (Window) Executions.createComponents("dialogs/editInstanceDownAlertThresholdDialog.zul", null, null); //dynamic loading
            window.doHighlighted(); //dynamic loading
        }
        else if(alertMetaData.getId() == AlertMetrics.INSTANCE_SLOW.getValue()) {
            //launch the dialog
            if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editInstanceSlowAlertThresholdDialog") != null) {
                return;
            }
            final Window window = (Window) Executions.createComponents("dialogs/editInstanceSlowAlertThresholdDialog.zul", null, null); //dynamic loading
            window.doHighlighted(); //dynamic loading
        }
        else if(alertMetaData.getId() == AlertMetrics.DATABASE_STALE_BACKUP.getValue()) {
            //launch the dialog
            if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "editBackUpNotCurrentAlertThresholdDialog") != null) {
                return;
            }
            final Window window = (Window) Executions.createComponents("dialogs/editBackUpNotCurrentAlertThresholdDialog.zul", null, null); //dynamic loading
            window.doHighlighted(); //dynamic loading
        }
        else if(alertMetaData.getId() == AlertMetrics.DATABASE_DATA_GETTING_FULL.getValue()) {
            // The data, log and volume capacity alerts share one view model; the strategy passed
            // selects which risk type it edits.
            UpdateHealthCheckRiskViewModel.show(UpdateHealthCheckRiskViewModel.RiskTypeStrategy.DATABASE_RISK_DATA);
        }
        else if(alertMetaData.getId() == AlertMetrics.DATABASE_LOG_GETTING_FULL.getValue()) {
            UpdateHealthCheckRiskViewModel.show(UpdateHealthCheckRiskViewModel.RiskTypeStrategy.DATABASE_RISK_LOG);
        }
        else if(alertMetaData.getId() == AlertMetrics.VOLUME_GETTING_FULL.getValue()) {
            UpdateHealthCheckRiskViewModel.show(UpdateHealthCheckRiskViewModel.RiskTypeStrategy.VOLUME_RISK);
        }
    }

    @Listen("onClick = #enableDisableLink")
    public void onClickEnableDisableLink(Event event) {
        // The warning text depends on whether the alert is also emailed.
        AlertMetaData alertMetaData = (AlertMetaData)WebUtil.getRowBindingData(event);

        //if we are disabling an alert that is set to be emailed, show warning
        String warning = alertMetaData.isAlertable() ?
                "Messages.disable-health-check-with-email-warning" : "Messages.disable-health-check-warning";

        //if it is already enabled, means want to disable
        if(alertMetaData.isEnabled() && WebUtil.showConfirmationBox(warning, "Labels.disable-health-check")) {
            // Disabling needs confirmation. If the user declines, the else-if below is also
            // skipped because the alert is still enabled, so nothing happens. The echoed event
            // runs in a later request, which lets the busy overlay reach the browser before the
            // facade call starts.
            Clients.showBusy(ELFunctions.getMessage("Messages.disabling-health-check"));
            Events.echoEvent("onDisableAlert", alertMetaDataGrid, alertMetaData);
        }

        //or else if it is already disabled, means want to enable it
        else if(!alertMetaData.isEnabled()) {
            // Enabling asks for no confirmation.
            Clients.showBusy(ELFunctions.getMessage("Messages.enabling-alert"));
            Events.echoEvent("onEnableAlert", alertMetaDataGrid, alertMetaData);
        }
    }

    @Listen("onDisableAlert = #alertMetaDataGrid")
    public void onDisableAlert(Event event) {
        // Cleared first, so the overlay goes away whether the facade call succeeds or fails.
        Clients.clearBusy();

        AlertMetaData alertMetaData = (AlertMetaData)event.getData();

        // The alert id is used as a position in AlertMetrics.values() to find the metric. If
        // AlertException is thrown, setAlertState is skipped, the local model keeps its old state,
        // and an error box shows the exception's message key and arguments.
        try {
            //try disabling the alert
            alertFacade.setAlertDisabled(AlertMetrics.values()[alertMetaData.getId()]);

            //set the state of local model data to reflect change
            setAlertState(alertMetaData, false);
        } catch (AlertException ex) {
            WebUtil.showErrorBox(ex, ex.getMsgKey(), (Object[])ex.getVarArgs());
        }
    }

    @Listen("onEnableAlert = #alertMetaDataGrid")
    public void onEnableAlert(Event event) {
        Clients.clearBusy();

        AlertMetaData alertMetaData = (AlertMetaData)event.getData();

        // Mirrors onDisableAlert. The id picks the metric by position, and on failure the model is
        // left as it was.
        try {
            //try enabling the alert
            alertFacade.setAlertEnabled(AlertMetrics.values()[alertMetaData.getId()]);

            //set the state of local model data to reflect change
            setAlertState(alertMetaData, true);
        } catch (AlertException ex) {

            WebUtil.showErrorBox(ex, ex.getMsgKey(), (Object[])ex.getVarArgs());

        }
    }

    /**
     * Called only after the facade call has succeeded. indexOf finds the entry through equals. The
     * same index then picks the grid row to reload, which is correct only while rows follow model
     * order. If the object is not in the model, nothing changes.
     */
    protected void setAlertState(AlertMetaData metaData, boolean enabled) {
        //find the local model index of the toggled metaData object
        int idx = alertMetaDataModel.indexOf(metaData);
        // -1 means the object was not found; the model and the grid are left untouched.
        if(idx != -1) {
            //set the enable/disabled state in the local model
            alertMetaDataModel.get(idx).setEnabled(enabled);

            //make the UI reflect it by reloading the matching grid row
            binder.loadComponent((Component) alertMetaDataGrid.getRows().getChildren().get(idx));
        }
    }

}
