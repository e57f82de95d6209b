/*
 * Maps ZK pages and dialog component IDs to help URLs, and falls back to a default help URL when
 * nothing matches. Pages are matched by the last segment of the current desktop's request path.
 * Dialogs are matched either by an explicit component ID or by scanning the desktop for a
 * registered ID that is present. Both maps are filled once in the static initializer, and the
 * no-argument lookups need an active ZK execution because they dereference Executions.getCurrent()
 * directly.
 */
package com.ixleria.sqlinventorymanager.server.web;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;

public class Help {
	/**
	 * Returned whenever a page or dialog lookup finds no entry.
	 */
	private static final String DEFAULT_HELP_URL = "http://wiki.vendor.example/display/dashboard";
	// Special help items
	private static final String ADD_INSTANCE_WIZARD_ID = "addInstanceWizard";
	
	/**
	 * Keys are bare page file names without any directory, matching what getPageHelpUrl extracts
	 * from the request path.
	 */
	private static Map <String, String> PAGES_HELP_MAP = new HashMap<String, String>();
	/**
	 * Keys are component IDs, and several IDs share the same URL. Putting a key that is already
	 * present replaces its earlier value.
	 */
	private static Map <String, String> DIALOGS_HELP_MAP = new HashMap<String, String>();
	
	static {
		PAGES_HELP_MAP.put("index.zul", "http://wiki.vendor.example/x/CYKQAg");
		PAGES_HELP_MAP.put("explorer.zul", "http://wiki.vendor.example/x/ToKQAg");
		PAGES_HELP_MAP.put("instances.zul", "http://wiki.vendor.example/x/MoKQAg");
		PAGES_HELP_MAP.put("administration.zul", "http://wiki.vendor.example/x/G4KQAg");
		PAGES_HELP_MAP.put("instanceDetails.zul", "http://wiki.vendor.example/x/EoKQAg");
		
		DIALOGS_HELP_MAP.put(Help.ADD_INSTANCE_WIZARD_ID, "http://wiki.vendor.example/x/RYKQAg");//addInstanceWizard - special
		DIALOGS_HELP_MAP.put("computerDetailsDialog", "http://wiki.vendor.example/x/FIKQAg");
		DIALOGS_HELP_MAP.put("databaseDetailsDialog", "http://wiki.vendor.example/x/E4KQAg");
		DIALOGS_HELP_MAP.put("editInstanceDialogWindow", "http://wiki.vendor.example/x/F4KQAg");
		DIALOGS_HELP_MAP.put("addDomainDialog", "http://wiki.vendor.example/x/J4KQAg");
		DIALOGS_HELP_MAP.put("editInstanceCredentialsDialogWindow", "http://wiki.vendor.example/x/DIKQAg");
		DIALOGS_HELP_MAP.put("editTagDialog", "http://wiki.vendor.example/x/H4KQAg"); // This is same as the Manage tags dialog link below
		DIALOGS_HELP_MAP.put("editUserDialog", "http://wiki.vendor.example/x/HIKQAg"); // This is the same as the Manage users dialog link below
		DIALOGS_HELP_MAP.put("emailConfigurationDialog", "http://wiki.vendor.example/x/IoKQAg");
		DIALOGS_HELP_MAP.put("manageHealthChecksDialog", "http://wiki.vendor.example/x/JYKQAg");
		DIALOGS_HELP_MAP.put("manageLicenseDialog", "http://wiki.vendor.example/x/HYKQAg");
		DIALOGS_HELP_MAP.put("manageTagsDialog", "http://wiki.vendor.example/x/H4KQAg");
		DIALOGS_HELP_MAP.put("manageUsersDialog", "http://wiki.vendor.example/x/HIKQAg");
		DIALOGS_HELP_MAP.put("sqlInstanceConfigurationDialog", "http://wiki.vendor.example/x/GIKQAg");
		DIALOGS_HELP_MAP.put("userPreferencesDialog", "http://wiki.vendor.example/x/I4KQAg");
		DIALOGS_HELP_MAP.put("importInstanceDialog", "http://wiki.vendor.example/x/KIKQAg");
		DIALOGS_HELP_MAP.put("autoRegistrationDialog", "http://wiki.vendor.example/x/JoKQAg");//TODO Link to be checked
		DIALOGS_HELP_MAP.put("manageDiscoveryOptionsDialog", "http://wiki.vendor.example/x/J4KQAg");//TODO as manage domain dialog???
		DIALOGS_HELP_MAP.put("manageDiscoveryCredentialsDialog", "http://wiki.vendor.example/x/PIDWAg");
		DIALOGS_HELP_MAP.put("addDiscoveryCredentialsDialog", "http://wiki.vendor.example/x/PIDWAg");
		DIALOGS_HELP_MAP.put("exportRecommendationsDialog", "http://wiki.vendor.example/x/xIKQAg");
		DIALOGS_HELP_MAP.put("discoverInstancesDialog", "http://wiki.vendor.example/x/NIKQAg");
		DIALOGS_HELP_MAP.put("discoveryStatusDialog", "http://wiki.vendor.example/x/voAOAw");
		DIALOGS_HELP_MAP.put("addEditApplicationDialog", "http://wiki.vendor.example/x/NIDWAg");
		DIALOGS_HELP_MAP.put("unhideApplicationDialog", "http://wiki.vendor.example/x/NIDWAg");
		DIALOGS_HELP_MAP.put("manageInventoryFieldsDialog", "http://wiki.vendor.example/x/QYDWAg");
		DIALOGS_HELP_MAP.put("editInventoryFieldDialog", "http://wiki.vendor.example/x/QYDWAg");
		DIALOGS_HELP_MAP.put("editInventoryFieldDialog", "http://wiki.vendor.example/x/QYDWAg");
		DIALOGS_HELP_MAP.put("editInventoryFieldValueDialog", "http://wiki.vendor.example/x/QYDWAg");
		DIALOGS_HELP_MAP.put("coreFactorTableDialog", "http://wiki.vendor.example/x/JQNzAw"); 
		DIALOGS_HELP_MAP.put("coreFactorUpdateDialog", "http://wiki.vendor.example/x/JQNzAw"); 
		DIALOGS_HELP_MAP.put("coreFactorOverrideTableDialog", "http://wiki.vendor.example/x/JwNzAw"); 
		DIALOGS_HELP_MAP.put("editLicenseInfoDialogWindow", "http://wiki.vendor.example/x/ZgFzAw"); 
		DIALOGS_HELP_MAP.put("editBackUpNotCurrentAlertThresholdDialog", "http://wiki.vendor.example/x/KQNzAw"); 
		DIALOGS_HELP_MAP.put("editInstanceSlowAlertThresholdDialog", "http://wiki.vendor.example/x/KwNzAw"); 
		DIALOGS_HELP_MAP.put("editInstanceDownAlertThresholdDialog", "http://wiki.vendor.example/x/LQNzAw"); 
	}
	
