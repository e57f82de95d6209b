/*
 * Builds a PDF/XLS/XML menu popup for the instance view and turns a click on one of its items into
 * a report export. The seven-argument performAction stores the rows, view, filters and subtitle
 * part in fields, then attaches a new menu under the given parent and opens it at the trigger. At
 * click time, each item's listener calls makeInstanceViewReport, which reads those fields to
 * compose a subtitle from the active filters and load the rows into an InstanceViewReport. The
 * four-argument performAction only stores the fields, so makeInstanceViewReport can be called
 * without the menu.
 */
package com.ixleria.sqlinventorymanager.ui.instances.actions;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.Filter;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.server.web.BaseReport;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.components.ListInstance;
import com.ixleria.sqlinventorymanager.ui.instances.BaseInstanceView;
import com.ixleria.sqlinventorymanager.ui.instances.InstanceViewReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;

import org.apache.commons.lang.NotImplementedException;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;

/**
 *
 *
 * Action adding the ability to export multiple selected instances from the
 * {@link BaseInstanceView} as PDF, XLS or XML.
 *
 * This class uses methods/services defined in the {@link BaseInstanceAction}. Look there for additional functionality.
 *
 */
public class ExportReportAction extends BaseInstanceAction {
  private final static String INSTANCES_REPORT_NAME = "Instances";

  private final static String INSTANCES_REPORT_TYPE_PDF = "PDF";
  private final static String INSTANCES_REPORT_TYPE_XLS = "XLS";
  private final static String INSTANCES_REPORT_TYPE_XML = "XML";

  /**
   * These four fields are set by either extra performAction overload and read later by
   * makeInstanceViewReport. They must be set first, since a null filters list fails in its loop. A
   * later call replaces them for any menu that is still open.
   */
  private List<ListInstance> listInstances;
  private BaseInstanceView instanceView;
  private List<Filter> filters;
  private String subTitlePart;

  /*
  The export is done through the popup variant below, this one is not supported.
   */
  @Override
  public void performAction(List<InstanceViewInstance> instances) {
    throw new NotImplementedException(ELFunctions.getMessage("Messages.default-action-method-not-implemented"));
  }

  @Override
  public boolean opensPopupmenu() {
    return true;
  }

  public void performAction(List<ListInstance> listInstances, BaseInstanceView instanceView, List<Filter> filters,
                            String subTitlePart, Component actionTrigger, Component menupopupParent, String popupLocationString) {
    this.listInstances = listInstances;
    this.instanceView = instanceView;
    this.filters = filters;
    this.subTitlePart = subTitlePart;

    // A fresh Menupopup is built on each call. Its three items differ only in label key and in the
    // type constant stored as their value.
    Menupopup reportsMenupopup = new Menupopup();
    reportsMenupopup.getChildren().add(getReportMenuitem("Labels.export-as-pdf", INSTANCES_REPORT_TYPE_PDF));
    reportsMenupopup.getChildren().add(getReportMenuitem("Labels.export-as-xls", INSTANCES_REPORT_TYPE_XLS));
    reportsMenupopup.getChildren().add(getReportMenuitem("Labels.export-as-xml", INSTANCES_REPORT_TYPE_XML));

    // The popup has to be attached under a parent component before it can be opened at
    // actionTrigger.
    menupopupParent.getChildren().add(reportsMenupopup);
    reportsMenupopup.open(actionTrigger, popupLocationString);
  }

  public void performAction(List<ListInstance> listInstances, BaseInstanceView instanceView, List<Filter> filters,
                            String subTitlePart) {
    this.listInstances = listInstances;
    this.instanceView = instanceView;
    this.filters = filters;
    this.subTitlePart = subTitlePart;
  }

  @Override
  protected String getTitleI18NKey() {
    return "Labels.export";
  }

  @Override
  public ActionType getActionType() {
    return ActionType.SingleOrMultiInstanceAction;
  }

