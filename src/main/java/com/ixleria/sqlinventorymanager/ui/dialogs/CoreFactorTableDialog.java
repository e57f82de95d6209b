/*
 * Displays the core-factor table one server page at a time. loadCoreFactorPageModel is the single
 * loading path: it asks CoreFactorFacade for a page, takes the total row count from the first
 * returned row, updates the paging bar, spinner and total label, sorts the page by factor and
 * rebinds it together with the two update dates. The initial compose, paging, a page-size change
 * and the return from the update check all call it, the later ones with the paging bar's active
 * page and the spinner's size.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.CoreFactor;
import com.ixleria.sqlinventorymanager.facade.CoreFactorFacade;
import com.ixleria.sqlinventorymanager.facade.CoreFactorOverride;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.awt.Button;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Window;

public class CoreFactorTableDialog extends ModalDialogTemplate {
	public static final String ZUL_URL = "dialogs/coreFactorTableDialog.zul";
	private static final long serialVersionUID = 1L;

	protected AnnotateDataBinder binder = null;

	/**
	 * The first page is 0, and it shows 4 rows until the spinner changes the size.
	 */
	private static int DEFAULT_PAGE_SIZE = 4;
	private static int DEFAULT_PAGE_NUMBER = 0;

	@Wire
	private Paging paging;

	@Wire
	private Spinner pageSizeSpinner;

	@Wire
	protected Button checkForUpdatesButton;

	@Wire
	protected Grid coreFactorsGrid;

	@Wire
	protected Label totalRowsLbl;

	/**
	 * Total row count across all pages as reported on the rows; it keeps its previous value when a
	 * page comes back empty.
	 */
	private int totalCoreFactor = 0;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		this.binder = new AnnotateDataBinder(comp);

		loadCoreFactorPageModel(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
	}

	private void loadCoreFactorPageModel(int pageNumber, int pageSize)
			throws RestException {
		// Page number and size go to the facade as decimal strings, e.g. page 2 with size 4 as "2"
		// and "4".
		CoreFactorsView pageViewModel = CoreFactorFacade.getCoreFactorTableView(
				Integer.valueOf(pageNumber).toString(),
				Integer.valueOf(pageSize).toString());

		CoreFactorFacade.getCoreFactorOverrideTableModel();

		boolean add = false;
		for (CoreFactor f : pageViewModel.getCoreFactors()) {
			if (f.getProcessorType().equals(
					CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE)) {
				add = false;
			}
		}

		if (add) {
			CoreFactor toAdd = new CoreFactor();
			toAdd.setCoreFactor(Double.POSITIVE_INFINITY);
			toAdd.setSqlServerVersion("2012, 2014, 2016");
			toAdd.setProcessorTypeDescription(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION);
			toAdd.setProcessorType(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE);
			pageViewModel.getCoreFactors().add(toAdd);
		}

		// Every row carries the overall total, so reading it from the first row is enough; with 10
		// rows in total and size 4, the paging bar shows 3 pages.
		if (!pageViewModel.getCoreFactors().isEmpty())
			this.totalCoreFactor = pageViewModel.getCoreFactors().get(0)
					.getTotalSize();

		this.pageSizeSpinner.setValue(pageSize);
		this.paging.setPageSize(pageSize);
		this.paging.setTotalSize(totalCoreFactor);
		this.totalRowsLbl.setValue(ELFunctions.getLabelWithParams(
				"Labels.sql-im.total-files", new Object[] { this.totalCoreFactor }));

		// CFValueComparator(true) sorts ascending, and only the rows of this page are ordered;
		// rows on other pages are never compared.
		Collections.sort(pageViewModel.getCoreFactors(),
				new CFValueComparator(true));

		// A fresh model is bound on every load, replacing the previous page's rows.
		this.binder.bindBean("coreFactors", new BindingListModelList<CoreFactor>(
				pageViewModel.getCoreFactors(), true));

		String lastUpdateOverridesDate = pageViewModel.getUserOverridesDate();
		this.binder.bindBean("lastUpdateOverridesDate",
				lastUpdateOverridesDate);

		String lastUpdateDate = pageViewModel.getAllOthersDate();
		this.binder.bindBean("lastUpdateDate",
				lastUpdateDate);

		// As with the override dialog's factor comparators, true means ascending and false
		// descending.
		this.binder.bindBean("coreFactorAsc", new CFValueComparator(true));
		this.binder.bindBean("coreFactorDesc", new CFValueComparator(false));

		this.binder.loadAll();
	}

	@Listen("onPaging = #paging")
	public void changePage() {
		try {
			// The active page is zero-based and is passed through unchanged, together with the
			// spinner's current size.
			loadCoreFactorPageModel(this.paging.getActivePage(), this.pageSizeSpinner.getValue());
		} catch (WrongValueException e) {
			e.printStackTrace();
		} catch (RestException e) {
			e.printStackTrace();
		}
	}

	@Listen("onChange = #pageSizeSpinner; onOK = #pageSizeSpinner")
	public void setPageSize(Event evt) {
		// Only an InputEvent with a non-null size reloads; the view returns to the first page
		// because the old index may not exist at the new size, e.g. page 5 at size 4 has no
		// counterpart at size 20 with 24 rows.
		if (evt instanceof InputEvent && pageSizeSpinner.getValue() != null) {
			this.paging.setActivePage(0);

			try {
				loadCoreFactorPageModel(this.paging.getActivePage(), this.pageSizeSpinner.getValue());
			} catch (WrongValueException e) {
				e.printStackTrace();
			} catch (RestException e) {
				e.printStackTrace();
			}
		}
	}

	@Listen("onClick = #closeButton")
	public void onClickCloseButton() {
		((Window) getSelf()).detach();
	}

	@Listen("onClick = #checkForUpdatesButton")
	public void onClickCheckForUpdatesButton() throws RestException {
		// If an update dialog is already on the desktop, nothing is opened or reloaded.
		if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(),
				"coreFactorUpdateDialog") != null)
			return;

		Window window = (Window) Executions.createComponents(
	            CoreFactorUpdateDialog.ZUL_URL, null, null);
	    try {
	      window.doModal();
	    } catch (Exception e) {
	    }
		// The table is reloaded at the current page and size after the update dialog has been
		// opened.
		loadCoreFactorPageModel(this.paging.getActivePage(), this.pageSizeSpinner.getValue());
	}

	/**
	 * Jackson maps "CoreFactors", "UserOverrides" and "AllOther" and ignores other keys; the
	 * no-argument constructor lets Jackson create the object before setting its fields.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CoreFactorsView {
		@JsonProperty("CoreFactors")
		private List<CoreFactor> coreFactors;
		@JsonProperty("UserOverrides")
		private String userOverridesDate;
		@JsonProperty("AllOther")
		private String allOthersDate;

		public CoreFactorsView(List<CoreFactor> coreFactors, String userOverridesDate, String allOthersDate) {
			this.coreFactors = coreFactors;
			this.userOverridesDate = userOverridesDate;
			this.allOthersDate = allOthersDate;
		}

		public CoreFactorsView() {
		}

		public List<CoreFactor> getCoreFactors() {
			return this.coreFactors;
		}

		public void setCoreFactors(List<CoreFactor> coreFactors) {
			this.coreFactors = coreFactors;
		}

		public String getUserOverridesDate() {
			return this.userOverridesDate;
		}

		public void setUserOverridesDate(String userOverridesDate) {
			this.userOverridesDate = userOverridesDate;
		}

		public String getAllOthersDate() {
			return this.allOthersDate;
		}

		public void setAllOthersDate(String allOthersDate) {
			this.allOthersDate = allOthersDate;
		}
	}

	/**
	 * Unlike the processor-name comparator, descd true keeps the natural order: comparing 0.5 with
	 * 1.0 gives -1, so 0.5 comes first; null elements or factors give 0.
	 */
	public static class CFValueComparator implements Comparator<CoreFactor> {

		private boolean descd;

		public CFValueComparator(boolean descd) {
			super();
			this.descd = descd;
		}

		@Override
		public int compare(CoreFactor cf1, CoreFactor cf2) {
			int ret = 0;
			if (cf1 != null && cf2 != null) {
				if (cf1.getCoreFactor() != null && cf2.getCoreFactor() != null) {
					ret = cf1.getCoreFactor().compareTo(cf2.getCoreFactor());
				}
			}
			return ret * (descd ? 1 : -1);
		}
	}
}
