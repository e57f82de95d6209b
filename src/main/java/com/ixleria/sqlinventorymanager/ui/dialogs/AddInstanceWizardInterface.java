/*
 * Collects the keys under which add-instance wizard steps store and read values in the shared
 * state map, along with a few numeric limits and layout values and the radio values for the
 * on-premise, Amazon and Azure choices. SelectedEntry models a named list row with selected and
 * disabled flags and an optional id. Fields declared in an interface are implicitly public, static
 * and final, so they act as constants even where the modifiers are left out.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

public interface AddInstanceWizardInterface {

	/**
	 * Implicitly static and final like the other fields, despite the missing modifiers.
	 */
	public int MAX_POPULAR_LIST = 5;
    public static final String INSTANCE_SPLIT_ARG = ";";
    
    /**
     * A key string must match exactly between the step that writes a value and the step that reads
     * it, so changing a value breaks any lookup that still uses the old string.
     */
    public static final String INSTANCE_NAME_TEXT = "instanceNameText";
    
    public static final String SQL_ELEMENTS_INSTANCE_WRAPPER_LIST = "sqlElementsInstanceWrapperList";
    
    public static final String SQL_ELEMENT_MANAGED_INSTANCE_WRAPPER_LIST = "sqlElementManagedInstanceWrapperList";    
    
    public static final String OWNER_MODEL = "ownerModel";
    
    public static final String LOCATION_MODEL = "locationModel";
    
    public static final String EXISTING_TAGS = "existingTags";
    
    public static final String CLOUD_INSTANCE_CHECKED = "cloudInstanceChecked";
    
    public static final String CURRENT_TAG_LIST_MODEL = "currentTagListModel";
    
    public static final String POPULAR_TAG_LIST_MODEL = "popularTagListModel";
    
    public static final String ACCOUNT_TYPE_SQL = "accountType";
    
    public static final String SQL_ACCOUNT_USERNAME = "sqlUsername";
    
    public static final String SQL_ACCOUNT_PASSWORD = "sqlPassword";
    
    public static final String ACCOUNT_TYPE_WMI = "accountTypeWMI";
    
    public static final String WMI_ACCOUNT_USERNAME = "wmiUsername";
    
    public static final String WMI_ACCOUNT_PASSWORD = "wmiPassword";
    
    public static final String OWNER = "owner";
    
    public static final String LOCATION = "location";
    
    public static final String COMMENT = "comment";
    
    public static final String ALL_TAGS_SUMMARY = "allTagsSummary";
    
    public static final int WIDTH_INT = 850;
    
    public static final int TOP_INT = 58;
    
    public static final int MAX_SUMMARY_CHARACTERS = 100;
    
    public static final String INSTANCE_LIST = "instanceList";

    public static final String BROWSE_INSTANCE_MODEL = "browseInstanceModel";
    
    public static final String INSTANCE_SUMMARY_CLICK = "instanceSummaryClick";
    
    public static final String SQL_CONNECTION_CLICK = "sqlCOnnectionClick";
    
    public static final String WMI_CONNECTION_CLICK = "wmiConnectionClick";
    
    public static final String OWNER_SUMMARY_CLICK = "ownerSummaryClick";
    
    public static final String LOCATION_SUMMARY_CLICK = "locationSummaryClick";
    
    public static final String COMMENT_SUMMARY_CLICK = "commentSummaryClick";
    
    public static final String TAGS_SUMMARY_CLICK = "tagsSummaryClick";

    public static final String ADD_INSTANCE_WIZARD_PANEL_TITLE = "Add Instance Wizard";
    
    /**
     * AddInstanceWizardComposer stores the wizard itself under this key so that steps can reach
     * it.
     */
    public static final String ADD_INSTANCE_IXLERIA_WIZARD_OBJECT = "addInstanceIxleriaWizardObject";
    
    public static final String ONPREMISE_RADIO_CHECKED = "onPremiseRadioChecked";
    
    public static final String AMAZON_RADIO_CHECKED = "amazonRadioButtonChecked";
    
    public static final String AZURE_RADIO_CHECKED = "azureRadioButtonChecked";
    
    public static final String AWS_ACCOUNT_NAME = "awsAccountName";
    
    public static final String AWS_ACCESS_KEY = "awsAccessKey";
    
    public static final String AWS_SECRET_KEY = "awsSecretKey";
    
    public static final String AWS_REGION_ENDPOINT = "awsRegionEndpoint";
    
    public static final String AZURE_ACCOUNT_NAME = "azureAccountName";
    
    public static final String AZURE_TENANT_ID = "azureTenantId";
    
    public static final String AZURE_CLIENT_ID = "azureClientId";
    
    public static final String AZURE_CLIENT_SECRET_KEY = "azureClientSecretKey";
    
    public static final String AZURE_SUBSCRIPTION_ID = "Azure Subscription ID";
    
    /**
     * Radio values for the on-premise, Amazon and Azure choices.
     */
    public static final String PRIVATE_ONPREMISE_RADIO_VALUE = "privateOnpremise";
    
    public static final String AMAZON_RADIO_VALUE = "amazon";
    
    public static final String AZURE_RADIO_VALUE = "azure";
    
    /**
     * A class declared inside an interface is implicitly public and static, so it can be created
     * without any enclosing instance.
     */
    public class SelectedEntry {
        
        protected String name;
        protected boolean isSelected = false;
        protected boolean isDisabled = false;
        protected int id;
        
        /**
         * With this constructor, id stays 0 and the entry stays enabled.
         */
        public SelectedEntry(String name, boolean isSelected) {
            this.name = name;
            this.isSelected = isSelected;
        }
        
        /**
         * Delegates to the two-argument constructor, so id is 0.
         */
        public SelectedEntry(String name, boolean isSelected, boolean isDisabled) {
            this(name, isSelected);
            this.isDisabled = isDisabled;
        }
        
        /**
         * Sets the id but leaves the entry enabled.
         */
        public SelectedEntry(String name, boolean isSelected, int id) {
            this.name = name;
            this.isSelected = isSelected;
            this.id = id;
        }
        
        public int getId() {
            return id;
        }
        
        public void setId(int id) {
            this.id = id;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        /**
         * The get prefix on getIsSelected makes the bean property name "isSelected" rather than
         * "selected".
         */
        public boolean getIsSelected() {
            return isSelected;
        }
        
        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
        
        /**
         * Paired with setDisabled, this boolean getter gives the bean property "disabled".
         */
        public boolean isDisabled() {
            return isDisabled;
        }
        
        public void setDisabled(boolean disabled) {
            isDisabled = disabled;
        }        
    }
}
