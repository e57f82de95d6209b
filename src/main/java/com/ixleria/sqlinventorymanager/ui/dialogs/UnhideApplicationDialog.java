/*
 * Lets the user pick any number of hidden applications and unhide them in one call. doAfterCompose
 * takes the list model from the creation argument hiddenApplication, turns on multiple selection
 * and binds the model under the bean name hiddenApplicationsModel. OK sends the current selection
 * to ApplicationFacade.unhideApplications and closes the window on success. Cancel closes it
 * without changes.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ApplicationFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.List;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class UnhideApplicationDialog extends ModalDialogTemplate {
    private static final long serialVersionUID = 1L;
    protected static final mazz.i18n.Logger logger = LoggerFactory
            .getLogger(ExportRecommendationsDialog.class);
    protected static final Logger debug = Logger
            .getLogger(ExportRecommendationsDialog.class);
    
    public static final String ZUL_URL = "dialogs/unhideApplicationDialog.zul";
    
    protected AnnotateDataBinder binder = null;
    
    /**
     * The caller owns this model: the object passed in is bound directly, so selection made here
     * is set on the caller's own instance.
     */
    public ListModelList<Application> hiddenApplicationsModel;
    
    @Override
    @SuppressWarnings("unchecked")
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);
        
        Execution execution = Executions.getCurrent();
        
        hiddenApplicationsModel = (ListModelList<Application>) execution.getArg().get("hiddenApplication");
        
        // Without multiple selection the list would allow only one application per unhide.
        hiddenApplicationsModel.setMultiple(true);
        
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("hiddenApplicationsModel", hiddenApplicationsModel);
        
        binder.loadAll();
    } 

    @Listen("onClick = #cancelButton")
    public void onClickCancelButton(Event evt) {
        ((Window) getSelf()).detach();
    }
    
    @Listen("onClick = #okButton")
    public void onClickOkButton(Event evt) throws WrongValueException {
     // The selection is copied into a new list so the facade gets a plain List rather than the
     // model's selection collection.
     List<Application> applicationsForUnhide = new ArrayList<Application>();
     applicationsForUnhide.addAll(hiddenApplicationsModel.getSelection());
    try {
        
        // A REST failure is reported to the user and the dialog stays open.
        ApplicationFacade.unhideApplications(applicationsForUnhide);
    } catch (RestException e) {
        // The message key carried by the exception chooses the text shown in the error box.
        WebUtil.showErrorBox(e, e.getMsgKey());
        return;
    }
    
        ((Window) getSelf()).detach();
    }
}