  private Menuitem getReportMenuitem(String labelKey, String value) {
    Menuitem menuitem = new Menuitem(ELFunctions.getLabel(labelKey));
    menuitem.setValue(value);
    menuitem.addEventListener(Events.ON_CLICK, getMenuitemOnClickEventListener());
    return menuitem;
  }

  private EventListener<Event> getMenuitemOnClickEventListener() {
    return new EventListener<Event>() {
      public void onEvent(Event event) throws Exception {
        // The report is composed at click time from the current fields. Because this happens
        // before the target checks, a click without a Menuitem target still builds a report and
        // then returns without exporting it.
        InstanceViewReport report = makeInstanceViewReport();

        try {
          if ((event == null) || (event.getTarget() == null) || !(event.getTarget() instanceof Menuitem)) {
            return;
          }

          Menuitem menuitem = (Menuitem) event.getTarget();

          // The value set in getReportMenuitem picks the generator. Any value other than the three
          // constants reaches default and exports nothing.
          switch ((String) menuitem.getValue()) {
            case INSTANCES_REPORT_TYPE_PDF:
              report.generatePDF();
              break;
            case INSTANCES_REPORT_TYPE_XLS:
              report.generateXLSReport();
              break;
            case INSTANCES_REPORT_TYPE_XML:
              report.generateXMLReport();
              break;
            default:
              break;
          }
        } catch (JRException | IOException ex) {
          // Only JRException and IOException are logged and shown to the user here. Other
          // exceptions propagate out of onEvent.
          logger.error(ex, "Labels.failed-to-export-report");
          WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
      }
    };
  }

  public InstanceViewReport makeInstanceViewReport() {
    String subTitle = "";
    String currentFilters = "";

    Map<FilterTypes, List<String>> tmpMap = new HashMap<FilterTypes, List<String>>();

    // Groups the filter values by type. A list is created the first time a type appears, so
    // several filters of one type share one list.
    for (Filter tmpFilter : filters) {
      if (!tmpMap.containsKey(tmpFilter.getType())) {
        tmpMap.put(tmpFilter.getType(), new ArrayList<String>());
      }
      // BI_SERVICES and VERSIONS filters contribute their view value, while every other type
      // contributes its raw value. An empty string in either case becomes the not-specified label.
      // For example, VERSIONS filters with view values "" and "X" yield [not-specified label,
      // "X"].
      if ((tmpFilter.getType() == FilterTypes.BI_SERVICES)||(tmpFilter.getType() == FilterTypes.VERSIONS))
      {
        tmpMap.get(tmpFilter.getType()).add(tmpFilter.getViewValue().isEmpty() ? ELFunctions.getLabel("Labels.not-specified")
                : tmpFilter.getViewValue());
      }else {
        tmpMap.get(tmpFilter.getType()).add(tmpFilter.getValue().isEmpty() ? ELFunctions.getLabel("Labels.not-specified")
                : tmpFilter.getValue());
      }

    }

    // Iterating the view's supported types, not the map, fixes the line order to the view's list.
    // It also drops any filter type the view does not support.
    List<FilterTypes> supportedFilterTypes = instanceView.getSupportedFilterTypes();
    for (FilterTypes tmpFilterTypes : supportedFilterTypes) {
      if (!tmpMap.containsKey(tmpFilterTypes)) {
        continue;
      }
      // Each line holds the translated type label, ": ", and the exportable form of that type's
      // values. The "\\n\\n" in the Java source is a literal backslash and n, twice, not two real
      // newlines.
      currentFilters += ELFunctions.getLabel(tmpFilterTypes.getI18nKey()) + ": " + BaseReport.translateToExportableList(tmpMap.get(tmpFilterTypes)).toString() + "\\n\\n";
    }

    // The subtitle is subTitlePart, the same literal separator, then the filter lines. With no
    // filters it is subTitlePart followed by the separator alone.
    subTitle = subTitlePart + "\\n\\n" + currentFilters;

    InstanceViewReport report = new InstanceViewReport(instanceView.getTitle(), subTitle, INSTANCES_REPORT_NAME);

    report.setDataMapForListInstance(listInstances, instanceView);

    return report;
  }
}
