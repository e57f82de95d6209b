package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.utils.Utils;

import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.zkoss.zul.ListModelList;

/**
 * This class is a model object that contains the data for a Filter object in Ixleria Common
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Filter {

	private enum Component {TEXTBOX, RADIOGROUP, COMBOBOX}

	private FilterTypes type;
	private String value;
	// The view value is used instead of the value for displaying values that are not user selectable.
	private String viewValue = null;
	private int count;
	private boolean selected;
	/**
	 * Starts empty so the combobox getter never sees null for filters built without an inventory
	 * field.
	 */
	private ListModelList<InventoryField.PickListValue> instInventoryFieldComboboxLML = new ListModelList<>();

	private static final int YES_INDEX = 0;
	private static final int NO_INDEX = 1;

	/**
	 * Keeps an InventoryField key inside this object from being bound, so the field is set only
	 * through code.
	 */
	@JsonIgnoreProperties("InventoryField")
	private InventoryField inventoryField;

	private String inventoryFieldValue;
	private Integer inventoryFieldId;

	private String displayCount;

	public String getValue() {
		return value;
	}

	public void setViewValue(String value) {
		this.viewValue = value;
	}

	public String getViewValue() {
		return viewValue == null ? value : viewValue;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * constructor
	 *
	 * @param type         the FiterType
	 * @param value        the Filter value
	 */
	public Filter(FilterTypes type, String value) {
		this(type, value, false);
	}

	/**
	 * constructor
	 *
	 * @param type         the FiterType
	 * @param value        the Filter value
	 * @param selected     determines if the Filter is currently selected
	 */
	public Filter(FilterTypes type, String value, boolean selected) {
		this.type = type;
		this.value = value;
		this.selected = selected;
	}

	/**
	 * constructor
	 *
	 * @param type         the FiterType
	 * @param value        the Filter value
	 * @param selected     determines if the Filter is currently selected
	 * @param count        the objects represented by the filter count
	 */
	public Filter(FilterTypes type, String value, boolean selected, int count, String displayCount) {
		this.type = type;
		this.value = value;
		this.selected = selected;
		this.count = count;
		this.displayCount = displayCount;
	}

	/**
	 * copy constructor
	 *
	 * @param filter the Filter to copy
	 */
	public Filter(Filter filter) {
		// Only type, value, viewValue, selected and count are copied. Inventory field state,
		// displayCount and the combobox model fall back to their defaults in the copy.
		this.type = filter.type;
		this.value = filter.value;
		this.viewValue = filter.viewValue;
		this.selected = filter.selected;
		this.count = filter.count;
	}

	/**
	 * default constructor
	 */
	private Filter() {
	}

	/**
	 * get the Filter type
	 *
	 * @return the Filter type
	 */
	public FilterTypes getType() {
		return type;
	}

	public void setType(FilterTypes type) {
		this.type = type;
	}

	public Filter(FilterTypes type, String value, boolean selected, InventoryField inventoryField) {
		this.type = type;
		this.value = value;
		this.selected = selected;
		this.inventoryField = inventoryField;
		// The order matters: the value and id are set first, then the combobox model, which
		// selects the default or the "Not specified" entry.
		initializeInventoryFieldValueAndId();
		initializeInstInventoryFieldComboboxLMLByDefault();
	}

	/**
	 * The initialization depends from the {@link InventoryField#getType()}.
	 * If values is of <b>OPEN_ENDED</b>, <b>DATE</b> or <b>YES_NO</b> type, the initialization has no
	 * restrictions, the only values of the passed InventoryField object is used.
	 * If values is of <b>PICK_LIST</b> type, right behavior depends from the list of possible values of
	 * the passed InventoryField:
	 * <ul>
	 * <li>
	 * If <b>allowNull</b> flag is set, that means the concrete instance has no certain value, so the
	 * initialization of the {@link #inventoryFieldValue} and {@link #inventoryFieldId} is meaningless,
	 * but needed to set the text: "Not specified". @TODO Adjust this logic for batch registration, where you should
	 * not have lability to change anything. In general, the registration as batch is used to register instances with the
	 * same values of the fields in the Inventory tab, in general the "Not specified" text is not needed in such scenario.
	 * </li>
	 * <li>
	 * In other case, the <b>isDefault</b> flag from one of the values of passed InventoryField object should
	 * be set and the corresponding value is used for the initialization. Special behavior for the
	 * case then none of the values is default, or there are more then one default, is not implemented yet.
	 * </li>
	 * </ul>
	 */
	public void initializeInventoryFieldValueAndId() {
		// For a pick list with no default value, the value stays an empty string.
		String inventoryFieldValue = "";
		switch (inventoryField.getType()) {
			case OPEN_ENDED:
			case DATE:
			case YES_NO:
				// Assumes the field has at least one value; an empty list throws here. A null
				// inventoryField throws at the switch above.
				inventoryFieldValue = inventoryField.getValues().get(0).getValue();
				break;
			case PICK_LIST:
				if (inventoryField.getAllowNull()) {
					inventoryFieldValue = ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified");
				} else {
					for (InventoryField.PickListValue val : inventoryField.getValues()) {
						if (val.getIsDefault()) {
							inventoryFieldValue = val.getValue();
							break;
						}
					}
				}
		}
		// The id is copied for every type, including pick lists where no value matched.
		this.inventoryFieldId = inventoryField.getId();
		this.inventoryFieldValue = inventoryFieldValue;
	}

	public void initializeInstInventoryFieldComboboxLMLByDefault() {
		if (inventoryField == null) {
			return;
		}

		if (!inventoryField.getType().equals(InventoryFieldType.PICK_LIST)) {
			return;
		}

		List<InventoryField.PickListValue> pickListValues = inventoryField.getValues();

		if (pickListValues == null || pickListValues.isEmpty()) {
			return;
		}

		if (!inventoryField.getAllowNull()) {
			instInventoryFieldComboboxLML = new ListModelList<>(pickListValues);
			for (InventoryField.PickListValue val : pickListValues) {
				if (val.getIsDefault()) {
					// Only the first default is selected; any later defaults are ignored.
					instInventoryFieldComboboxLML.addToSelection(val);
					break; // TODO what if there more then one default values?
				}
			}
			return;
		}

		//  allowNull == true, need to add "Not specified" item
		InventoryField.PickListValue val = new InventoryField.PickListValue();
		val.setValue(ELFunctions.getLabel("Labels.sqlinventorymanager.not-specified"));
		// This inserts into the InventoryField's own list, so the "Not specified" entry also
		// appears there, and calling this twice adds it twice.
		pickListValues.add(0, val);
		instInventoryFieldComboboxLML = new ListModelList<>(pickListValues);
		instInventoryFieldComboboxLML.addToSelection(val);

	}

	public InventoryField getInventoryField() {
		return inventoryField;
	}

	public void setInventoryField(InventoryField inventoryField) {
		this.inventoryField = inventoryField;
	}

	public String getInventoryFieldValue() {
		return inventoryFieldValue;
	}

	public void setInventoryFieldValue(String inventoryFieldValue) {
		this.inventoryFieldValue = inventoryFieldValue;
	}

	public Integer getInventoryFieldId() {
		return inventoryFieldId;
	}

	public void setInventoryFieldId(Integer inventoryFieldId) {
		this.inventoryFieldId = inventoryFieldId;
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
		// Nothing is shown for an unselected filter, whatever its field type.
		if (!selected) {
			return false;
		}
		if (inventoryField != null) {
			switch (inventoryField.getType()) {
				case OPEN_ENDED:
					// Open-ended and date fields both edit through the textbox.
					return component.equals(Component.TEXTBOX);
				case DATE:
					return component.equals(Component.TEXTBOX);
				case YES_NO:
					return component.equals(Component.RADIOGROUP);
				case PICK_LIST:
					return component.equals(Component.COMBOBOX);
			}
		}
		return false;
	}

	public String getInstInventoryFieldTextboxValue() {
		if (!isInstInventoryFieldTextboxVisible()) {
			return "";
		}
		return getInventoryFieldValue();
	}

	public void setInstInventoryFieldTextboxValue(String instInventoryFieldTextboxValue) {
		if (inventoryField != null) {
			// Textbox edits are stored for OPEN_ENDED and DATE fields, which both edit through the
			// textbox.
			if (inventoryField.getType().equals(InventoryFieldType.OPEN_ENDED)
					|| inventoryField.getType().equals(InventoryFieldType.DATE)) {
				setInventoryFieldValue(instInventoryFieldTextboxValue);
			}
		}
	}

	public int getInstInventoryFieldRadiogroupValue() {
		if (!isInstInventoryFieldRadiogroupVisible()) {
			// A hidden radiogroup reports Yes. Index 0 means "True" and 1 means "False", and the
			// comparison ignores case.
			return YES_INDEX;
		}
		// Throws if inventoryFieldValue is null while the radiogroup is visible.
		return inventoryFieldValue.equalsIgnoreCase("True") ? YES_INDEX : NO_INDEX;
	}

	public void setInstInventoryFieldRadiogroupValue(int selectedIndex) {
		if (inventoryField != null) {
			if (inventoryField.getType().equals(InventoryFieldType.YES_NO)) {
				setInventoryFieldValue(selectedIndex == YES_INDEX ? "True" : "False");
			}
		}
	}

	public String getInstInventoryFieldComboboxValue() {
		if (!isInstInventoryFieldComboboxVisible()) {
			return "";
		}
		return getInventoryFieldValue();
	}

	public void setInstInventoryFieldComboboxValue(String instInventoryFieldComboboxValue) {
		if (inventoryField != null) {
			if (inventoryField.getType().equals(InventoryFieldType.PICK_LIST)) {
				setInventoryFieldValue(instInventoryFieldComboboxValue);
			}
		}
	}

	public ListModelList<InventoryField.PickListValue> getInstInventoryFieldComboboxLML() {
		if (!isInstInventoryFieldComboboxVisible()) {
			return new ListModelList<>();
		}
		// The selection is restored only when nothing is selected yet, by matching the stored text
		// value. Items with a null value throw on this comparison.
		if (instInventoryFieldComboboxLML != null && Utils.getSingleSelectedItem(instInventoryFieldComboboxLML) == null) {
			for (InventoryField.PickListValue selectItem : instInventoryFieldComboboxLML) {
				if (selectItem.getValue().equals(inventoryFieldValue)) {
					instInventoryFieldComboboxLML.addToSelection(selectItem);
					break;
				}
			}
		}
		return instInventoryFieldComboboxLML;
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

		Filter filter = (Filter) obj;
		// Equality uses only type and value, so two filters with different selection, count or
		// inventory state are equal. No matching hashCode is defined here.
		return new EqualsBuilder()
				.append(this.type, filter.getType())
				.append(this.value, filter.getValue())
				.isEquals();
	}

	public String getDisplayCount() {
		return displayCount;
	}

	public void setDisplayCount(String displayCount) {
		this.displayCount = displayCount;
	}
}
