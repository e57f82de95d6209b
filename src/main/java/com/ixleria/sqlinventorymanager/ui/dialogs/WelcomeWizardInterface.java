/*
 * Shared string constants for the welcome wizard: the key under which the composer stores the
 * wizard in its state map, the panel title, and names for step controls, step composers and paging
 * models.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

public interface WelcomeWizardInterface {

    /**
     * Key under which the composer stores the IxleriaWizard itself.
     */
    String WELCOME_IXLERIA_WIZARD_OBJECT = "welcomeIxleriaWizardObject";
    /**
     * Same text that WelcomeWizardComposerNew sets as the panel title.
     */
    String WELCOME_WIZARD_PANEL_TITLE = "IXLERIA SQL Inventory Manager Setup Wizard";
    String ALERT_EMAIL_CHECKBOX = "alertEmailCheckbox";
    String ALERT_EMAIL_TEXTBOX = "alertEmailTextbox";
    String MANAGE_DISCOVERY_STEP_COMPOSER = "manageDiscoveryStepComposer";
    String IP_RANGES_MODEL = "ipRangesModel";
    String DOMAIN_SETTINGS_MODEL = "domainSettingsModel";
    String DOMAIN_TOTAL_PAGE_COUNT = "domainPageCount";
    String DOMAIN_PAGE_SIZE = "domainPageSize";
    String IP_TOTAL_PAGE_COUNT = "ipTotalPageCount";
    String IP_PAGE_SIZE = "ipPageSize";
    String ADD_INSTANCE_RADIO = "addInstanceRadio";
    String INSTANCE_LIST_RADIO = "instanceListRadio";
    String AUTOMATICALLY_REGISTER_RADIO = "automaticallyRegisterRadio";
    String ADD_INSTANCE_STEP_COMPOSER = "AddInstanceStepComposer";
    String RUN_DISCOVERY_CHECKBOX = "runDiscoveryCheckbox";
    String MANUALLY_REGISTER_RADIO = "manuallyRegisterRadio";
    String AUTO_REGISTER_RADIO = "autoRegisterRadio";
    String BROWSER_SCAN_FREQ_TYPE_COMBOBOX = "browserScanFreqTypeCombobox";
    String CONFIG = "config";

}
