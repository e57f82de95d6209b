/*
 * Runs a modal ZK window that lists one status row per server name and, when asked, runs a
 * background connection test that fills in each row's outcome. doAfterCompose reads the opening
 * arguments, whose keys getSettingsMap fills, then fills and sorts the row model, binds it and may
 * call run. run hides OK, shows Cancel and starts an InstanceStatusThread over every row key.
 * Results arrive as onReturnStatusUpdated events and are matched to rows by key, and
 * onProcessingDone restores the buttons. The remove action collects the keys of marked rows, and
 * OK stores them on the window as an attribute before detaching it.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

/**
 * RegistrationStatusWindow modal window show status informaton for instance registration/discovery
 * operation.
 * 
 */
public class RegistrationStatusWindow extends SelectorComposer<Window> {
    
    private static final long serialVersionUID = 1L;
    public static final String URL = "explorer/registration-status-window.zul";
    /**
     * Keys of the argument map read in doAfterCompose and written by getSettingsMap.
     * SELECTED_SERVER_NAMES instead names the window attribute set when OK is clicked.
     */
    public static final String MESSAGE_MAP = "messageMap";
    public static final String TITLE_MESSAGE = "titleMessage";
    public static final String TEST_CREDENTIALS = "testCredentials";
    public static final String REMOVE_SELETCED = "removeSelected";
    public static final String SELECTED_SERVER_NAMES = "selectedServerNames";
    public static final String INSTANCE_TEMPLATE = "instanceTemplate";
    /**
     * Inline CSS for a row's status text: red for an error message, green for success, and empty
     * before any result arrives.
     */
    public enum StatusStyle {
        RED("color:red"), GREEN("color:green"), UNKNOWN("");
        protected String style;
        StatusStyle(String style) {
            this.style = style;
        }
        
        public String getStyle() {
            return style;
        }
    }
    
    /**
     * One grid row: key is the server name, value is the text shown beside it, and selected marks
     * the row for onClickRemoveSelectedButton. Equality and hash code use only the key, so a
     * wrapper built from a status result finds the existing row through indexOf.
     */
    public class RegistrationStatusWrapper {
        protected boolean selected = false;
        protected String key;
        protected String value;
        protected StatusStyle colorStyle = StatusStyle.UNKNOWN;
        
        public RegistrationStatusWrapper(String key, String value) {
            super();
            this.key = key;
            this.value = value;
        }
        
        /**
         * @param key
         * @param value
         * @param colorStyle
         *            style used to color the status text.
         */
        public RegistrationStatusWrapper(String key, String value, StatusStyle colorStyle) {
            super();
            this.key = key;
            this.value = value;
            this.colorStyle = colorStyle;
        }
        
        public String getKey() {
            return key;
        }
        
        public void setKey(String key) {
            this.key = key;
        }
        
        public String getValue() {
            return value;
        }
        
        public void setValue(String value) {
            this.value = value;
        }
        
        public StatusStyle getColorStyle() {
            return colorStyle;
        }
        
        public void setColorStyle(StatusStyle colorStyle) {
            this.colorStyle = colorStyle;
        }
        
