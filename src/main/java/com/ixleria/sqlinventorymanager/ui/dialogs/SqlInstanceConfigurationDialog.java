/*
 * Shows a read-only list of configuration entries for one SQL instance in a modal window.
 * doAfterCompose reads the instance id and name from the window's creation arguments and puts the
 * name in the header label. It then loads the entries through getInstanceConfigurations and binds
 * the sorted list under the bean name instanceConfigurationsModel for the page's annotations. The
 * close button detaches the window.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.facade.InstanceConfiguration;
import com.ixleria.sqlinventorymanager.facade.InstanceConfigurationFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class SqlInstanceConfigurationDialog extends ModalDialogTemplate {
    public static final String ZUL_URL = "dialogs/sqlInstanceConfigurationDialog.zul";
    private static final long serialVersionUID = 1L;

    @Wire protected Label instanceNameLabel;
    @Wire protected Button closeButton;
    @Wire protected Grid configurationGrid;

    /**
     * Both fields keep these defaults when the creator omits the matching argument, so the facade
     * is then asked for id 0.
     */
    protected int instance_id = 0;
    protected String instance_name = "";

    protected AnnotateDataBinder binder = null;

    /**
     * Replaced in doAfterCompose with a model of the loaded entries; this empty list only serves
     * until composition runs.
     */
    public ListModelList<InstanceConfiguration> instanceConfigurationsModel = new BindingListModelList<InstanceConfiguration>(
            new ArrayList<InstanceConfiguration>(), false);

    @Override
    @SuppressWarnings("unchecked")
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);

        // The arguments are the map that the code opening the dialog passed to
        // Executions.createComponents.
        HashMap<String, Object> map = (HashMap<String, Object>) Executions
                .getCurrent().getArg();

        if (map.containsKey("instance_id"))
            instance_id = (Integer) map.get("instance_id");

        if (map.containsKey("instance_name"))
            instance_name = (String) map.get("instance_name");

        instanceNameLabel.setValue(instance_name);

        instanceConfigurationsModel = new BindingListModelList<InstanceConfiguration>(getInstanceConfigurations(instance_id), false);

        // The binder is built after the model is replaced, because bindBean takes the object that
        // is current at that moment; loadAll then pushes it into the annotated components.
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("instanceConfigurationsModel", instanceConfigurationsModel);
        binder.loadAll();
        
        closeButton.setFocus(true);
    }

    @Listen("onClick = #closeButton")
    public void cancelEventHandler() {
        ((Window) getSelf()).detach();
    }
    
    /**
     * On a facade failure the user sees an error box and the window is detached, but the method
     * still returns the list, empty, so doAfterCompose goes on to bind it.
     */
    protected ArrayList<InstanceConfiguration> getInstanceConfigurations(int instance_id) {
        ArrayList<InstanceConfiguration> instanceConfigurations = new ArrayList<InstanceConfiguration>();
        
        try {
            instanceConfigurations.addAll(InstanceConfigurationFacade.getInstanceConfiguration(instance_id));
        } catch (Exception ex) {
             WebUtil.showErrorBox(ex, "Errors.failed-to-load-instance-configuration-information");
             ((Window) getSelf()).detach();
        }
        
        // Orders the rows by configuration name using the facade's comparator, whatever order the
        // facade returned them in.
        Collections.sort(instanceConfigurations, InstanceConfigurationFacade.CONFIGURATION_NAME_COMPARATOR);
        
        return instanceConfigurations;
    }
}
