/*
 * Shows one page of roles for the instance and DNS name stored in the session, and rebuilds that
 * page whenever the pager or the page-size spinner changes. Each load asks UserRolesFacade for one
 * page by zero-based page number and page size. It then copies the total count onto the pager and
 * label and binds the returned rows under the name "instanceRoles". The binder is created in
 * doAfterCompose before the first load, so the two event handlers can rely on it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceRoles;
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

public class InstanceRolesComposer  extends SelectorComposer<Window> {

	private static final long serialVersionUID = 1L;
	public InstanceUserData instanceUserData;
	public List<InstanceRoles> instanceRoles;
	@Wire private Paging paging;
	@Wire private Spinner pageSizeSpinner;
	@Wire protected Label totalRowsLbl;
	private String instanceName = "";
	private String dns = "";
	/**
	 * Total row count across all pages, taken from the first returned row; an empty page leaves
	 * the previous value in place, which starts at 0.
	 */
	private int totalRoles = 0;
	protected AnnotateDataBinder binder = null;
	private static int DEFAULT_PAGE_SIZE = 10;
	private static int DEFAULT_PAGE_NUMBER = 0;
	protected String instance_name = "Instance ";
	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		binder = new  AnnotateDataBinder(comp);
		// A missing session value leaves the name null, and that null is passed to the facade as
		// is.
		instanceName =  (SessionUtil.getSessionVariable("instance_name") != null ? SessionUtil.getSessionVariable("instance_name").toString(): null);
		dns = (SessionUtil.getSessionVariable("dns") != null ? SessionUtil.getSessionVariable("dns").toString() : null);
		binder.bindBean("instanceNameLabel", instance_name+instanceName);
		loadInstanceRoles(DEFAULT_PAGE_NUMBER,DEFAULT_PAGE_SIZE);
		binder.loadAll();
	}

	private void loadInstanceRoles(int pageNumber,int pageSize){
		try {
			// Page number and size go to the facade as decimal strings, for example page 2 of size
			// 10 becomes "2" and "10".
			instanceUserData = UserRolesFacade.getInstanceUserRoles(instanceName,dns, Integer.valueOf(pageNumber).toString(), Integer.valueOf(pageSize).toString());

			if(!instanceUserData.getInstanceRoles().isEmpty()) totalRoles = instanceUserData.getInstanceRoles().get(0).getTotalSize();
			pageSizeSpinner.setValue(pageSize);
			paging.setPageSize(pageSize);
			paging.setTotalSize(totalRoles);
			// The spinner, pager and label are all updated from the same page size and total, so
			// they stay consistent with the rows bound below.
			totalRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files",totalRoles));
			binder.bindBean("instanceRoles", new BindingListModelList(instanceUserData.getInstanceRoles() ,true));
			binder.loadAll();
		} catch (RestException e) {
			// A failed fetch is only printed, so the previously bound rows and counts stay on
			// screen.
			e.printStackTrace();
		}
	}

	@Listen("onPaging = #paging")
	public void changePage() {
		// getActivePage is zero-based, matching the page number the facade expects.
		loadInstanceRoles(paging.getActivePage(),pageSizeSpinner.getValue());
	}

	@Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
	public void setPageSize(Event evt) {
		// Only events that are InputEvent instances reload the data, and only when the spinner
		// holds a value; any other event reaching this listener does nothing.
		if (evt instanceof InputEvent && pageSizeSpinner.getValue() != null) {
			// Resizing restarts at the first page, so the active page cannot point past the new
			// last page.
			paging.setActivePage(0);
			loadInstanceRoles(paging.getActivePage(),pageSizeSpinner.getValue());
		}
	}
}
