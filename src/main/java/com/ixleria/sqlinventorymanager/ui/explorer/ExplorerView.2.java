package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryField.PickListValue;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldLevel;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

public class ExplorerView extends SelectorComposer<Window> {
	/* Grid headers */
	public static enum GridHeaders {
		/**
		 * Several headers share a label key but sort differently. For example, INSTANCE_NAME and
		 * INSTANCE_NAME_COLUMN, or DB_SIZE and TOTAL_DB_SIZE, so choose the constant by sort
		 * behaviour, not by label.
		 */
		INSTANCE_NAME("Labels.instance-name", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		INSTANCE_NAME_COLUMN("Labels.instance-name", ExplorerColumnComparators.INSTANCE_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.INSTANCE_NAME_DESC_COMPARATOR),
		OWNER("Labels.owner", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		LOCATION("Labels.location", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		TAG("Labels.tags", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		DATABASE_TAG("Labels.sqlinventorymanager.databasetags", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		DB_SIZE("Labels.db-size-inmb", ExplorerColumnComparators.COLUMN_DB_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_DB_SIZE_DESC_COMPARATOR),
		TOTAL_DB_SIZE("Labels.db-size-inmb", ExplorerColumnComparators.COLUMN_TOTAL_DB_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_TOTAL_DB_SIZE_DESC_COMPARATOR),
		DATA_SIZE("Labels.data-size-in-mb", ExplorerColumnComparators.COLUMN_DATA_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_DATA_SIZE_DESC_COMPARATOR),
		TOTAL_DATA_SIZE("Labels.data-size-in-mb", ExplorerColumnComparators.COLUMN_TOTAL_DATA_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_TOTAL_DATA_SIZE_DESC_COMPARATOR),
		SERVER_VERSION("Labels.server-version", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		SERVER_VERSION_COLUMN("Labels.server-version", ExplorerColumnComparators.VERSION_COLUMN_ASC_COMPARATOR,
				ExplorerColumnComparators.VERSION_COLUMN_DESC_COMPARATOR),
		DATABASE_NAME("Labels.database-name", ExplorerColumnComparators.COLUMN_NAME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NAME_DESC_COMPARATOR),
		STATUS("Labels.status", ExplorerColumnComparators.COLUMN_STATUS_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_STATUS_DESC_COMPARATOR),
		RESPONSE_TIME("Labels.response-time", ExplorerColumnComparators.COLUMN_RESPONSE_TIME_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_RESPONSE_TIME_DESC_COMPARATOR),
		DATABASES("Labels.databases",
				ExplorerColumnComparators.COLUMN_NUMBER_OF_DATABASES_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NUMBER_OF_DATABASES_DESC_COMPARATOR),
		ACTIVITY("Labels.activity", ExplorerColumnComparators.COLUMN_ACTIVITY_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_ACTIVITY_DESC_COMPARATOR),
		ACTIVITY_TRANSACTIONS("Labels.activity",
				ExplorerColumnComparators.COLUMN_ACTIVITY_TRANSACTIONS_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_ACTIVITY_TRANSACTIONS_DESC_COMPARATOR),
		ACTIVITY_PER_SEC("Labels.activity",
				ExplorerColumnComparators.COLUMN_ACTIVITY_PER_SEC_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_ACTIVITY_PER_SEC_DESC_COMPARATOR),

		INSTANCES("Labels.instances",ExplorerColumnComparators.COLUMN_NUMBER_OF_INSTANCE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_NUMBER_OF_INSTANCE_DESC_COMPARATOR),
		TOTAL_LOG_SIZE("Labels.log-size-in-mb", ExplorerColumnComparators.COLUMN_TOTAL_LOG_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_TOTAL_LOG_SIZE_DESC_COMPARATOR),
		LOG_SIZE("Labels.log-size-in-mb", ExplorerColumnComparators.COLUMN_LOG_SIZE_ASC_COMPARATOR,
				ExplorerColumnComparators.COLUMN_LOG_SIZE_DESC_COMPARATOR),
		/**
		 * This header has no label and no comparators, so callers that sort must handle null
		 * comparators. INSTANCE_TYPE has no comparators either.
		 */
		STATUS_ICON(null, null, null),
		AVAILABILITY_DATABASE_NAME("Labels.database-name", ExplorerColumnComparators.COLUMN_DATABASE_NAME_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_DATABASE_NAME_DESC_COMPARATOR),
		LISTENER("Labels.sql-im.listener", ExplorerColumnComparators.COLUMN_LISTENER_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_LISTENER_DESC_COMPARATOR),
		PRIMARY_NODE("Labels.sql-im.primary-node", ExplorerColumnComparators.COLUMN_PRIMARY_NODE_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_PRIMARY_NODE_DESC_COMPARATOR),
		SECONDARY_NODE("Labels.sql-im.secondary-node", ExplorerColumnComparators.COLUMN_SECONDARY_NODE_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_SECONDARY_NODE_DESC_COMPARATOR),
		AVAILABILITY_OWNER("Labels.owner", ExplorerColumnComparators.COLUMN_OWNER_ACS_COMPARATOR,
				ExplorerColumnComparators.COLUMN_OWNER_DESC_COMPARATOR),
		INSTANCE_TYPE("Labels.sqlinventorymanager.instance-dashboard-instance-type", null,null);
		
		/* I18N String value representing a grid header */
		String i18nString;

		/* Comparator for acceding order */
		Comparator<ElementsQueryResultUIWrapper> accendingComparator;

		/* Comparator for descending order */
		Comparator<ElementsQueryResultUIWrapper> descendingComparator;

		/* Constructor */
		GridHeaders(String i18nString, Comparator<ElementsQueryResultUIWrapper> accendingComparator,
				Comparator<ElementsQueryResultUIWrapper> descendingComparator) {
			this.i18nString = i18nString;
			this.accendingComparator = accendingComparator;
			this.descendingComparator = descendingComparator;
		}

		/**
		 * Get i18n string value of a grid header. This is used internally by the
		 * getLabel method and external i18n management tools
		 * 
		 * @return i18n string value of a grid header
		 */
		public String getI18NString() {
			return i18nString;
		}

		/**
		 * Returns i18n localized label value of a grid header
		 * 
		 * @return i18n localized label value of a grid header
		 */
		public String getLabel() {
			// A null or empty key gives a null label instead of a lookup, as with STATUS_ICON.
			return (i18nString != null && !i18nString.isEmpty()) ? ELFunctions.getLabel(i18nString) : null;
		}

		/**
		 * Get Comparator object used for Accending ordering of a grid column
		 * 
		 * @return column Comparator object
		 */
		public Comparator<ElementsQueryResultUIWrapper> getAccendingComparator() {
			return accendingComparator;
		}

		/**
		 * Get Comparator object use for Descending ordering of a grid column
		 * 
		 * @return column Comparator object
		 */
		public Comparator<ElementsQueryResultUIWrapper> getDescendingComparator() {
			return descendingComparator;
		}

	}
	
	public static class SelectedEntry {
		// index values
		private static final int YES_INDEX = 0;
		private static final int NO_INDEX = 1;

		// data members
		private ListModelList<PickListValue> dbInventoryFieldComboboxLML = new ListModelList<>();
		private ListModelList<PickListValue> instInventoryFieldComboboxLML = new ListModelList<>();
		protected String name; // displayed on the label
		protected Object data = null; // (Database|Instance)|InventoryField|Filter object
		protected boolean isSelected = false; // displayed on the checkbox
		protected MinorVersionFilter minorVersionFilter;

		public SelectedEntry() {
		}

		/**
		 * This constructor and the one taking name, isSelected and data never build the combobox
		 * models, even when data is an InventoryField. The LML getters then return empty lists.
		 */
		public SelectedEntry(String name, boolean isSelected) {
			this.name = name;
			this.isSelected = isSelected;
		}

		/**
		 * The combobox models are built once, here, and only for an InventoryField whose level is
		 * DATABASE or INSTANCE. Later calls to setData do not rebuild them, so the getters keep
		 * returning the model built at construction, or the empty default.
		 */
		public SelectedEntry(Object data, boolean isSelected) {
			this.data = data;
			this.isSelected = isSelected;

			// initialize composite components only the first time
			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				if (inventoryField == null) {
					return;
				}

				if (inventoryField.getLevel().equals(InventoryFieldLevel.DATABASE)) {
					initializeDbInventoryFieldComboboxLML();
				}
				if (inventoryField.getLevel().equals(InventoryFieldLevel.INSTANCE)) {
					initializeInstInventoryFieldComboboxLML();
				}
			}
		}

		public SelectedEntry(MinorVersionFilter minorVersionFilter, boolean isSelected) {
			setMinorVersionFilter(minorVersionFilter);
			this.isSelected = isSelected;
		}

		public SelectedEntry(String name, boolean isSelected, Object data) {
			this.name = name;
			this.isSelected = isSelected;
			this.data = data;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}
		
		public MinorVersionFilter getMinorVersionFilter() {
			return this.minorVersionFilter;
		}
		
		public void setMinorVersionFilter(MinorVersionFilter minorVersionFilterData) {
			// The name comes from the filter's minor version, so equality and hashing of
			// minor-version entries follow that string. A null filter throws here, which includes
			// the constructor that takes one.
			this.name = minorVersionFilterData.getMinorVersion();
			this.minorVersionFilter = minorVersionFilterData;
		}

		/**
		 * Hash and equality use only the name, so entries created from data alone, with a null
		 * name, all compare equal. Keep hashCode and equals on the same fields, or hash-based
		 * collections will misbehave.
		 */
		@Override
		public int hashCode() {
			return new HashCodeBuilder(17, 31).
					append(this.name).toHashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}
			if (obj == this) {
				return true;
			}
			if (obj.getClass() != getClass()) {
				return false;
			}
			SelectedEntry rhs = (SelectedEntry) obj;
			return new EqualsBuilder()
					.append(this.name, rhs.getName()).isEquals();
		}

		/*** Inventory custom fields ***/

		// helper methods
		private enum Component {
			TEXTBOX, RADIOGROUP, COMBOBOX
		};

		public boolean isDbInventoryFieldTextboxVisible() {
			return isDbInventoryFieldComponentVisible(Component.TEXTBOX);
		}

		public boolean isDbInventoryFieldRadiogroupVisible() {
			return isDbInventoryFieldComponentVisible(Component.RADIOGROUP);
		}

		public boolean isDbInventoryFieldComboboxVisible() {
			return isDbInventoryFieldComponentVisible(Component.COMBOBOX);
		}

		/**
		 * Only one component is visible for a selected entry, chosen by the field type. DATE
		 * shares the textbox with OPEN_ENDED. A type not listed in the switch, or an unselected
		 * entry, hides every component.
		 */
		private boolean isDbInventoryFieldComponentVisible(Component component) {
			if (!isSelected) {
				return false;
			}

			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				switch (inventoryField.getType()) {
				case OPEN_ENDED:
					return component.equals(Component.TEXTBOX);
				case YES_NO:
					return component.equals(Component.RADIOGROUP);
				case PICK_LIST:
					return component.equals(Component.COMBOBOX);
				case DATE:
					return component.equals(Component.TEXTBOX);
				}
			}
			return false;
		}

		/**
		 * Returns an empty string, never null, when the textbox is hidden or has no value. A
		 * stored null value is returned as it is.
		 */
		public String getDbInventoryFieldTextboxValue() {
			// empty value string
			final String empty = "";

			if (!isDbInventoryFieldTextboxVisible()) {
				return empty;
			}

			List<PickListValue> pickListValues = getDbInventoryFieldValue(Component.TEXTBOX);
			if (pickListValues.isEmpty()) {
				return empty;
			}

			return pickListValues.get(0).getValue();
		}

		/**
		 * Returns YES_INDEX both when the radiogroup is hidden and when the field has no values,
		 * so a caller cannot tell a real YES from the fallback.
		 */
		public int getDbInventoryFieldRadiogroupValue() {
			int selectedIndex = YES_INDEX;

			if (!isDbInventoryFieldRadiogroupVisible()) {
				return selectedIndex;
			}

			List<PickListValue> pickListValues = getDbInventoryFieldValue(Component.RADIOGROUP);
			if (pickListValues.isEmpty()) {
				return selectedIndex;
			}

			// Any stored value other than "True", compared without regard to case, maps to NO,
			// including "False" and free text. A null value throws here.
			return (pickListValues.get(0).getValue().equalsIgnoreCase("True")) ? YES_INDEX : NO_INDEX;
		}

		/**
		 * TEXTBOX and RADIOGROUP read only the first value, while COMBOBOX gets them all. The
		 * result is a new list and never null; it is empty when there is nothing to read.
		 */
		private List<PickListValue> getDbInventoryFieldValue(Component component) {
			List<PickListValue> values = new ArrayList<PickListValue>();

			if (data == null || !(data instanceof InventoryField)) {
				return values;
			}

			// initialize return variables
			InventoryField inventoryField = (InventoryField) data;
			if (inventoryField == null) {
				return values;
			}
			List<PickListValue> pickListValues = inventoryField.getValues();
			if (pickListValues == null || pickListValues.isEmpty()) {
				return values;
			}

			// set return variable values
			switch (component) {
			case TEXTBOX:
			case RADIOGROUP:
				values.add(pickListValues.get(0));
				break;
			case COMBOBOX:
				values.addAll(pickListValues);
				break;
			}
			return values;
		}

		public void setDbInventoryFieldTextboxValue(String dbInventoryFieldTextboxValue) {
			setDbInventoryFieldValue(Component.TEXTBOX, dbInventoryFieldTextboxValue);
		}

		public void setDbInventoryFieldRadiogroupValue(int selectedIndex) {
			// Every index except YES_INDEX is stored as "False", so an out-of-range index means
			// NO.
			setDbInventoryFieldValue(Component.RADIOGROUP, (selectedIndex == YES_INDEX) ? "True" : "False");
		}

		/**
		 * Values are written in place into the first value of the field, which changes the shared
		 * InventoryField. A null value, a field with no values, or data that is not an
		 * InventoryField is silently ignored.
		 */
		public void setDbInventoryFieldValue(Component component, String value) {
			if (value == null) {
				return;
			}

			// store the value into the first pick list value of the inventory field
			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				List<PickListValue> pickListValues = inventoryField.getValues();
				if (pickListValues != null && !pickListValues.isEmpty()) {
					pickListValues.get(0).setValue(value);
				}
			}
		}

		public ListModelList<PickListValue> getDbInventoryFieldComboboxLML() {
			return this.dbInventoryFieldComboboxLML;
		}

		private void initializeDbInventoryFieldComboboxLML() {
			if (data == null || !(data instanceof InventoryField)) {
				return;
			}

			InventoryField inventoryField = (InventoryField) data;
			if (inventoryField == null) {
				return;
			}

			List<PickListValue> pickListValues = inventoryField.getValues();
			if (pickListValues == null || pickListValues.isEmpty()) {
				return;
			}

			// Without null allowed, the list shows the stored values as they are, and at most one
			// of them is preselected: the first flagged as default. If none is flagged, nothing is
			// selected.
			if (!inventoryField.getAllowNull()) {
				this.dbInventoryFieldComboboxLML = new ListModelList(pickListValues);

				for (PickListValue pickListValue : pickListValues) {
					if (pickListValue.getIsDefault()) {
						this.dbInventoryFieldComboboxLML.addToSelection(pickListValue);
						break;
					}
				}
				return;
			}

			// if allow NULL value then prepend 'Not Specified' item at the begining of the
			// combobox values
			PickListValue pickListValueNotSpecified = new PickListValue();
			pickListValueNotSpecified.setValue(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"));
			// The "Not Specified" entry is inserted into the field's own values list, so the field
			// itself gains this item, not just the combobox. Running this initializer twice on the
			// same field would prepend a second entry.
			pickListValues.add(0, pickListValueNotSpecified);

			this.dbInventoryFieldComboboxLML = new ListModelList(pickListValues);

			// by defaut select the 'Not Specified' item
			this.dbInventoryFieldComboboxLML.addToSelection(pickListValueNotSpecified);
		}

		public boolean isInstInventoryFieldTextboxVisible() {
			return isInstInventoryFieldComponentVisible(Component.TEXTBOX);
		}

		public boolean isInstInventoryFieldRadiogroupVisible() {
			return isInstInventoryFieldComponentVisible(Component.RADIOGROUP);
		}

		public boolean isInstInventoryFieldComboboxVisible() {
			return isInstInventoryFieldComponentVisible(Component.COMBOBOX);
		}

		private boolean isInstInventoryFieldComponentVisible(Component component) {
			if (!isSelected) {
				return false;
			}

			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				switch (inventoryField.getType()) {
				case OPEN_ENDED:
					return component.equals(Component.TEXTBOX);
				case YES_NO:
					return component.equals(Component.RADIOGROUP);
				case PICK_LIST:
					return component.equals(Component.COMBOBOX);
				case DATE:
					return component.equals(Component.TEXTBOX);
				}
			}
			return false;
		}

		/**
		 * Returns an empty string when the textbox is hidden or there are no values.
		 */
		public String getInstInventoryFieldTextboxValue() {
			// empty value string
			final String empty = "";

			if (!isInstInventoryFieldTextboxVisible()) {
				return empty;
			}

			List<PickListValue> pickListValues = getInstInventoryFieldValue(Component.TEXTBOX);
			if (pickListValues.isEmpty()) {
				return empty;
			}

			return pickListValues.get(0).getValue();
		}

		public int getInstInventoryFieldRadiogroupValue() {
			int selectedIndex = YES_INDEX;

			if (!isInstInventoryFieldRadiogroupVisible()) {
				return selectedIndex;
			}

			List<PickListValue> pickListValues = getInstInventoryFieldValue(Component.RADIOGROUP);
			if (pickListValues.isEmpty()) {
				return selectedIndex;
			}

			// Any value other than a case-insensitive "True" reads as NO. A null value throws.
			return (pickListValues.get(0).getValue().equalsIgnoreCase("True")) ? YES_INDEX : NO_INDEX;
		}

		/**
		 * This returns a fresh list that is never null. The single-value components see only index
		 * 0.
		 */
		private List<PickListValue> getInstInventoryFieldValue(Component component) {
			List<PickListValue> values = new ArrayList<PickListValue>();

			if (data == null || !(data instanceof InventoryField)) {
				return values;
			}

			// initialize return variables
			InventoryField inventoryField = (InventoryField) data;
			if (inventoryField == null) {
				return values;
			}
			List<PickListValue> pickListValues = inventoryField.getValues();
			if (pickListValues == null || pickListValues.isEmpty()) {
				return values;
			}

			// set return variable values
			switch (component) {
			case TEXTBOX:
			case RADIOGROUP:
				values.add(pickListValues.get(0));
				break;
			case COMBOBOX:
				values.addAll(pickListValues);
				break;
			}
			return values;
		}

		public void setInstInventoryFieldTextboxValue(String instInventoryFieldTextboxValue) {
			setInstInventoryFieldValue(Component.TEXTBOX, instInventoryFieldTextboxValue);
		}

		public void setInstInventoryFieldRadiogroupValue(int selectedIndex) {
			// Any index other than YES_INDEX is written as "False".
			setInstInventoryFieldValue(Component.RADIOGROUP, (selectedIndex == YES_INDEX) ? "True" : "False");
		}

		/**
		 * This writes in place into the shared field's first value, and is a no-op for null input
		 * or for a field that has no values.
		 */
		public void setInstInventoryFieldValue(Component component, String value) {
			if (value == null) {
				return;
			}

			// store the value into the first pick list value of the inventory field
			if (data != null && data instanceof InventoryField) {
				InventoryField inventoryField = (InventoryField) data;
				List<PickListValue> pickListValues = inventoryField.getValues();
				if (pickListValues != null && !pickListValues.isEmpty()) {
					pickListValues.get(0).setValue(value);
				}
			}
		}

		public ListModelList<PickListValue> getInstInventoryFieldComboboxLML() {
			return this.instInventoryFieldComboboxLML;
		}

		private void initializeInstInventoryFieldComboboxLML() {
			if (data == null || !(data instanceof InventoryField)) {
				return;
			}

			InventoryField inventoryField = (InventoryField) data;
			if (inventoryField == null) {
				return;
			}

			List<PickListValue> pickListValues = inventoryField.getValues();
			if (pickListValues == null || pickListValues.isEmpty()) {
				return;
			}

			// This is the same rule as the database variant. Only the first default value is
			// selected, and none is selected if no default exists.
			if (!inventoryField.getAllowNull()) {
				this.instInventoryFieldComboboxLML = new ListModelList(pickListValues);

				for (PickListValue pickListValue : pickListValues) {
					if (pickListValue.getIsDefault()) {
						this.instInventoryFieldComboboxLML.addToSelection(pickListValue);
						break;
					}
				}
				return;
			}

			// if allow NULL value then prepend 'Not Specified' item at the begining of the
			// combobox values
			PickListValue pickListValueNotSpecified = new PickListValue();
			pickListValueNotSpecified.setValue(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"));
			// The "Not Specified" entry goes into the field's own values list, so from here on
			// index 0 of the field is that entry. The setters then write user input into it rather
			// than into the first original value.
			pickListValues.add(0, pickListValueNotSpecified);

			this.instInventoryFieldComboboxLML = new ListModelList(pickListValues);

			// by defaut select the 'Not Specified' item
			this.instInventoryFieldComboboxLML.addToSelection(pickListValueNotSpecified);
		}
	}

	/**
	 * Class holding the filter Type and a list of items belonging to this filter
	 *
	 */
	protected class FilteredByObject {
		protected FilterTypes filterTypes;
		protected List<Object> filterList = new ArrayList<Object>();

		/**
		 * The list passed in is stored by reference, not copied, and a null argument replaces the
		 * empty default.
		 */
		public FilteredByObject(FilterTypes filterTypes, List<Object> filterList) {
			this.filterTypes = filterTypes;
			this.filterList = filterList;
		}

		public FilterTypes getFilterTypes() {
			return filterTypes;
		}

		public void setFilterTypes(FilterTypes filterTypes) {
			this.filterTypes = filterTypes;
		}

		public List<Object> getFilterList() {
			return filterList;
		}

		public void setFilterList(List<Object> filterList) {
			this.filterList = filterList;
		}

		/**
		 * remove items from the global Filter list
		 * 
		 * @param filterType
		 *            the type of the filter
		 * @param value
		 *            the value to remove
		 */
		public void onRemoveItemClick(FilterTypes filterType, String value) {
			// Update filter widgets list and has changed status
			updateFilterList(filterType, value, true);
		}
	}

}