	/**
	 * Returns the wizard entry directly, with no fallback to the default URL.
	 */
	public static String instanceWizardHelp() {
		return DIALOGS_HELP_MAP.get(ADD_INSTANCE_WIZARD_ID);
	}
	
	/**
	 * Example: the request path "/app/explorer.zul" is cut to "explorer.zul" and resolves to that
	 * page's entry. A path with no slash is used whole, and a null path becomes "", which has no
	 * entry and so yields the default.
	 */
	public static String getPageHelpUrl() {
		String page = Executions.getCurrent().getDesktop().getRequestPath();
		if (page == null) { page = ""; }
		
		int lastSlash = page.lastIndexOf("/");
		page = lastSlash > -1 ? page.substring(lastSlash + 1) : page;
		
		String helpUrl = PAGES_HELP_MAP.get(page);
		
		return helpUrl != null ? helpUrl : DEFAULT_HELP_URL; 
	}
	
	/**
	 * HashMap iteration order is unspecified, so when two registered dialogs are present at once,
	 * which URL is returned is not fixed. With no desktop or no match, the default is returned.
	 */
	public static String getDialogHelpUrl() {
		Desktop desktop = Executions.getCurrent().getDesktop();
		if (desktop != null) {
			for (Map.Entry<String, String> entry : DIALOGS_HELP_MAP.entrySet()) {
				if (WebUtil.getComponentById(desktop, entry.getKey()) != null) {
					return entry.getValue();
				}
			}
		}
		
		return DEFAULT_HELP_URL;
	}
	
	/**
	 * A null or unregistered ID yields the default URL, so callers never receive null.
	 */
	public static String getDialogHelpUrl(String componentId) {
		if (componentId == null) { return DEFAULT_HELP_URL; }
		
		String value = DIALOGS_HELP_MAP.get(componentId);
		if (value != null) { return value; }
		
		return DEFAULT_HELP_URL;
	}
}
