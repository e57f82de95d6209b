/*
 * Shows the Schema tab of the database users dialog, one page of database schemas at a time. On
 * compose it reads the instance and database names from the session and loads page 0 with 10 rows.
 * Later loads come from the paging bar and from typed page sizes. Each load fetches
 * DatabaseUserRoles, takes the total from the first schema, updates the spinner, paging and
 * row-count label, and rebinds "databaseSchemas" for the grid.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.DatabaseSchemas;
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
 * The view model for Database Schema dialog.
 *
 */
public class DatabaseSchemaComposer extends SelectorComposer<Window> {
	private static final long serialVersionUID = 1L;
	public DatabaseUserRoles databaseUserData;
	public List<DatabaseSchemas> databaseSchemas;

	protected AnnotateDataBinder binder = null;

	/**
	 * Total schema count over all pages, read from the first schema of the latest non-empty page;
	 * an empty page keeps the previous value.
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
		// A missing session value gives null here rather than the field's empty-string start
		// value.
		this.databaseName = SessionUtil.getSessionVariable("database_name") != null ? SessionUtil.getSessionVariable(
				"database_name").toString() : null;
		this.binder.bindBean("instanceNameLabel", database_name + this.databaseName);
		this.binder.bindBean("instanceNameLabel", database_name + this.databaseName);
		loadInstanceLogins(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
	}

	private void loadInstanceLogins(int pageNumber, int pageSize) {
		try {
			// The dns argument is passed as null in this request. Page and size are turned into
			// strings, so page 0 with size 10 becomes "0" and "10".
			this.databaseUserData = UserRolesFacade.getDatabaseUserRoles(databaseName, instanceName, null, Integer
					.valueOf(pageNumber).toString(), Integer.valueOf(pageSize).toString());
			if (!this.databaseUserData.getDatabaseSchemas().isEmpty()) {
				// The server puts the overall total on each row, so the first row is enough to
				// read it.
				this.totalLogins = this.databaseUserData.getDatabaseSchemas().get(0).getTotalSize();
			}
			this.pageSizeSpinner.setValue(pageSize);
			this.paging.setPageSize(pageSize);
			// Paging needs the total and the size together; 31 schemas at size 10 give 4 pages.
			this.paging.setTotalSize(this.totalLogins);
			this.totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", this.totalLogins));
			this.binder.bindBean("databaseSchemas", new BindingListModelList(this.databaseUserData.getDatabaseSchemas(), true));
			this.binder.loadAll();
		} catch (RestException e) {
			// On a RestException the trace is printed and the earlier page, totals and spinner
			// value stay on screen.
			e.printStackTrace();
		}
	}

	@Listen("onPaging = #paging")
	public void changePage() {
		// The page number from the paging bar is zero-based, like DEFAULT_PAGE_NUMBER.
		loadInstanceLogins(this.paging.getActivePage(), this.pageSizeSpinner.getValue());
	}

	@Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
	public void setPageSize(Event evt) {
		// change size only if someone typed value from keyboard
		if (evt instanceof InputEvent && pageSizeSpinner.getValue() != null) {
			// Changing the size starts again at page 0, because the old page may not exist at the
			// new size.
			this.paging.setActivePage(0);
			loadInstanceLogins(this.paging.getActivePage(), this.pageSizeSpinner.getValue());
		}
	}
}
