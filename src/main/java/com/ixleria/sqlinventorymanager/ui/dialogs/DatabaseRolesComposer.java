/*
 * Shows the Roles tab of the database users dialog, one page of database roles at a time. It
 * follows the same path as the Logins tab. Instance, dns and database names come from session
 * variables written when the dialog opened, and the first load asks for page 0 with 10 rows.
 * Paging and spinner events reload through one private loader, which fetches DatabaseUserRoles,
 * reads the total from the first role and rebinds the "databaseRoles" list for the grid.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DatabaseRoles;
import com.ixleria.sqlinventorymanager.facade.DatabaseUserRoles;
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
 * The view model for Database Roles dialog.
 *
 */
public class DatabaseRolesComposer extends SelectorComposer<Window> {
	private static final long serialVersionUID = 1L;
	public DatabaseUserRoles databaseUserData;
	public List<DatabaseRoles> databaseRoles;

	protected AnnotateDataBinder binder = null;

	/**
	 * Total role count over all pages, taken from the first role of the last non-empty result; an
	 * empty page leaves it unchanged.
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
	public void doAfterCompose(final Window comp) throws Exception {
		super.doAfterCompose(comp);
		this.binder = new AnnotateDataBinder(comp);
		this.instanceName = SessionUtil.getSessionVariable("instance_name") != null ? SessionUtil
				.getSessionVariable("instance_name").toString() : null;
		this.dns = SessionUtil.getSessionVariable("dns") != null ? SessionUtil.getSessionVariable("dns").toString()
				: null;
		this.databaseName = SessionUtil.getSessionVariable("database_name") != null ? SessionUtil.getSessionVariable(
				"database_name").toString() : null;
		// The title reads "Database " followed by the database name. A missing name prints as
		// "null" through string concatenation.
		this.binder.bindBean("instanceNameLabel", database_name + this.databaseName);
		this.binder.bindBean("instanceNameLabel", database_name + this.databaseName);
		loadInstanceLogins(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
	}

	private void loadInstanceLogins(int pageNumber, int pageSize) {
		try {
			// Sends the same REST request as the Logins tab and reads only the roles part of the
			// reply.
			this.databaseUserData = UserRolesFacade.getDatabaseUserRoles(databaseName, instanceName, dns, Integer
					.valueOf(pageNumber).toString(), Integer.valueOf(pageSize).toString());
			if (!this.databaseUserData.getDatabaseRoles().isEmpty()) {
				this.totalLogins = this.databaseUserData.getDatabaseRoles().get(0).getTotalSize();
			}
			this.pageSizeSpinner.setValue(pageSize);
			this.paging.setPageSize(pageSize);
			// The paging bar derives its page count from this total and the page size; 23 roles at
			// size 10 give 3 pages.
			this.paging.setTotalSize(this.totalLogins);
			this.totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", this.totalLogins));
			this.binder.bindBean("databaseRoles", new BindingListModelList(this.databaseUserData.getDatabaseRoles(),
					true));
			// loadAll pushes the rebound list and the title to every bound component in the
			// window.
			this.binder.loadAll();
		} catch (RestException e) {
			// A failed request is only printed, so the tab keeps its last page and totals.
			e.printStackTrace();
		}
	}

	@Listen("onPaging = #paging")
	public void changePage() {
		// getActivePage is zero-based, which matches the 0 used for the first load.
		loadInstanceLogins(this.paging.getActivePage(), this.pageSizeSpinner.getValue());
	}

	@Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
	public void setPageSize(Event evt) {
		// change size only if someone typed value from keyboard
		if (evt instanceof InputEvent && pageSizeSpinner.getValue() != null) {
			// The page index is reset to the first page before reloading, so it cannot fall past
			// the new page count.
			this.paging.setActivePage(0);
			loadInstanceLogins(this.paging.getActivePage(), this.pageSizeSpinner.getValue());
		}
	}
}
