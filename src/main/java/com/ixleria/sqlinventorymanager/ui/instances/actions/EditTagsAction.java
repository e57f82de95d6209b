/*
 * Wires tag editing for the selected instances into a tags popup supplied by the caller. The
 * caller also passes a data binder, the component that triggered the action and a location string;
 * the list-only performAction throws.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.ui.components.instancetagspopup.InstanceTagsPopup;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.zkoss.zk.ui.Component;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * Opens the instance tags popup for the selected instances.
 */
public class EditTagsAction extends BaseInstanceAction {
  /*
  The tags are edited through the popup variant below, this one is not supported.
   */
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    throw new NotImplementedException(ELFunctions.getMessage("Messages.default-action-method-not-implemented"));
  }

  public void performAction(List<InstanceViewInstance> instances, InstanceTagsPopup instanceTagsPopup, AnnotateDataBinder dataBinder, Component actionTrigger,
                            String popupLocationString) {

    // The binder is set before the instance IDs and before open, so the popup already holds it
    // when it is shown.
    instanceTagsPopup.setAnnotateDataBinder(dataBinder);
    // getInstanceIds from BaseInstanceAction reduces the selected rows to their IDs, so the popup
    // receives only IDs and never the row objects.
    instanceTagsPopup.setInstanceIds(getInstanceIds(instances));
    // popupLocationString goes straight to the popup's open call and places it relative to
    // actionTrigger.
    instanceTagsPopup.open(actionTrigger,popupLocationString);
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.edit-tags";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SingleOrMultiInstanceAction;
  }

  @Override
  public boolean opensPopupmenu() {
    // Signals that the action works through a popup. The real work happens in the five-argument
    // overload.
    return true;
  }
}
