/*
 * Shows the logins of one instance a page at a time; the instance's name and DNS come from session
 * variables. doAfterCompose loads the first page of ten. The paging control and the page-size
 * spinner both call loadInstanceLogins, which fetches that page from the server and resets the
 * paging totals, the row-count label and the bound list.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceLogins;
import com.ixleria.sqlinventorymanager.facade.InstanceUserData;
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

public class InstanceLoginsComposer extends SelectorComposer<Window> {

	private static final long serialVersionUID = 1L;

	public InstanceUserData instanceUserData;

	public List<InstanceLogins> instanceLogins;

	protected AnnotateDataBinder binder = null;

	/**
	 * Overall login count, taken from the first row of the most recent non-empty page; an empty
	 * page leaves the previous value.
	 */
	private int totalLogins = 0;

	@Wire
	private Paging paging;

	@Wire
	private Spinner pageSizeSpinner;

	private String instanceName = "";
	private String dns = "";

	@Wire
	protected Label totalRowsLbl;

	private static int DEFAULT_PAGE_SIZE = 10;
	private static int DEFAULT_PAGE_NUMBER = 0;

	protected String instance_name = "Instance ";

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);

		binder = new AnnotateDataBinder(comp);

		// A missing session variable leaves the name or DNS null, and it is passed to the server
		// call that way.
		instanceName = (SessionUtil.getSessionVariable("instance_name") != null)
				? ((SessionUtil.getSessionVariable("instance_name")).toString()) : (null);
		dns = (SessionUtil.getSessionVariable("dns") != null) ? ((SessionUtil.getSessionVariable("dns")).toString())
				: (null);

		binder.bindBean("instanceNameLabel", instance_name + instanceName);

		loadInstanceLogins(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
	}

	/**
	 * Sends the page number and size to the server as decimal strings, and uses the first returned
	 * row's total size as the overall count. On a RestException only the stack trace is printed,
	 * and the controls keep their previous values.
	 */
	private void loadInstanceLogins(int pageNumber, int pageSize) {

		try {
			instanceUserData = UserRolesFacade.getInstanceUserRoles(instanceName, dns,
					Integer.valueOf(pageNumber).toString(), Integer.valueOf(pageSize).toString());

			if (!((List<InstanceLogins>) instanceUserData.getInstanceLogins()).isEmpty())
				totalLogins = ((InstanceLogins) ((List<InstanceLogins>) instanceUserData.getInstanceLogins()).get(0))
						.getTotalSize();

			pageSizeSpinner.setValue(pageSize);
			paging.setPageSize(pageSize);
			paging.setTotalSize(this.totalLogins);

			totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", new Object[] {
					Integer.valueOf(this.totalLogins) }));
			/*** BINDING ****/
			binder.bindBean("instanceLogins",
					new BindingListModelList<InstanceLogins>(instanceUserData.getInstanceLogins(), true));

			binder.loadAll();

		} catch (RestException e) {
			e.printStackTrace();
		}
	}

	@Listen("onPaging = #paging")
	public void changePage() {

		// Page indexes are zero-based, matching DEFAULT_PAGE_NUMBER.
		loadInstanceLogins(paging.getActivePage(), pageSizeSpinner.getValue());
	}

	@Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
	public void setPageSize(Event evt) {
		// Events that are not InputEvents are ignored. Returning to page 0 is needed because the
		// old page may not exist at the new size: 25 logins at 10 per page give pages 0 to 2, but
		// at 30 per page only page 0.
		if (evt instanceof InputEvent && pageSizeSpinner.getValue() != null) {
			paging.setActivePage(0);
			loadInstanceLogins(paging.getActivePage(), pageSizeSpinner.getValue());
		}

	}

}
