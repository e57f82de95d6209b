package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.instances.DiscoveredInstancesView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zul.Window;

/**
 * This action provides the functionality to open the log into SQL instances dialog. This action is independent
 * from selection of resources in the GUI.
 */
public class LogIntoSqlInstancesAction extends BaseInstanceAction {
  public static final String ZUL_URL = "dialogs/logIntoSqlInstances.zul";
  private static final String VIEW_ATTRIBUTE = LogIntoSqlInstancesAction.class.getName() + ".discoveredInstancesView";
  /**
   * Each action keeps its own view. performAction records it on the current desktop, so
   * refreshDiscoverView acts on the view of the calling desktop.
   */
  private DiscoveredInstancesView discoveredInstancesView;
  /*
   Keeps the discovered instances view so it can be refreshed from the dialog
    */
  public LogIntoSqlInstancesAction(DiscoveredInstancesView discoveredInstancesView) {
    this.discoveredInstancesView = discoveredInstancesView;
  }

  @Override
  public void performAction(List<InstanceViewInstance> instances)
  {
    // pass the selected instances to the dialog
    Map<String, List<InstanceViewInstance>> map = new HashMap<>();
    map.put("instanceList", instances);
    Executions.getCurrent().getDesktop().setAttribute(VIEW_ATTRIBUTE, discoveredInstancesView);
    Window window = (Window) Executions.createComponents(ZUL_URL, null, map);
    // Server push is enabled so the dialog can update the desktop while it works. doModal then
    // holds this method until the dialog closes.
    window.getDesktop().enableServerPush(true);
    window.doModal();

    // refresh the instance view due to possible changes
    WebUtil.triggerInstanceRefreshEvent();
  }

  /**
   * Before the dialog is opened on the current desktop the view is null and this call would fail. An
   * InstanceException is only printed.
   */
  public static void refreshDiscoverView(){
    try {
      DiscoveredInstancesView view =
          (DiscoveredInstancesView) Executions.getCurrent().getDesktop().getAttribute(VIEW_ATTRIBUTE);
      view.updateInstanceList();
    } catch (InstanceException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.sqlinventorymanager.log-into-sql-instances-options";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SelectionIndependentAction;
  }
}
