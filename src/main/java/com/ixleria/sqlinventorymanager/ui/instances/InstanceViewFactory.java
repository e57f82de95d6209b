/*
 * Maps a view key to a new instance view, giving each view the same grid id, paging, sort and
 * filter arguments.
 */
package com.ixleria.sqlinventorymanager.ui.instances;

public class InstanceViewFactory {
  /**
   * Returns a new view object on every call; keys it does not recognise produce null, not an
   * exception.
   */
  public static BaseInstanceView createViewFromKey(
      String viewKey,
      String idDiv,
      int offset,
      String orderName,
      String orderType,
      String advancedFilter,
      String filterLabel) {
    // The key is lowercased first, so "Managed" and "MANAGED" both select the managed view; a null
    // key throws before the switch.
    switch (viewKey.toLowerCase()) {
      case "managed":
        return new ManagedInstancesView(
            idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
      case "managedphysicalhost":
        return new ManagedPhysicalHostView(
                idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
      case "physicallicenseinfo":
        return new LicenseServerInfoView(
                idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
      case "discovered":
        return new DiscoveredInstancesView(
            idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
      // Uses the view's own KEY constant, "ignored", so the factory and the view agree on the same
      // text.
      case IgnoredInstancesView.KEY:
        return new IgnoredInstancesView(
            idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
      case "licenseinfo":
        return new LicenseInfoView(
                idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
      case "decommissioned":
        return new DecomissionedInstancesView(
            idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
      case "patches":
        return new PatchesView(idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
        case "biservices":
          return new BiServicesView(
                  idDiv, offset, orderName, orderType, advancedFilter, filterLabel);
      default:
        return null;
    }
  }
}
