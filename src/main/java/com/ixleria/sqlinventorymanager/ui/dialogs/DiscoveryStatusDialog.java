/*
 * Loads one page of discovery log entries at a time from DiscoverLogFacade and shows them in a
 * listbox, together with a paging bar, a total-row label and a spinner for the page size. Paging,
 * page-size and header sort events all end in setCustomPagination. It fetches again using the
 * paging control's active page and the shared fields pageSize, sortDirection and sortColumn.
 * Sorting and slicing happen in the facade, so the listbox only ever holds the current page.
 * doAfterCompose must run first, because it loads the first page and attaches the sort listeners.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.facade.DiscoverLogFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogs;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.Collection;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.event.SortEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

/**
 * Dialog showing the discovery log entries with server side paging and sorting
 */
public class DiscoveryStatusDialog extends ModalDialogTemplate {

  /**
   * The Constant serialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The Constant logger.
   */
  protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(DiscoveryStatusDialog.class);

  /**
   * The Constant debug.
   */
  protected static final Logger debug = Logger.getLogger(DiscoveryStatusDialog.class);

  /** The Constant ZUL_URL. */
  public static final String ZUL_URL = "dialogs/discoveryStatusDialog.zul";

  /** Sorting ASC */
  private static final String SORT_ASC   = "ASC";

  /** Sorting DESC */
  private static final String SORT_DESC  = "DESC";

  /**
   * Page size for the first fetch, and the starting value of prevPageSize.
   */
  private static final int DEFAULT_PAGE_SIZE = 8;

  /**
   * Suffix for the count label, so a total of 42 is shown as "42 total rows".
   */
  public static final String TOTAL_ROWS = " total rows";

  @Wire
  private Listbox discoveryStatusList;

  @Wire
  private Spinner listBoxRowsBox;

  @Wire
  private Paging listBoxPageId;

  @Wire
  private Listheader dateColumn;

  @Wire
  private Listheader messageColumn;

  @Wire
  private Listhead entitiesListBoxHead;

  @Wire
  private Label lbl;

  private DiscoverLogs discoverLogs;

  /**
   * Last page size accepted from the spinner; it is put back on the paging control when the
   * spinner value is rejected.
   */
  private int prevPageSize = DEFAULT_PAGE_SIZE;

  /** Page size for current grid pagination */
  private int pageSize =DEFAULT_PAGE_SIZE;

  /** Direction of requested sort */
  private String sortDirection;

  /** Column used for sorting */
  private String sortColumn;

  /**
   * called right after compose
   */
  @Override
  public void doAfterCompose(Window comp) throws Exception {
    // The superclass call comes first so the @Wire fields are injected before they are used below.
    super.doAfterCompose(comp);
    // The first fetch has no sort yet: sortDirection and sortColumn are still null when passed to
    // the facade.
    setCustomPagination();
    subscribeForSortEvent();
  }

  /**
   * The page index and size are passed to the facade as strings. On InstanceException it logs,
   * shows an error box and returns, leaving the previous model, label and paging values untouched.
   */
  private void setCustomPagination() {
    String page = Integer.valueOf(listBoxPageId.getActivePage()).toString();
    try {
      discoverLogs = DiscoverLogFacade.getDiscoverLogs(page, Integer.valueOf(pageSize).toString(), sortDirection, sortColumn);
    } catch (InstanceException e) {
      logger.error(e, "Errors.sqlinventorymanager.failed-to-load-log", new Object[0]);
      WebUtil.showErrorBox(e, "Errors.sqlinventorymanager.failed-to-load-log", new Object[0]);
      return;
    }
    // The paging total comes from the facade's count, not from the list, so the bar can offer
    // every page; for example, 20 rows at size 8 gives 3 pages.
    discoveryStatusList.setModel(new ListModelList(discoverLogs.getDiscoverLogs()));
    lbl.setValue(discoverLogs.getTotalCount() + TOTAL_ROWS);
    listBoxPageId.setPageSize(pageSize);
    listBoxPageId.setTotalSize(discoverLogs.getTotalCount());
    listBoxRowsBox.setValue(pageSize);
  }

  /**
   * Called on page change
   */
  @Listen("onPaging = #listBoxPageId")
  public void changePage() {
      setCustomPagination();
  }

  /**
   * Both change and OK on the spinner come here, but only an InputEvent is acted on.
   */
  @Listen("onChange = #listBoxRowsBox; onOK = #listBoxRowsBox")
  public void setGridRowsCount(Event evt) {
    if (evt instanceof InputEvent) {
      try {
        pageSize = (Integer) listBoxRowsBox.getValue();
        // Sizes above 100 are capped. For example, 250 shows a warning for 3000 ms, then uses 100,
        // which setCustomPagination writes back into the spinner.
        if (pageSize > 100) {
          Clients.showNotification(ELFunctions.getLabel("Labels.sqlinventorymanager.page-size-error"), "warning", listBoxRowsBox, "end_center", 3000);
          pageSize =100;
        }
        prevPageSize = pageSize;
        // The fetch starts again from the first page, since the old page index may lie past the
        // end at the new size.
        listBoxPageId.setActivePage(0);
        setCustomPagination();
      } catch (WrongValueException exp) {
        // An invalid spinner value raises WrongValueException; the paging control keeps the last
        // good size and nothing is fetched.
        listBoxPageId.setPageSize(prevPageSize);
      }
    }
  }

  /**
   * Subscribe for sort events for EntitiesListHead
   */
  protected void subscribeForSortEvent() {
    // A sort listener is attached to each header child. The header's value is the column name that
    // the facade sorts on.
    Collection<Component> heads = entitiesListBoxHead.getChildren();
    for (Component headerComponent : heads) {
      headerComponent.addEventListener(Events.ON_SORT, new EventListener<SortEvent>() {

        @Override
        public void onEvent(SortEvent event) throws Exception {
          // get sorting parameter //
          String sortParam = (String) ((Listheader) event.getTarget()).getValue();
          // A header with a null or blank value throws instead of sorting, so each sortable header
          // needs a value.
          if (sortParam != null && !sortParam.trim().isEmpty()) {
            sortColumn = sortParam;
            if (event.isAscending()) {
              sortDirection = SORT_ASC;
            } else {
              sortDirection = SORT_DESC;
            }
          } else {
            throw new RuntimeException(" Invalid column value that is used as sort parameter! ");
          }

          // The fetch keeps the current active page; only the order changes.
          setCustomPagination();
        }
      });
    }

  }

  /**
   * Called when user clicked close button.
   */
  @Listen("onClick = #closeButton")
  public void onClick_closeButton() {
    ((Window) getSelf()).detach();
  }


}
