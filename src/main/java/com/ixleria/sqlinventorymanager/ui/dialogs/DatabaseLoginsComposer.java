/*
 * Shows the Logins tab of the database users dialog, one page of database users at a time.
 * doAfterCompose reads the instance, dns and database names from session variables, binds the
 * title label and loads page 0 with 10 rows. The paging bar and the page-size spinner both call
 * the same loader with a new page or size. Each load fetches a DatabaseUserRoles result over REST,
 * takes the total row count from its first user and rebinds the list so the bound grid redraws.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DatabaseUserRoles;
import com.ixleria.sqlinventorymanager.facade.DatabaseUsers;
import com.ixleria.sqlinventorymanager.facade.UserRolesFacade;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.List;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Label;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

/**
 * The view model for Database Logins dialog.
 *
 */
public class DatabaseLoginsComposer extends SelectorComposer<Window> {

	private static final long serialVersionUID = 1L;

	public DatabaseUserRoles databaseUserData;
	public List<DatabaseUsers> databaseLogins;

	protected AnnotateDataBinder binder = null;

	/**
	 * Total row count over all pages. It is copied from the first user of the last non-empty
	 * result, so an empty page keeps the earlier total.
	 */
	private int totalLogins = 0;

	protected String databaseName = "";
	protected String instanceName = "";
	protected String dns = "";
	protected String database_name = "Database ";

	@Wire
	private Paging paging;
	@Wire
	private Spinner pageSizeSpinner;
	@Wire
	protected Label totalRowsLbl;

	private static int DEFAULT_PAGE_SIZE = 10;
	private static int DEFAULT_PAGE_NUMBER = 0;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		binder = new AnnotateDataBinder(comp);
		// Each name is null when its session variable is absent, and it is then passed to the
		// facade as null.
		this.instanceName = SessionUtil.getSessionVariable("instance_name") != null ? SessionUtil
				.getSessionVariable("instance_name").toString() : null;
		this.dns = SessionUtil.getSessionVariable("dns") != null ? SessionUtil.getSessionVariable("dns").toString()
				: null;
		this.databaseName = SessionUtil.getSessionVariable("database_name") != null ? SessionUtil.getSessionVariable(
				"database_name").toString() : null;
		binder.bindBean("instanceNameLabel", database_name + databaseName);
		loadInstanceLogins(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
	}

	private void loadInstanceLogins(int pageNumber, int pageSize) {
		try {
			// Page number and size are sent as decimal strings; page 2 with size 25 becomes "2"
			// and "25".
			this.databaseUserData = UserRolesFacade.getDatabaseUserRoles(databaseName, instanceName, dns, Integer
					.valueOf(pageNumber).toString(), Integer.valueOf(pageSize).toString());
			if (!this.databaseUserData.getDatabaseUsers().isEmpty()) {
				this.totalLogins = this.databaseUserData.getDatabaseUsers().get(0).getTotalSize();
			}
			// Spinner and paging take the values just used. For example, 45 rows at size 10 give a
			// 5-page bar.
			this.pageSizeSpinner.setValue(pageSize);
			this.paging.setPageSize(pageSize);
			this.paging.setTotalSize(totalLogins);
			this.totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", totalLogins));
			binder.bindBean("databaseLogins", new BindingListModelList(this.databaseUserData.getDatabaseUsers(), true));
			binder.loadAll();
		} catch (RestException e) {
			// On a RestException the trace is only printed, and the grid, paging and label keep
			// what they showed before.
			e.printStackTrace();
		}
	}

	@Listen("onPaging = #paging")
	public void changePage() {
		loadInstanceLogins(this.paging.getActivePage(), pageSizeSpinner.getValue());
	}

	@Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
	public void setPageSize(Event evt) {
		// change size only if someone typed value from keyboard
		if (evt instanceof InputEvent && pageSizeSpinner.getValue() != null) {
			// A new size restarts at the first page, because the old page index may lie past the
			// new page count.
			this.paging.setActivePage(0);
			loadInstanceLogins(this.paging.getActivePage(), pageSizeSpinner.getValue());
		}
	}
}