        public boolean isSelected() {
            return selected;
        }
        
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
         
        
        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 31).append(key).toHashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            if (obj == null)
                return false;
            if (obj == this)
                return true;
            // Needs an exact class match, so an instance of a subclass never equals a plain
            // wrapper, even with the same key.
            if (obj.getClass() != getClass())
                return false;
            RegistrationStatusWrapper rhs = (RegistrationStatusWrapper) obj;
            return new EqualsBuilder().append(this.key, rhs.getKey()).isEquals();
        }
        
    }
    
    @Wire
    public Grid statusGrid;
    @Wire
    protected Button okButton;
    
    @Wire
    protected Button cancelButton;
    
    @Wire
    protected Button removeSelectedButton;
    public static final String REGISTRATION_TEST_EVENT_QUEUE = "registration-test-event-queue";
    /**
     * Template handed to the background thread, replaced by the INSTANCE_TEMPLATE argument when
     * one is given.
     */
    protected SQLelementsInstance sqlElementsInstance = new SQLelementsInstance();
    /**
     * Set only by run.
     */
    protected InstanceStatusThread bgThread;
    protected LinkedList<String> values = new LinkedList<String>();
    public boolean testCredentials = false;
    public boolean removeSelected = false;
    /**
     * Keys of rows removed with the remove button. It keeps growing across clicks and is published
     * when OK is clicked.
     */
    protected List<String> selectedServerNames = new ArrayList<String>(); 
    
    protected AnnotateDataBinder binder;
    /**
     * Row model bound to the grid under the name registrationStatusModel.
     */
    protected ListModelList<RegistrationStatusWrapper> registrationStatusModel = new BindingListModelList(
            new ArrayList<RegistrationStatusWrapper>(), false);
    protected String titleMessage;
    
    
    
    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);
        // Created after super.doAfterCompose, so the wired components already exist.
        binder = new AnnotateDataBinder(comp);
        values.clear();
        registrationStatusModel.clear();
        // Each argument below is applied only when it is present and of the expected type.
        // Otherwise the field default stays: false flags, a null title and a fresh template.
        Execution execution = Executions.getCurrent();
        // The message map may be any Map with String keys and values. Every row starts with its
        // given text and no colour.
        if (execution.getArg().get(MESSAGE_MAP) != null
                && execution.getArg().get(MESSAGE_MAP) instanceof Map) {
            for (Map.Entry<String, String> tmp : ((Map<String, String>) execution.getArg()
                    .get(MESSAGE_MAP)).entrySet()) {
                registrationStatusModel.add(new RegistrationStatusWrapper(tmp.getKey(), tmp
                        .getValue()));
                values.add(tmp.getKey());
            }
            
        }
        
        if (execution.getArg().get(TITLE_MESSAGE) != null
                && execution.getArg().get(TITLE_MESSAGE) instanceof String) {
            titleMessage = (String) execution.getArg().get(TITLE_MESSAGE);
        }
        if (execution.getArg().get(TEST_CREDENTIALS) != null
                && execution.getArg().get(TEST_CREDENTIALS) instanceof Boolean) {
            testCredentials = (Boolean) execution.getArg().get(TEST_CREDENTIALS);
        }
        if (execution.getArg().get(REMOVE_SELETCED) != null
                && execution.getArg().get(REMOVE_SELETCED) instanceof Boolean) {
            removeSelected = (Boolean) execution.getArg().get(REMOVE_SELETCED);
        }
        if (execution.getArg().get(INSTANCE_TEMPLATE) != null
                && execution.getArg().get(INSTANCE_TEMPLATE) instanceof SQLelementsInstance) {
        	sqlElementsInstance = (SQLelementsInstance) execution.getArg().get(INSTANCE_TEMPLATE);
        }
        // Sorts by case-insensitive key, so "beta", "Alpha" become "Alpha", "beta". This sets the
        // row order before anything is bound.
        Collections.sort(registrationStatusModel, REGISTRATION_STATUS_NAME_ASC_COMPARATOR);
        // Names used by the page's binding expressions. titleMessage and removeSelected are bound
        // with their values at this moment.
        binder.bindBean("registrationStatusModel", registrationStatusModel);
        binder.bindBean("titleMessage", titleMessage);
        binder.bindBean("removeSelected", removeSelected);
        binder.loadAll();
        // The test starts only after binding, because onProcessingStart reloads the binder.
        if (testCredentials) {
            run();
        }
        
    }
    
    /**
     * Collects the keys of all current rows and hands them, the instance template and the REST URL
     * of the current product to a new thread. The URL is null when there is no current product.
     * The thread receives the window component, and the listeners below handle
     * onReturnStatusUpdated and onProcessingDone events on that window.
     */
    public void run() {
        onProcessingStart();
        LinkedList<String> serverNames = new LinkedList<String>();
        for (RegistrationStatusWrapper tmp : registrationStatusModel) {
            serverNames.add(tmp.getKey());
        }
        bgThread = new InstanceStatusThread(getSelf(), serverNames);
        bgThread.setSqlElementsInstance(sqlElementsInstance);
        bgThread
                .setRestURL(WebUtil.getCurrentProduct() != null ? WebUtil.getCurrentProduct()
                        .getRestUrl() : null);
        bgThread.start();
    }
    
    
    /**
     * Ignores events with no data or with data that is not a List. The elements are cast to
     * SQLInstanceConnectionStatus without a check.
     */
    @Listen("onReturnStatusUpdated = #registrationStatusWindow")
    public void onReturnStatusUpdated(Event event) {
        if ((event != null) && (event.getData() != null)
                && (event.getData() instanceof List<?>)) {
            List<SQLInstanceConnectionStatus> statuses = (List<SQLInstanceConnectionStatus>) event
                    .getData();
            updateList(statuses);
        }
    }
      
    
    /**
     * Builds a wrapper for each status: a non-empty error message gives red text, otherwise the
     * localized success label in green. Because wrappers compare by key, indexOf finds the row
     * with the same server name, and its value and style are copied onto that row. Only the grid
     * is reloaded afterwards.
     */
    public void updateList(List<SQLInstanceConnectionStatus> statuses) {
        for (SQLInstanceConnectionStatus tmp1 : statuses) {
            RegistrationStatusWrapper tmp = null;
            if (tmp1.getErrorMsg() != null && !tmp1.getErrorMsg().isEmpty()) {
                tmp = new RegistrationStatusWrapper(tmp1.getSqlServerName(), tmp1.getErrorMsg(), StatusStyle.RED);
            } else {
                tmp = new RegistrationStatusWrapper(tmp1.getSqlServerName(), ELFunctions.getLabel("Messages.success"), StatusStyle.GREEN);
            }
            // Returns at once if the model is empty or a status has no matching row. Later
            // statuses in the batch are then not applied and the grid is not reloaded: for
            // statuses A, X, B where X has no row, only A is applied.
            if ((registrationStatusModel == null)
                    || (registrationStatusModel.getInnerList().isEmpty())
                    || (registrationStatusModel.getInnerList().indexOf(tmp) == -1)) {
                return;
            } else {
                registrationStatusModel.get(registrationStatusModel.getInnerList().indexOf(tmp))
                        .setValue(tmp.getValue());
                registrationStatusModel.get(registrationStatusModel.getInnerList().indexOf(tmp))
                        .setColorStyle(tmp.getColorStyle());
            }
        }
        binder.loadComponent(statusGrid);
    }
    
    @Listen("onProcessingDone = #registrationStatusWindow")
    public void onProcessingDone(Event evt) {
        onProcessingDone();
    }
    
    /**
     * Shows OK and hides Cancel. The remove button is shown only when the removeSelected argument
     * was true.
     */
    public void onProcessingDone() {
        this.okButton.setVisible(true);
        this.cancelButton.setVisible(false);
        removeSelectedButton.setVisible(removeSelected);
        binder.loadAll();
    }
    
    public void onProcessingStart() {
        this.okButton.setVisible(false);
        this.cancelButton.setVisible(true);
        binder.loadAll();
    }
    
    /**
     * Stores the collected removed keys as the SELECTED_SERVER_NAMES attribute, then detaches the
     * window.
     */
    @Listen("onClick = #okButton")
    public void onClickOkButton(Event evt) {
    	((Window) getSelf()).setAttribute(SELECTED_SERVER_NAMES, selectedServerNames);
        ((Window) getSelf()).detach();
    }
    
    @Listen("onClick = #cancelButton")
    public void onClickCancelButton(Event evt) {
    	// Stops the background test before closing the window.
    	bgThread.cancel();
        ((Window) getSelf()).detach();
    }
    
    public boolean getTestCredentials() {
        return testCredentials;
    }
    
    
    /**
     * Rebuilds the model without the selected rows. Each selected key is added to
     * selectedServerNames, and every other row is copied into a fresh, unselected wrapper with its
     * key, value and style. For rows a (marked) and b, the model becomes [b] and
     * selectedServerNames becomes [a]. The empty message covers the case where every row was
     * removed.
     */
    @Listen("onClick = #removeSelectedButton")
    public void onClickRemoveSelectedButton(Event evt) {
        ListModelList<RegistrationStatusWrapper> newListAfterRemoval = new BindingListModelList(new ArrayList<RegistrationStatusWrapper>(), false);
        for (RegistrationStatusWrapper tmp : registrationStatusModel.getInnerList()) {
            if (tmp.isSelected()) {
            	selectedServerNames.add(tmp.getKey());
                continue;
            } else {
                newListAfterRemoval.add(new RegistrationStatusWrapper(tmp.getKey(), tmp.getValue(), tmp.getColorStyle()));
            }
        }
        // Clearing and refilling keeps the same model object bound before the grid reloads.
        registrationStatusModel.clear();
        registrationStatusModel.addAll(newListAfterRemoval);
        binder.bindBean("registrationStatusModel", registrationStatusModel);
        statusGrid.setEmptyMessage(ELFunctions.getLabel("Labels.sqlinventorymanager.no-instances-added"));
        binder.loadComponent(statusGrid);
    }
    
    
    
    /**
     * Builds the argument map that doAfterCompose reads. The title goes through the label lookup
     * here, so callers pass a label key rather than display text.
     */
    public static Map<String, Object> getSettingsMap(Map<String, String> registrationStatusMap,
            String title, boolean testCredentials, boolean removeSelected, SQLelementsInstance instanceTemplate) {
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put(MESSAGE_MAP, registrationStatusMap);
        valueMap.put(TITLE_MESSAGE, ELFunctions.getLabel(title));
        valueMap.put(TEST_CREDENTIALS, testCredentials);
        valueMap.put(REMOVE_SELETCED, removeSelected);
        valueMap.put(INSTANCE_TEMPLATE, instanceTemplate);
        return valueMap;
    }
    
    /**
     * Orders rows by lower-cased key. lowerCase keeps a null key as null, and CompareToBuilder
     * sorts null before any non-null value.
     */
    public static final Comparator<RegistrationStatusWrapper> REGISTRATION_STATUS_NAME_ASC_COMPARATOR = new Comparator<RegistrationStatusWrapper>() {
        @Override
        public int compare(RegistrationStatusWrapper o1, RegistrationStatusWrapper o2) {
            return new 
                CompareToBuilder()
           .append(StringUtils.lowerCase(o1.getKey()), StringUtils.lowerCase(o2.getKey())).toComparison();  
        }
    };
    
}
