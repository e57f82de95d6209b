package com.ixleria.sqlinventorymanager.ui.dialogs;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceOverviewFacade;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.InventoryFieldsFacade;
import com.ixleria.sqlinventorymanager.ui.dialogs.EditInventoryFieldValueDialog.YesNoValues;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class EditInventoryFieldValueDialogTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	private static InventoryField field(List<InventoryField> fields, String name) {
		return fields.stream().filter(f -> name.equals(f.getName())).findFirst().get();
	}

	// J25: a Yes/No value is stored as "true"/"false" and shown as Yes/No again; an open-ended value goes to
	// the instance's server (the opener sets the object id).
	@Test
	public void valuesAreStoredOnTheInstanceAndItsServer() throws Exception {
		int instance = DialogData.newInstance("TESTDLG-VALUE\\A");
		InstanceOverview overview = InstanceOverviewFacade.getInstanceOverview(instance);
		InventoryField pci = field(overview.getInstanceInventoryFields(), "PCI Scope");
		InventoryField.UpdateCustomLevelInventoryFieldValueModel yes = new InventoryField.UpdateCustomLevelInventoryFieldValueModel();
		yes.setFieldId(pci.getId());
		yes.setObjectId(instance);
		yes.setValue(YesNoValues.getByValue(StringUtils.capitalize(YesNoValues.YES.toString().toLowerCase())).getName());
		yes.setValueId(-1);
		InventoryFieldsFacade.updateInstanceCustomField(yes);
		assertEquals("true", yes.getValue());
		assertEquals("Yes", field(InstanceOverviewFacade.getInstanceOverview(instance).getInstanceInventoryFields(), "PCI Scope").getValue());

		InventoryField rack = field(overview.getServerInventoryFields(), "Rack");
		InventoryField.UpdateCustomLevelInventoryFieldValueModel row = new InventoryField.UpdateCustomLevelInventoryFieldValueModel();
		row.setFieldId(rack.getId());
		row.setObjectId(DialogData.newServer("TESTDLG-VALUE-HOST"));
		row.setValue("TESTDLG-R1-U2");
		row.setValueId(-1);
		InventoryFieldsFacade.updateServerCustomField(row);
		assertEquals("TESTDLG-R1-U2", ServiceStandIn.start().estate.where("customfieldvalues",
				v -> v.get("ObjectId").equals(row.getObjectId()) && v.get("FieldId").equals(rack.getId())).get(0).get("Value"));
	}

	// J25: the stored Yes/No values of the seed estate show as Yes/No.
	@Test
	public void storedYesNoValuesShowAsYesOrNo() throws Exception {
		assertEquals("Yes", field(InstanceOverviewFacade.getInstanceOverview(1).getInstanceInventoryFields(), "PCI Scope").getValue());
	}
}
