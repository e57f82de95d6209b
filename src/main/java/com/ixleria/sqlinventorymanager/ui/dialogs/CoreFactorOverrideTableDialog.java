/*
 * Shows the known core-factor overrides in an editable grid and sends the rows the user ticks back
 * through CoreFactorFacade. doAfterCompose fetches one table model holding both the overrides and
 * the selectable core factors, keeps only overrides with a non-empty seenOn, makes sure a
 * user-overrides entry is in the core-factor list, and binds everything, including the six sort
 * comparators the page refers to by name. Row events then edit the bound CoreFactorOverride
 * objects in place: the checkbox adds or removes a row in cfoToOverride and enables its inputs,
 * the dropdown copies the chosen type's factor into the row, and typing a value switches the row
 * to the user-overrides type. Save posts only cfoToOverride, and only after the user confirms a
 * warning.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.CoreFactor;
import com.ixleria.sqlinventorymanager.facade.CoreFactorFacade;
import com.ixleria.sqlinventorymanager.facade.CoreFactorOverride;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Doublebox;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class CoreFactorOverrideTableDialog extends ModalDialogTemplate {

	public static final String ZUL_URL = "dialogs/coreFactorOverrideTableDialog.zul";

	private static final long serialVersionUID = 1L;

	private static int DEFAULT_PAGE_NUMBER = 0;

	private static int DEFAULT_PAGE_SIZE = 0;

	protected AnnotateDataBinder binder = null;

	/**
	 * Backing list for the grid; the row handlers find a row's object in it with indexOf, so each
	 * Row value must be an element of this list, or get(-1) throws.
	 */
	private ListModelList<CoreFactorOverride> cfoModel;

	/**
	 * Core factors searched by processor type in getCoreFactorByProcessorType; it wraps the same
	 * list bound as "coreFactors", including any user-overrides entry appended below.
	 */
	private ListModelList<CoreFactor> cfModel;

	/**
	 * Overrides whose checkbox is ticked, in click order; only this list is sent on save, and
	 * after each click the save button is enabled only while it is non-empty.
	 */
	private List<CoreFactorOverride> cfoToOverride = new ArrayList<>();

	@Wire
	private Window coreFactorOverrideTableDialog;

	@Wire
	private Button saveButton;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		this.binder = new AnnotateDataBinder(comp);

		CoreFactorOverrideTableModel cfoGeneralModel = CoreFactorFacade
				.getCoreFactorOverrideTableModel();

		// Overrides with a null or empty seenOn are left out of the grid, so they can never be
		// ticked or saved.
		List<CoreFactorOverride> filteredFactors = new ArrayList<CoreFactorOverride>();
		for (CoreFactorOverride i : cfoGeneralModel.getCoreFactorOverrides()) {
			if (i.getSeenOn() != null && !i.getSeenOn().isEmpty()) {
				filteredFactors.add(i);
			}
		}

		this.cfoModel = new BindingListModelList<CoreFactorOverride>(
				filteredFactors, true);

		// add stays true only if no core factor already has the user-overrides processor type, so
		// the entry below is appended at most once per model.
		boolean add = true;
		for (CoreFactor f : cfoGeneralModel.getCoreFactors()) {
			if (f.getProcessorType().equals(
					CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE)) {
				add = false;
			}
		}

		if (add) {
			CoreFactor toAdd = new CoreFactor();
			// An infinite factor tells changeCoreFactor to keep the row's current value instead of
			// copying one when this type is picked in the dropdown.
			toAdd.setCoreFactor(Double.POSITIVE_INFINITY);
			toAdd.setSqlServerVersion("2012, 2014, 2016");
			toAdd.setProcessorTypeDescription(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION);
			toAdd.setProcessorType(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE);
			// Appending to the model's own list means both cfModel and the "coreFactors" bean see
			// the extra entry.
			cfoGeneralModel.getCoreFactors().add(toAdd);
		}

		this.cfModel = new BindingListModelList<CoreFactor>(
				cfoGeneralModel.getCoreFactors(), true);

		// Sorting the inner list directly puts the rows in ascending case-insensitive
		// processor-name order before loadAll renders them.
		Collections.sort(this.cfoModel.getInnerList(),
				new CFOProcessorNameComparator(false));

		this.binder.bindBean("coreFactorOverrides", cfoModel);
		this.binder.bindBean("coreFactors", cfoGeneralModel.getCoreFactors());

		// This view is fetched only for its user-overrides date; its core-factor list is not used
		// here.
		CoreFactorTableDialog.CoreFactorsView pageViewModel = CoreFactorFacade
				.getCoreFactorTableView(
						Integer.valueOf(DEFAULT_PAGE_NUMBER).toString(),
						Integer.valueOf(DEFAULT_PAGE_SIZE).toString());

		String lastUpdateOverridesDate = pageViewModel.getUserOverridesDate();
		this.binder.bindBean("lastUpdateOverridesDate",
				lastUpdateOverridesDate);

		this.binder.bindBean("processorNameAsc",
				new CFOProcessorNameComparator(false));
		this.binder.bindBean("processorNameDesc",
				new CFOProcessorNameComparator(true));

		this.binder.bindBean("processorTypeAsc",
				new CFOProcessorTypeComparator(false));
		this.binder.bindBean("processorTypeDesc",
				new CFOProcessorTypeComparator(true));

		// The core-factor comparators take the flag the other way round from the name and type
		// pairs (true for ascending), because the core-factor comparator negates its result when
		// the flag is false, and the name and type comparators when it is true.
		this.binder.bindBean("coreFactorAsc", new CFOCoreFactorComparator(true));
		this.binder.bindBean("coreFactorDesc",
				new CFOCoreFactorComparator(false));

		this.binder.loadAll();
	}

	@Listen("onClick = #closeButton")
	public void onClickCloseButton() {
		((Window) getSelf()).detach();
	}

	@Listen("onClick = #saveButton")
	public void onClickSaveButton() throws RestException {
		String warningMessage = "Labels.sqlinventorymanager.override-core-factor-warning";
		String warningTitle = "Labels.sqlinventorymanager.warning";
		if (WebUtil
				.showConfirmationBoxWithWarning(warningMessage, warningTitle)) {
			CoreFactorFacade.updateCoreFactorOverrides(this.cfoToOverride);
			((Window) getSelf()).detach();
		}
	}

	@Listen("onClick = #coreFactorCheckBox")
	public void onClickTagCheckBox(Event event) {
		// Ticking enables the row's inputs and queues its override; unticking disables them and
		// removes one equal element, so each untick cancels the matching tick.
		boolean isRowChecked = ((Checkbox) event.getTarget()).isChecked();
		Row row = extractClickedRow(event);
		CoreFactorOverride cfo = (CoreFactorOverride) row.getValue();

		disableTextboxesInRow(row, !isRowChecked);

		if (isRowChecked) {
			this.cfoToOverride.add(cfo);
		} else {
			this.cfoToOverride.remove(cfo);
		}

		if (this.cfoToOverride.isEmpty()) {
			this.saveButton.setDisabled(true);
		} else {
			this.saveButton.setDisabled(false);
		}
	}

	@Listen("onChange = #processorTypeDropdown")
	public void changeCoreFactor(Event event) {

		// An item must be selected here; its value is the Integer processor type that is looked up
		// below.
		Integer selectedProcessorType = ((Combobox) event.getTarget())
				.getSelectedItem().getValue();

		Row clickedRow = extractClickedRow(event);
		CoreFactorOverride targetCFO = (CoreFactorOverride) clickedRow
				.getValue();

		// update the value (found in Doublebox) by finding the corresponding
		// processor type
		Double coreFactorToSet = getCoreFactorByProcessorType(selectedProcessorType);
		// Example: picking a type whose factor is 0.75 sets the row's coreFactor to 0.75 and its
		// type; picking the user-overrides entry (factor infinity) changes only the type and
		// leaves the value the user typed.
		int index = this.cfoModel.indexOf(targetCFO);
		if (!coreFactorToSet.isInfinite()) {
			this.cfoModel.get(index).setCoreFactor(coreFactorToSet);
		}
		this.cfoModel.get(index).setProcessorType(selectedProcessorType);

		// The inputs are set by hand as well as the model, since the binder is not reloaded here;
		// Combobox is skipped because it is itself a Textbox and would otherwise get the number as
		// its text.
		if (!coreFactorToSet.isInfinite()) {
			for (Component comp : clickedRow.getChildren()) {
				if (comp instanceof Doublebox)
					((Doublebox) comp).setValue(coreFactorToSet);
				if (comp instanceof Textbox && !(comp instanceof Combobox))
					((Textbox) comp).setValue(coreFactorToSet.toString());
			}
		}
	}

	/**
	 * Linear search in which the first matching processor type wins; with no match it returns 0,
	 * and changeCoreFactor then writes 0 into the row as its factor.
	 */
	private Double getCoreFactorByProcessorType(Integer processorType) {
		for (CoreFactor cf : this.cfModel) {
			if (cf.getProcessorType().equals(processorType)) {
				return cf.getCoreFactor();
			}
		}
		return 0D;
	}

	@Listen("onChanging = #coreFactorValue")
	public void changeProcessorTypeToOverrided(Event event) {
		Row clickedRow = extractClickedRow(event);
		CoreFactorOverride targetCFO = (CoreFactorOverride) clickedRow
				.getValue();

		// Any keystroke in the value box relabels the row as a user override in the model and sets
		// the dropdown's text to match; the typed number itself is not read here.
		int index = this.cfoModel.indexOf(targetCFO);
		this.cfoModel.get(index)
				.setProcessorTypeDescription(
						CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION);
		this.cfoModel.get(index).setProcessorType(
				CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE);

		for (Component comp : clickedRow.getChildren()) {
			if (comp instanceof Combobox) {
				((Combobox) comp)
						.setValue(CoreFactorOverride.USER_OVERRIDES_PROCESSOR_TYPE_DESCRIPTION);
			}
		}
	}

	/**
	 * flag true disables. Combobox extends Textbox, so the processor-type dropdown is enabled and
	 * disabled together with the value box.
	 */
	private void disableTextboxesInRow(Row row, boolean flag) {
		for (Component comp : row.getChildren()) {
			if (comp instanceof Doublebox)
				((Doublebox) comp).setDisabled(flag);
			if (comp instanceof Textbox)
				((Textbox) comp).setDisabled(flag);
		}
	}

	private Row extractClickedRow(Event event) {
		// The event's target must be a direct child of the Row; otherwise this cast fails.
		Row clickedCheckboxRow = (Row) event.getTarget().getParent();
		return clickedCheckboxRow;
	}

	public static class CFOProcessorNameComparator implements
			Comparator<CoreFactorOverride> {

		private boolean descd;

		public CFOProcessorNameComparator(boolean descd) {
			super();
			this.descd = descd;
		}

		/**
		 * Nulls sort before non-nulls and names compare case-insensitively. The result is negated
		 * when descd is true, so true gives descending order by name.
		 */
		@Override
		public int compare(CoreFactorOverride cfo1, CoreFactorOverride cfo2) {
			int ret = 0;
			if (cfo1 != null && cfo2 != null) {
				if (cfo1.getProcessorName() != null
						&& cfo2.getProcessorName() != null) {
					ret = cfo1
							.getProcessorName()
							.toLowerCase()
							.compareTo(
									cfo2.getProcessorName().toLowerCase());
				} else {
					// Example: a null name against "Xeon" gives -1 before the descd sign is
					// applied, so it sorts first in ascending order and last in descending.
					ret = cfo1.getProcessorName() == null ? cfo2
							.getProcessorName() == null ? 0 : -1 : 1;
				}
			} else {
				// Null elements are ordered the same way as null names: a null element comes first
				// before the sign is applied.
				ret = cfo1 == null ? cfo2 == null ? 0 : -1 : 1;
			}
			return ret * (descd ? -1 : 1);
		}
	}

	public static class CFOProcessorTypeComparator implements
			Comparator<CoreFactorOverride> {

		private boolean descd;

		public CFOProcessorTypeComparator(boolean descd) {
			super();
			this.descd = descd;
		}

		@Override
		public int compare(CoreFactorOverride cfo1, CoreFactorOverride cfo2) {
			// Any pair where either side or its processor type is null compares as 0; descd true
			// reverses the Integer order.
			int ret = 0;
			if (cfo1 != null && cfo2 != null) {
				if (cfo1.getProcessorType() != null
						&& cfo2.getProcessorType() != null) {
					ret = cfo1.getProcessorType().compareTo(
							cfo2.getProcessorType());
				}
			}
			return ret * (descd ? -1 : 1);
		}
	}

	public static class CFOCoreFactorComparator implements
			Comparator<CoreFactorOverride> {

		private boolean descd;

		public CFOCoreFactorComparator(boolean descd) {
			super();
			this.descd = descd;
		}

		@Override
		public int compare(CoreFactorOverride cfo1, CoreFactorOverride cfo2) {
			// Null elements or null factors give 0; otherwise Double order, reversed when descd is
			// false.
			int ret = 0;
			if (cfo1 != null && cfo2 != null) {
				if (cfo1.getCoreFactor() != null
						&& cfo2.getCoreFactor() != null) {
					ret = cfo1.getCoreFactor().compareTo(cfo2.getCoreFactor());
				}
			}
			return ret * (descd ? 1 : -1);
		}
	}

	/**
	 * Jackson maps the JSON keys "CoreFactors" and "OverridedCoreFactors" and skips any other
	 * keys; getCoreFactors returns the list itself, which doAfterCompose extends in place.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CoreFactorOverrideTableModel {
		@JsonProperty("CoreFactors")
		private List<CoreFactor> coreFactors;
		@JsonProperty("OverridedCoreFactors")
		private List<CoreFactorOverride> coreFactorOverrides;

		public List<CoreFactor> getCoreFactors() {
			return coreFactors;
		}

		public void setCoreFactors(List<CoreFactor> coreFactors) {
			this.coreFactors = coreFactors;
		}

		public List<CoreFactorOverride> getCoreFactorOverrides() {
			return coreFactorOverrides;
		}

		public void setCoreFactorOverrides(
				List<CoreFactorOverride> coreFactorOverrides) {
			this.coreFactorOverrides = coreFactorOverrides;
		}
	}
}
