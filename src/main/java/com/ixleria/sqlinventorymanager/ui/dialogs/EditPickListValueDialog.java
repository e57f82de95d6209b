/*
 * Serves as the view model for a dialog in which the user picks a replacement for an existing
 * pick-list value. init reads the old value and the candidate list from the execution arguments.
 * afterCompose wires the components, shows the old value and makes the window taller for longer
 * text. Both commands write the outcome into window attributes before detaching, so whoever opened
 * the window can read CHOSEN_VALUE and CANCELED_ACTION from it.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.facade.InventoryField;

import java.util.List;

import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.Init;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class EditPickListValueDialog {

    public static final String ZUL_URL = "dialogs/editPickListValueDialog.zul";
    public static final String OLD_VALUE = "oldValue";
    public static final String NEW_VALUES = "newValues";
    public static final String CHOSEN_VALUE = "chosenValue";
    public static final String CANCELED_ACTION = "canceledAction";
    private List<String> newValues;
    private InventoryField.PickListValue oldValue;
    private String selectedItem;

    @Wire
    protected Label descriptionLabel;

    @Wire
    protected Window editPickListValueDialogWindow;

    public List<String> getNewValues() {
        return newValues;
    }

    public void setNewValues(List<String> newValues) {
        this.newValues = newValues;
    }

    public String getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Init
    public void init(Component component) {
        // Arguments are taken only when OLD_VALUE is a PickListValue; otherwise oldValue stays
        // null, which afterCompose then dereferences.
        if (Executions.getCurrent().getArg().get(OLD_VALUE) != null && Executions.getCurrent().getArg().get(OLD_VALUE) instanceof InventoryField.PickListValue) {
            this.oldValue = (InventoryField.PickListValue)Executions.getCurrent().getArg().get(OLD_VALUE);
            this.newValues = (List<String>)Executions.getCurrent().getArg().get(NEW_VALUES);
        }
    }

    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view) {
        // Wires the annotated fields manually, since this class is not a composer.
        Selectors.wireComponents(view, this, false);
        descriptionLabel.setValue(oldValue.getValue());
        // Values longer than three characters raise the window height to 340px.
        if (oldValue.getValue().length() > 3) {
            editPickListValueDialogWindow.setHeight("340px");
        }
    }

    @Command
    public void closeWindow(@BindingParam("component") Window window) {
        window.setAttribute(CANCELED_ACTION, true);
        window.detach();
    }

    @Command
    public void saveChanges(@BindingParam("component") Window window) {
        // The chosen value is whatever was last set through setSelectedItem, possibly null if
        // nothing was chosen.
        window.setAttribute(CHOSEN_VALUE, selectedItem);
        window.setAttribute(CANCELED_ACTION, false);
        window.detach();
    }
}
