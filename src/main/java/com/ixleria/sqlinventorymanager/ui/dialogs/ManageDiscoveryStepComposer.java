/*
 * Drives a wizard step for editing the discovery configuration: probe toggles, TCP ports, two scan
 * schedules, and paged lists of IP ranges and domains. doAfterCompose builds the step, either
 * fresh from DiscoveryConfigurationFacade or restored from the inherited state map that update()
 * fills on Next and Back. Add, edit and remove actions send each change to the facade at once and
 * then reload the current page from the server, so the list models always show server rows.
 * Schedules and checkboxes are gathered into the shared DiscoveryConfiguration object only on
 * navigation. That object reaches the server only through saveDiscoveryOptions.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.DomainSettings;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule.DaysOfWeek;
import com.ixleria.sqlinventorymanager.facade.IPRangeValues;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.FrequencyUtil;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.manageDiscoveryOptions.DiscoveryCenterOptionsComposer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Include;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ListModelMap;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Paging;
import org.zkoss.zul.Row;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * Composer for the discovery step; its list models and config object live across Back/Next visits
 * through the state map rather than through fields alone.
 */
public class ManageDiscoveryStepComposer extends IxleriaWizardStepBaseComposer implements
        WelcomeWizardInterface {
	
	private static final long serialVersionUID = 1L;
	
	/** The Constant logger. */
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ManageDiscoveryStepComposer.class);
	
	/** Debug Logger */
	protected final static Logger debug = Logger.getLogger(ManageDiscoveryStepComposer.class);

	public static final String PORTS_SPLIT_ARG = ",";
	
	/**
	 * Re-entry guard shared by both run-scan handlers, so a second click while a scan request is
	 * in progress returns at once; each handler clears it in a finally block or before an early
	 * return.
	 */
	private Boolean inOnClickEvent = false;

	// Beginning of Wires
    @Wire
    protected Combobox browserScanFreqTypeCombobox;

    @Wire
    protected Combobox computerScanFreqTypeCombobox;

    @Wire
    protected Combobox hoursOfDay1Combobox;

    @Wire
    protected Combobox hoursOfDay2Combobox;

    @Wire
    protected Combobox hoursOfDay3Combobox;

    @Wire
    protected Hbox hoursOfDay1Box;

    @Wire
    protected Hbox hoursOfDay2Box;

    @Wire
    protected Hbox hoursOfDay3Box;

    @Wire
    protected Hbox daysOfWeek1Box;

    @Wire
    protected Hbox daysOfWeek2Box;

    @Wire
    protected Hbox daysOfWeek3Box;

    @Wire
    protected Row daysOfWeek1Row;

    @Wire
    protected Row daysOfWeek2Row;

    @Wire
    protected Row daysOfWeek3Row;

    @Wire
    protected Include daysOfWeek1Include;

    @Wire
    protected Include daysOfWeek2Include;

    @Wire
    protected Include daysOfWeek3Include;

    @Wire
    protected Button addLink;

    @Wire
    protected Button addDomainLink;

    @Wire
    protected Button editLink;

    @Wire
    protected Button editDomainLink;

    @Wire
    protected Button removeLink;

    @Wire
    protected Button removeDomainLink;

    @Wire
    protected Button runIPScanNowLink;

    @Wire
    protected Button runDomainScanNowLink;

    @Wire
    protected Listbox ipAddressRangesListbox;

    @Wire
    protected Listbox domainNamesListbox;

    @Wire
    protected Checkbox sqlServerResolutionCheckbox;

    @Wire
    protected Checkbox tcpProbeCheckbox;

    @Wire
    protected Checkbox serviceCtrlManagerCheckbox;

    @Wire
    protected Checkbox winRegistryCheckbox;

    @Wire
    protected Checkbox wmiCheckbox;

    @Wire
    protected Textbox portsTextbox;

    @Wire
    protected Checkbox discoveredByTwoMethodsCheckbox;

    @Wire
    protected Checkbox versionValidatedCheckbox;

    @Wire
    protected Checkbox sqlInstaceLoginCheckbox;

    @Wire
    protected Hbox sqlVersionValidationHbox;

    @Wire
    protected Checkbox discoverBIServicesCheckbox;

    @Wire
    private Paging domainPaging;

    @Wire
    private Spinner domainPageSizeSpinner;

    @Wire
    protected Label totalDomainsRowsLbl;

    @Wire
    private Paging ipPaging;

    @Wire
    private Spinner ipPageSizeSpinner;

    @Wire
    protected Label totalIPRowsLbl;

    @Wire
    protected Checkbox fqdnCheckbox;
    
    /**
     * Total row counts reported by the server for each list, used to size the pagers and the total
     * labels; they are not page counts, even where a state key says so.
     */
    private int totalIPCount = 0;
    private int totalDomainsCount = 0;
    
    /**
     * Rows per page on first load, and the zero-based page fetched first.
     */
    private static int DEFAULT_PAGE_SIZE = 4;
    private static int DEFAULT_PAGE_NUMBER = 0;
    
    /**
     * Frequency type models for the two schedule comboboxes; loadJobSchedule selects items by enum
     * ordinal, so each model must list the types in ordinal order.
     */
    public ListModelList<DiscoveryConfiguration.FrequencyType> browserScanFreqTypesModel = new BindingListModelList <DiscoveryConfiguration.FrequencyType> (DiscoveryConfiguration.FrequencyType.getFrequencyTypes(), false);

    public ListModelList<DiscoveryConfiguration.FrequencyType> computerScanFreqTypesModel = new BindingListModelList <DiscoveryConfiguration.FrequencyType> (DiscoveryConfiguration.FrequencyType.getFrequencyTypes(), false);

    /**
     * Holds only the current page of IP ranges; every load clears it and refills it from the
     * facade.
     */
    public ListModelList<DiscoveryIPRange> ipRangesModel = new BindingListModelList <DiscoveryIPRange> (new ArrayList<DiscoveryIPRange>(), false);

    public ListModelList<DiscoveryConfiguration.DomainSettings> domainSettingsModel = new BindingListModelList <DiscoveryConfiguration.DomainSettings> (new ArrayList<DiscoveryConfiguration.DomainSettings>(), false);

    /**
     * Each hour combobox gets its own model instance so that selecting in one does not move the
     * selection in another; the selected index is later read back as an hour of day.
     */
    public ListModelMap <Integer, String> hoursOfDayModelMap1 = new ListModelMap <Integer, String> (FrequencyUtil.getHoursOfDayMap(), false);

    public ListModelMap <Integer, String> hoursOfDayModelMap2 = new ListModelMap <Integer, String> (FrequencyUtil.getHoursOfDayMap(), false);

    public ListModelMap <Integer, String> hoursOfDayModelMap3 = new ListModelMap <Integer, String> (FrequencyUtil.getHoursOfDayMap(), false);
    
    /**
     * Working configuration shared with the state map under "config"; UI values are written into
     * it by updateConfig and read from it by loadValuesOnDialog.
     */
    private DiscoveryConfiguration config = new DiscoveryConfiguration();
    
    /**
     * Created in doAfterCompose after the lists are loaded; updateRunScanLinks dereferences it, so
     * that method cannot run before the binder exists.
     */
    protected AnnotateDataBinder binder= null;
    
    @Override
    public void doAfterCompose(Component comp) throws Exception {
        super.doAfterCompose(comp);
        // Config must be resolved first, because loadValuesOnDialog and the schedule loaders read
        // it.
        initConfig();
        loadInitialIPValues();
        loadInitialDomainValues();
        loadValuesOnDialog();
        
        // The models are bound only after the loads above, because loadInitial*Values may replace
        // the model fields with instances kept in state, and the binder must see the final
        // instances.
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("browserScanFreqTypesModel", browserScanFreqTypesModel);
        binder.bindBean("computerScanFreqTypesModel", computerScanFreqTypesModel);
        binder.bindBean("domainSettingsModel", domainSettingsModel);
        binder.bindBean("ipRangesModel", ipRangesModel);
        binder.bindBean("hoursOfDayModelMap1", hoursOfDayModelMap1);
        binder.bindBean("hoursOfDayModelMap2", hoursOfDayModelMap2);
        binder.bindBean("hoursOfDayModelMap3", hoursOfDayModelMap3);
        
        // Apply Data Binder
        binder.loadAll();
        // Runs last because it needs the binder and the loaded models to decide whether the
        // run-scan links have any rows behind them.
        updateRunScanLinks();
    }
    


	/**
	 * Restores the IP list when the step is shown again after update() stored it, so the server is
	 * not queried again; otherwise it loads page 0 with DEFAULT_PAGE_SIZE rows and sizes the pager
	 * from the total the server returns.
	 */
	protected void loadInitialIPValues() {
		if(state.containsKey("ipRangesModel")) {
			ipRangesModel = (ListModelList<DiscoveryIPRange>) state.get("ipRangesModel");
			// The "ipTotalPageCount" key holds the total row count written by updateState, and it
			// is used here both as the pager's total size and as the label value.
			totalIPCount = (Integer) state.get("ipTotalPageCount");
			ipPageSizeSpinner.setValue((Integer) state.get("ipPageSize"));
			ipPaging.setPageSize((Integer) state.get("ipPageSize"));
			ipPaging.setTotalSize((Integer) state.get("ipTotalPageCount"));
			totalIPRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", new Object[]{(Integer) state.get("ipTotalPageCount")}));
		} else {	
			loadIPAddressRanges(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
			ipPageSizeSpinner.setValue(DEFAULT_PAGE_SIZE);
	        ipPaging.setPageSize(DEFAULT_PAGE_SIZE);
	        ipPaging.setTotalSize(totalIPCount);
	        totalIPRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", new Object[]{totalIPCount}));
		}
		// Link states follow the model's selection, so they are refreshed after either branch.
		checkIpLinks();
	}
	
	/**
	 * Same restore-or-load logic as loadInitialIPValues, using the domain keys written by
	 * updateState.
	 */
	protected void loadInitialDomainValues() {
		if(state.containsKey("domainSettingsModel")) {
			domainSettingsModel = (ListModelList<DomainSettings>) state.get("domainSettingsModel");
			totalDomainsCount = (Integer) state.get("domainPageCount");
			domainPageSizeSpinner.setValue((Integer) state.get("domainPageSize"));
			domainPaging.setPageSize((Integer) state.get("domainPageSize"));
			domainPaging.setTotalSize((Integer) state.get("domainPageCount"));
			totalDomainsRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", new Object[]{(Integer) state.get("domainPageCount")}));
		} else {
			loadDomains(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
			domainPageSizeSpinner.setValue(DEFAULT_PAGE_SIZE);
		    domainPaging.setPageSize(DEFAULT_PAGE_SIZE);
		    domainPaging.setTotalSize(totalDomainsCount);
		    totalDomainsRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", new Object[]{totalDomainsCount}));
		}
		checkDomainLinks();
	}
	
    /**
     * Reuses a config already in state so edits made on earlier visits survive; a fresh fetch is
     * put into state at once for later steps and visits. If the fetch fails, the error is shown,
     * the component is detached and config stays the empty object from its initializer.
     */
    private void initConfig(){
	    try {
	    	if(state.containsKey("config")) {
	    		config = (DiscoveryConfiguration) state.get("config");
	    	} else {
	    		config = DiscoveryConfigurationFacade.getDiscoveryConfiguration();
	    		state.put("config", config);
	    	}
	    }
	    catch (RestException x) {
	        WebUtil.showErrorBox(x, "Messages.exception-occurred-getting-discovery-configuration");
	        getSelf().detach();
	    }	
    }
    
	/**
	 * update() runs before validate(), so config and state are written even when validation then
	 * throws a WrongValueException and the wizard stays on this step; update() itself can also
	 * throw on an unparsable port list.
	 */
	public void onClickNext(Event event) throws Exception {
		update();
		validate();
		gotoNextStep();
		setIxleriaWizardTitle();
	}
	
	/**
	 * Stores the current values before going back, so coming forward again restores them through
	 * the state map.
	 */
	public void onClickBack(Event event) throws Exception {
		update();
		super.onClickBack(event);
		setIxleriaWizardTitle();
	}
	
	/**
	 * On confirmation the wizard is cancelled and closed; otherwise the wizard is sent to step 3.
	 */
	public void onClickCancel(Event event) throws Exception {
		if(WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard", "Messages.close-wizard")) {
			cancel(null);
			getSelf().detach();
		}else{
			gotoStep(3);
		}		
	}
	
	
	/**
	 * Fetches one zero-based page of IP ranges. If that page comes back empty, it fetches the
	 * previous page, which covers the case where the last rows of the active page were just
	 * deleted. Example: 5 rows at size 4 leave 1 row on page 1; after it is deleted, page 1 is
	 * empty and page 0 is fetched instead.
	 */
	protected void loadIPAddressRanges(int pageNumber, int pageSize) {
		try{
	        ipRangesModel.clear();
	        
	        // The facade takes the page number and page size as strings.
	        IPRangeValues ipRangeValues = DiscoveryConfigurationFacade.getIPRangeValues(pageNumber+"", pageSize+"");
	        List<DiscoveryIPRange> ipRanges = ipRangeValues.getDiscoverIpRangeCollection();
			
			if(ipRanges.isEmpty()) {
				if(pageNumber != 0) {
					pageNumber--;
				} else {
					// On page 0 the number stays 0, so the retry simply fetches the same first
					// page again.
					pageNumber = DEFAULT_PAGE_NUMBER;				
				}
				ipRangeValues = DiscoveryConfigurationFacade.getIPRangeValues(pageNumber+"", pageSize+"");
				ipRanges = ipRangeValues.getDiscoverIpRangeCollection();
			}
				
			final List<DiscoveryIPRange> model = ipRanges == null?new ArrayList<DiscoveryIPRange>():ipRanges;
			// The total comes from the response of whichever page was used, so it reflects any
			// deletion.
			totalIPCount = ipRangeValues.getTotalSize();
	        // Turns on multiple selection before the rows are added.
	        ipRangesModel.setMultiple(true);
	        ipRangesModel.addAll(model);
	        checkIpLinks();
		}catch (RestException x) {
	        WebUtil.showErrorBox(x, "Messages.exception-occured-getting-discovery-ip-ranges");
	        getSelf().detach();
	    }
	}
	
	/**
	 * Domain counterpart of loadIPAddressRanges, except that the second fetch always runs, whether
	 * or not the first page was empty, and the total row count is read from the last element of
	 * the returned page.
	 */
	protected void loadDomains(int pageNumber, int pageSize) {
		try{
	        domainSettingsModel.clear();
	        
	        List<DiscoveryConfiguration.DomainSettings> allDomainSettings = DiscoveryConfigurationFacade.getDomainSettings(Integer.valueOf(pageNumber).toString(), Integer.valueOf(pageSize).toString());
			if(allDomainSettings.isEmpty()) {
				if(pageNumber != 0) {
					pageNumber--;
				} else {
					pageNumber = DEFAULT_PAGE_NUMBER;				
				}
			}
			
			List<DiscoveryConfiguration.DomainSettings> domainSettings = DiscoveryConfigurationFacade.getDomainSettings(Integer.valueOf(pageNumber).toString(), Integer.valueOf(pageSize).toString());
			if (!domainSettings.isEmpty()) {
				// Each DomainSettings entry carries the total row count, so an empty page leaves
				// no count to read and the total is set to 0.
				totalDomainsCount = domainSettings.get(domainSettings.size()-1).getTotalSize();
			} else {
				totalDomainsCount = 0;
			}
			final List<DiscoveryConfiguration.DomainSettings> model = domainSettings == null?new ArrayList<DiscoveryConfiguration.DomainSettings>():domainSettings;
	        domainSettingsModel.setMultiple(true);
	        domainSettingsModel.addAll(model);
		}catch (RestException x) {
	        WebUtil.showErrorBox(x, "Messages.exception-occured-getting-discovery-domains");
	        getSelf().detach();
	    }
		// Runs even after a failed fetch, so the links reflect the now empty model.
		checkDomainLinks();
	}
	 
	/**
	 * Reapplies the spinner's page size and the last loaded total to the pager and the label; it
	 * is called after every reload, because the load methods change only the model and the count.
	 */
	private void setIPPagingDetails() {
		ipPaging.setPageSize(ipPageSizeSpinner.getValue());
		ipPaging.setTotalSize(totalIPCount);
		totalIPRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", new Object[]{totalIPCount}));
	}
	 
	/**
	 * The pager's active page is zero-based, matching the page number the facade expects.
	 */
	@Listen("onPaging = #ipPaging")
	public void changeIPPage() {
		loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
		setIPPagingDetails();
	}
    
    @Listen("onChange = #ipPageSizeSpinner; onOK = #ipPageSizeSpinner")
    public void setIPPageSize(Event evt) {
    	// Only a real input event with a value resets the list to the first page, so a page number
    	// that is valid at the old size is never kept past the new total.
    	if (evt instanceof InputEvent && ipPageSizeSpinner.getValue() != null) {
			ipPaging.setActivePage(0);
			loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
			setIPPagingDetails();
    	}
    }
   
    /**
     * Domain counterpart of setIPPagingDetails.
     */
    private void setDomainPagingDetails() {
		domainPaging.setPageSize(domainPageSizeSpinner.getValue());
		domainPaging.setTotalSize(totalDomainsCount);
		totalDomainsRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", new Object[]{totalDomainsCount}));
    }
   
    @Listen("onPaging = #domainPaging")
 	public void changePage() {
    	loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
		setDomainPagingDetails();
    }
     
    @Listen("onChange = #domainPageSizeSpinner; onOK = #domainPageSizeSpinner")
 	public void setPageSize(Event evt) {
    	// Same reset-to-page-0 rule as setIPPageSize, applied to the domain list.
    	if (evt instanceof InputEvent && domainPageSizeSpinner.getValue() != null) {
			domainPaging.setActivePage(0);
			loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
			setDomainPagingDetails();    		
    	}
    }
    
	/**
	 * Copies the config flags into the checkboxes. The version validation box is only ever shown
	 * here, never hidden, so it keeps its initial visibility when instance login is off. Schedules
	 * are loaded separately, from the comboboxes' onInitRenderLater events.
	 */
	protected void loadValuesOnDialog(){
	
		if(config != null){
			sqlServerResolutionCheckbox.setChecked(config.isUdpProbeEnabled());
			tcpProbeCheckbox.setChecked(config.isTcpProbeEnabled());
			serviceCtrlManagerCheckbox.setChecked(config.isScmProbeEnabled());
			winRegistryCheckbox.setChecked(config.isRegistryProbeEnabled());
			wmiCheckbox.setChecked(config.isWmiProbeEnabled());
			discoveredByTwoMethodsCheckbox.setChecked(config.isDiscoveredByTwoMethods());
			versionValidatedCheckbox.setChecked(config.isVersionValidated());
			fqdnCheckbox.setChecked(config.isFQDNEnabled());
			boolean isSqlInstanceLogin = config.isSqlInstanceLogin();
			sqlInstaceLoginCheckbox.setChecked(isSqlInstanceLogin);
			if(isSqlInstanceLogin) {
				// Display Hbox
				sqlVersionValidationHbox.setVisible(true);
			}
			portsTextbox.setValue(getCommaSeparatedPortsString(config.getPorts()));
			discoverBIServicesCheckbox.setChecked(config.isDiscoveryBIServicesEnabled());
		}
	}
	
	/**
	 * Joins ports with the separator and adds none after the last one: [1433, 1434] gives
	 * "1433,1434", and an empty list gives "".
	 */
	protected String getCommaSeparatedPortsString(List<Integer> portsList) {
		StringBuilder commaSeparatedPorts = new StringBuilder();
		int size = portsList.size();
		for(Integer port: portsList) {
			commaSeparatedPorts.append(port);
			// size counts down, so the separator is skipped only after the final element.
			if(--size!=0) {
				commaSeparatedPorts.append(PORTS_SPLIT_ARG);
			}
		}
		return commaSeparatedPorts.toString();
	}
	
	/**
	 * Parses the port text with Integer.valueOf on each piece, without trimming. "1433,1434" gives
	 * [1433, 1434], while "1433, 1434" or "" fail parsing and surface as a WrongValueException on
	 * the ports textbox. Ranges are checked separately in validate().
	 */
	protected List<Integer> getTcpPortsList(String commaSeparatedPortsString) {
		List<Integer> tcpPortsList = new ArrayList <Integer> ();
		try {
			String [] portsArray = commaSeparatedPortsString.split(PORTS_SPLIT_ARG);
			List <String> portsStringList = Arrays.asList(portsArray);
			for(String port: portsStringList) {
				tcpPortsList.add(Integer.valueOf(port));
			}
		} catch (NumberFormatException nfe) {
			throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.specify-comma-separated-list-of-valid-ports"));
		}
		return tcpPortsList;
	}
	
	/**
	 * With no config, a new DiscoveryJobSchedule is shown instead; the boolean picks the browser
	 * scan widgets (set 1) or the computer scan widgets (set 2).
	 */
	protected void loadBrowserScanJobSchedule() {
		loadJobSchedule(config == null?new DiscoveryJobSchedule():config.getBrowserJobSchedule(), true /* Browser Scan */);
	}
	
	protected void loadComputerScanJobSchedule() {
		loadJobSchedule(config == null?new DiscoveryJobSchedule():config.getNetworkJobSchedule(), false /* Computer Scan */);
	}
	
	/**
	 * Maps a stored schedule onto the widgets. A days value equal to None means OFF, All means
	 * DAILY, and any other mask means WEEKLY with the matching day checkboxes ticked. The
	 * frequency and hour comboboxes are set by index, so the frequency items must follow enum
	 * ordinal order and the hour items must be ordered by hour.
	 */
	private void loadJobSchedule(DiscoveryJobSchedule jobSchedule, boolean loadBrowserScanSchedule) {

		Combobox freqTypeCombobox;
		Combobox hoursOfDayCombobox;
		Row row;
		
		if(loadBrowserScanSchedule)
		{
			freqTypeCombobox = browserScanFreqTypeCombobox; 
			hoursOfDayCombobox = hoursOfDay1Combobox;
			row = daysOfWeek1Row;
		}
		else
		{
			freqTypeCombobox = computerScanFreqTypeCombobox; 
			hoursOfDayCombobox = hoursOfDay2Combobox;
			row = daysOfWeek2Row;
		}
		
		// Load freqTypeCombobox Default value
		if(jobSchedule.getDays() != DiscoveryJobSchedule.DaysOfWeek.None.value()) {
			
			// Set hour of day
			hoursOfDayCombobox.setSelectedIndex(jobSchedule.getHourOfDay());
			if(jobSchedule.getDays() == DiscoveryJobSchedule.DaysOfWeek.All.value()) {
				freqTypeCombobox.setSelectedIndex(DiscoveryConfiguration.FrequencyType.DAILY.ordinal());				
			} else {
				freqTypeCombobox.setSelectedIndex(DiscoveryConfiguration.FrequencyType.WEEKLY.ordinal());				
				
				// Weekly - Load Days of Week
				List <Integer> selectedDays = new ArrayList <Integer> ();
				selectedDays.addAll(getDays(jobSchedule.getDays()));
				WebUtil.setCheckboxes(row, selectedDays);
			}
		}
		else {
			freqTypeCombobox.setSelectedIndex(DiscoveryConfiguration.FrequencyType.OFF.ordinal());
		}
	}
	
	/**
	 * Lists each DaysOfWeek constant whose bits are all present in the mask; a constant spanning
	 * several bits is listed only when every one of them is set. The result feeds
	 * WebUtil.setCheckboxes as checkbox values.
	 */
	private List <Integer> getDays(int daysBitWise) {
		List <Integer> returnList = new ArrayList<Integer>();
		for (DaysOfWeek tmp : DiscoveryJobSchedule.DaysOfWeek.values()) {
			if ((daysBitWise & tmp.value()) == tmp.value()) {
				returnList.add(tmp.value());
			}
		}
		return returnList;
	}
	
	/**
	 * Both builders take the existing schedule only for its runAt date, and the hour is replaced
	 * from the combobox.
	 */
	protected DiscoveryJobSchedule updatedBrowserScanJobSchedule(){
		return updatedJobSchedule(true /* Browser Scan*/, config.getBrowserJobSchedule());
	}
	
	protected DiscoveryJobSchedule updatedComputerScanJobSchedule(){
		return updatedJobSchedule(false /* Computer scan*/, config.getNetworkJobSchedule());
	}

	/**
	 * Builds a new schedule from the widgets rather than changing the stored one. The runAt keeps
	 * the old date and minutes but takes the hour from the selected combobox index. The days mask
	 * is All for DAILY, None for OFF, or the OR of the checked day checkbox values for WEEKLY.
	 * Example: checked values 2 and 8 give 10.
	 */
	private DiscoveryJobSchedule updatedJobSchedule(boolean updateBrowserScanSchedule, DiscoveryJobSchedule schedule){
		Combobox freqTypeCombobox;
		Combobox hoursOfDayCombobox;
		Row row;
		
		if(updateBrowserScanSchedule)
		{
			freqTypeCombobox = browserScanFreqTypeCombobox; 
			hoursOfDayCombobox = hoursOfDay1Combobox;
			row = daysOfWeek1Row;
		}
		else
		{
			freqTypeCombobox = computerScanFreqTypeCombobox; 
			hoursOfDayCombobox = hoursOfDay2Combobox;
			row = daysOfWeek2Row;
		}
		
		// Get Schedule
		DiscoveryJobSchedule jobSchedule = new DiscoveryJobSchedule();
		Calendar runAt = Calendar.getInstance(SessionUtil.getSelectedLocale());
		runAt.setTime(schedule.getRunAt());
		runAt.set(Calendar.HOUR_OF_DAY, hoursOfDayCombobox.getSelectedIndex());		
		jobSchedule.setRunAt(runAt.getTime());
		
		// Compared by reference, which holds for enum constants stored as the item values.
		if(freqTypeCombobox.getSelectedItem().getValue() != DiscoveryConfiguration.FrequencyType.OFF) {			
			if(freqTypeCombobox.getSelectedItem().getValue() == DiscoveryConfiguration.FrequencyType.DAILY) {
				jobSchedule.setDays(DaysOfWeek.All.value());
			}
			else {
				// Weekly Schedule
				int daysOfWeek = 0;
				
				for (Integer tmpDay : WebUtil.getCheckedCheckboxesValues(row))
				{
					daysOfWeek |= tmpDay;
				}
				jobSchedule.setDays(daysOfWeek);
			}
		}
		else {
			// Set daysOfWeek to None for OFF state.
			jobSchedule.setDays(DaysOfWeek.None.value());
		}
		
		return jobSchedule;
	}
	
	/**
	 * Config must be updated before state is saved so that the "config" entry, which is the same
	 * object, carries the new values.
	 */
	protected void update() {
		updateConfig();
		updateState();
	}

	/**
	 * Puts the current page models, totals and page sizes into state for loadInitial*Values to
	 * restore; this composer itself is stored as well. setState hands the map back to the base
	 * class.
	 */
	private void updateState() {
		state.put("manageDiscoveryStepComposer", this);
		state.put("ipRangesModel", ipRangesModel);
		state.put("ipTotalPageCount", totalIPCount);
		state.put("ipPageSize", ipPageSizeSpinner.getValue());
		
		state.put("domainSettingsModel", domainSettingsModel);
		state.put("domainPageCount", totalDomainsCount);
		state.put("domainPageSize", domainPageSizeSpinner.getValue());
		setState(state);
	}

	/**
	 * Copies every widget value into config. getTcpPortsList can throw here, which stops the
	 * remaining setters, so only the browser and computer schedules and the probe flags before
	 * setPorts have been written by then.
	 */
	private void updateConfig() {
		DiscoveryJobSchedule updatedSchedule = updatedBrowserScanJobSchedule();
		config.setBrowserJobSchedule(updatedSchedule);
		updatedSchedule = updatedComputerScanJobSchedule();
		config.setNetworkJobSchedule(updatedSchedule);
		config.setUdpProbeEnabled(sqlServerResolutionCheckbox.isChecked());
		config.setTcpProbeEnabled(tcpProbeCheckbox.isChecked());
		config.setScmProbeEnabled(serviceCtrlManagerCheckbox.isChecked());
		config.setRegistryProbeEnabled(winRegistryCheckbox.isChecked());
		config.setWmiProbeEnabled(wmiCheckbox.isChecked());
		config.setDiscoveredByTwoMethods(discoveredByTwoMethodsCheckbox.isChecked());
		config.setVersionValidated(versionValidatedCheckbox.isChecked());
		config.setSqlInstanceLogin(sqlInstaceLoginCheckbox.isChecked());
		config.setPorts(getTcpPortsList(portsTextbox.getText()));
		config.setDiscoveryBIServicesEnabled(discoverBIServicesCheckbox.isChecked());
		config.setFQDNEnabled(fqdnCheckbox.isChecked());
	}
	
	/**
	 * Opens the IP range dialog in Add mode and blocks on doModal until it closes; a range is only
	 * added when the dialog leaves a DiscoveryIPRange in its "ipRange" attribute.
	 */
	@Listen("onClick = #addLink")
	public void onClickAddLink() {
	    final Map <String, Object> map = new HashMap <String, Object> ();

	    map.put("currentOperation", DiscoveryCenterOptionsComposer.Operation.Add);
	    final Window window = (Window) Executions.createComponents(
	            "dialogs/addIPRangesDialog.zul",
	            null,
	            map);

	    window.doModal();

	    if (window.getAttribute("ipRange") != null
	            && window.getAttribute("ipRange") instanceof DiscoveryIPRange) {
	      // A range equal to one already on the current page is skipped; only the visible page is
	      // checked, not the whole server list.
	      if (!((ListModelList <DiscoveryIPRange>) ipRangesModel).contains(window.getAttribute("ipRange"))) {
	    	  DiscoveryIPRange addedRange = (DiscoveryIPRange) window.getAttribute("ipRange");
	    	  // New ranges take their per-range scan flags from the global probe checkboxes as
	    	  // they stand at this moment.
	    	  addedRange.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
	    	  addedRange.setScanRegistry(winRegistryCheckbox.isChecked());
	    	  addedRange.setScanScm(serviceCtrlManagerCheckbox.isChecked());
	    	  addedRange.setScanTcp(tcpProbeCheckbox.isChecked());
	    	  addedRange.setScanWmi(wmiCheckbox.isChecked());
	    	  try{
	    		  // The facade's returned range replaces the local one. The reload that follows
	    		  // clears the model and refetches the page, so the local add is overwritten by
	    		  // server data.
	    		  addedRange = DiscoveryConfigurationFacade.addIPRange(addedRange);
	    		  ipRangesModel.add(addedRange);
	    		  checkIpLinks();
	    		  loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
	    		  setIPPagingDetails();
	  	    } catch(RestException x){
	  	    	WebUtil.showErrorBox(x, "Messages.exception-occured-adding-discovery-ip-range");
	  	    }
	      }
	      updateRunScanLinks();
	    }
	}
	
	 /**
	  * Domain counterpart of onClickAddLink; the dialog is opened with no arguments and returns
	  * its result in the "domainSettings" attribute.
	  */
	 @Listen("onClick = #addDomainLink")
	 public void onClickaddDomainLink() {
	    final Window window = (Window) Executions.createComponents(
	            "dialogs/addDomainDialog.zul",
	            null,
	            null);

	    window.doModal();

	    if (window.getAttribute("domainSettings") != null
	            && window.getAttribute("domainSettings") instanceof DiscoveryConfiguration.DomainSettings) {
	      if (!((ListModelList <DiscoveryConfiguration.DomainSettings>) domainSettingsModel).contains(window.getAttribute("domainSettings"))) {
	    	  DiscoveryConfiguration.DomainSettings addedDomain = (DiscoveryConfiguration.DomainSettings) window.getAttribute("domainSettings");
	    	  try{
	    		  addedDomain = DiscoveryConfigurationFacade.addDomain(addedDomain);
	    		  domainSettingsModel.add(addedDomain);
	    		  loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
	    		  setDomainPagingDetails();
	    		  checkDomainLinks();
	  	    } catch(RestException x){
	  	    	WebUtil.showErrorBox(x, "Messages.exception-occured-adding-discovery-domain");
	  	    }
	      }
	      updateRunScanLinks();
	    }
	 }
	 
	 /**
	  * Sets link states from the model's selection: remove and run-scan need at least one selected
	  * row, and edit needs exactly one.
	  */
	 void checkIpLinks() {
		 
		 if (ipRangesModel.getSelection().size() > 0) {
		      removeLink.setDisabled(false);
		      runIPScanNowLink.setDisabled(false);
		 } else {
		      removeLink.setDisabled(true);
		      runIPScanNowLink.setDisabled(true);
		 }
		 
		 if (ipRangesModel.getSelection().size() == 1) {
		      editLink.setDisabled(false);
		 } else {
		      editLink.setDisabled(true);
		 }
	 }
	 
	 /**
	  * Same selection rules as checkIpLinks, for the domain links.
	  */
	 void checkDomainLinks() {
		 
		 if (domainSettingsModel.getSelection().size() > 0) {
		      removeDomainLink.setDisabled(false);
		      runDomainScanNowLink.setDisabled(false);
		 } else {
		      removeDomainLink.setDisabled(true);
		      runDomainScanNowLink.setDisabled(true);
		 }
		 
		 if (domainSettingsModel.getSelection().size() == 1) {
		      editDomainLink.setDisabled(false);
		 } else {
		      editDomainLink.setDisabled(true);
		 }
	 }
	 
	 /**
	  * Edit flow: the selected range is passed to the dialog in Edit mode, and after the dialog
	  * closes the listbox selection is cleared whether or not the edit was saved.
	  */
	 @Listen("onClick = #editLink")
	 public void onClickEditLink() {
		// Get Selected IP Range values
		 DiscoveryIPRange selectedIPRange = (DiscoveryIPRange) ipAddressRangesListbox.getSelectedItem().getValue();
	
		// Set selected IP Range values in dialog
	    final Map <String, Object> map = new HashMap <String, Object> ();
	    map.put("currentOperation", DiscoveryCenterOptionsComposer.Operation.Edit);
	    map.put("ipRange", selectedIPRange);

	    final Window window = (Window) Executions.createComponents(
	            "dialogs/addIPRangesDialog.zul",
	            null,
	            map);

	    window.doModal();
	    
	    // Clear Listbox selection
	    ((ListModelList <DiscoveryIPRange>)ipRangesModel).removeFromSelection(ipAddressRangesListbox.getSelectedItem().getValue());
	    checkIpLinks();
	    
	    // Check whether the operation was cancelled in the dialog
    	Object operationCancelled = window.getAttribute("operationCancelled");
	    // Only an explicit Boolean false counts as confirmed; a missing attribute is treated like
	    // a cancel.
	    if(operationCancelled != null && operationCancelled instanceof Boolean && !(Boolean)operationCancelled) {
	    	
		    if (window.getAttribute("ipRange") != null
		            && window.getAttribute("ipRange") instanceof DiscoveryIPRange) {
	
		    	DiscoveryIPRange updatedIPRange = (DiscoveryIPRange) window.getAttribute("ipRange");
		    	// An edited range also has its scan flags overwritten from the current probe
		    	// checkboxes.
		    	updatedIPRange.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
		    	updatedIPRange.setScanRegistry(winRegistryCheckbox.isChecked());
		    	updatedIPRange.setScanScm(serviceCtrlManagerCheckbox.isChecked());
		    	updatedIPRange.setScanTcp(tcpProbeCheckbox.isChecked());
		    	updatedIPRange.setScanWmi(wmiCheckbox.isChecked());
		    	try {
					DiscoveryConfigurationFacade.updateIPRange(updatedIPRange);
					// Replaces the original object in place before the reload, so the row is
					// correct even if the reload's data is not shown.
					ipRangesModel.set(ipRangesModel.indexOf(selectedIPRange), updatedIPRange);
		    		loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
		    		setIPPagingDetails();
				} catch (RestException x) {
					WebUtil.showErrorBox(x, "Messages.exception-occured-updating-discovery-ip-range");
				} 
		    }
	    }
	 }
	 
	 @Listen("onClick = #editDomainLink")
	 public void onClickEditDomainLink() {
		
		// Returns early with no selection, since getSelectedItem would otherwise give nothing to
		// edit.
		if(domainNamesListbox.getSelectedCount() < 1) {
			return;
		}
		
		// Get Selected Domain values
		 DiscoveryConfiguration.DomainSettings selectedItem = (DiscoveryConfiguration.DomainSettings) domainNamesListbox.getSelectedItem().getValue();
	
		// Set selected Domain values in dialog
	    final Map <String, Object> map = new HashMap <String, Object> ();
	    map.put("domainSettings", selectedItem);

	    final Window window = (Window) Executions.createComponents(
	            "dialogs/addDomainDialog.zul",
	            null,
	            map);

	    window.doModal();
	    
	    // Clear Listbox selection
	    ((ListModelList <DomainSettings>)domainSettingsModel).removeFromSelection(domainNamesListbox.getSelectedItem().getValue());
	    checkDomainLinks();
	    
	    // Check whether the operation was cancelled in the dialog
    	Object actionCancelled = window.getAttribute("domainSettingsCancelled");
	    // Confirmation is read from the "domainSettingsCancelled" attribute, with the same rule
	    // that only a Boolean false proceeds.
	    if(actionCancelled != null && actionCancelled instanceof Boolean && !(Boolean)actionCancelled) {
	    	
		    if (window.getAttribute("domainSettings") != null
		            && window.getAttribute("domainSettings") instanceof DiscoveryConfiguration.DomainSettings) {
	
		    	DiscoveryConfiguration.DomainSettings updatedDomain = (DiscoveryConfiguration.DomainSettings) window.getAttribute("domainSettings");
		    	try {
					DiscoveryConfigurationFacade.updateDomain(updatedDomain);
					domainSettingsModel.set(domainSettingsModel.indexOf(selectedItem), updatedDomain);
		    		loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
		    		setDomainPagingDetails();
				} catch (RestException x) {
					WebUtil.showErrorBox(x, "Messages.exception-occured-updating-discovery-ip-range");
				} 
		    }
	    }
	 }
	 
	/**
	 * Copies the selected items first, because the reload below clears and refills the model and
	 * the listbox items change with it. Deletion is by id through the facade, and the old values
	 * are then removed from the model so link states are recomputed.
	 */
	@Listen("onClick = #removeLink")
	public void onClickRemoveLink() {
		Set<Listitem> selectedItems = new HashSet<Listitem>(ipAddressRangesListbox.getSelectedItems());
		
		List<Integer> removedRangesId = new ArrayList<Integer>();
		List<Object> selectedItemsValue = new ArrayList<Object>();
		for (Listitem selectedItem : selectedItems) {
			// collect ids of the records to remove from the database
			removedRangesId.add(((DiscoveryIPRange)selectedItem.getValue()).getId());
			selectedItemsValue.add(selectedItem.getValue());
		}
		
		try {
			DiscoveryConfigurationFacade.deleteIPRanges(removedRangesId);
	    	loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
	    	setIPPagingDetails();				
		} catch (RestException x) {
			WebUtil.showErrorBox(x, "Messages.exception-occured-deleting-discovery-ip-ranges");
		} 
		
		// removeAll is true only if some old value was still in the reloaded model; the handler is
		// called with a null event just to refresh link states and config's IP range list.
		if(ipRangesModel.removeAll(selectedItemsValue)) {
			onSelectIpAddressRangesListbox(null);
		}
		
		updateRunScanLinks();
	}
	
	/**
	 * Unlike IP removal, the domain list is reloaded after the model removal and also when the
	 * delete call failed, so the page always ends up matching the server.
	 */
	@Listen("onClick = #removeDomainLink")
	public void onClickRemoveDomainLink() {
	
		if (domainNamesListbox.getSelectedCount() < 1) {
			return;
		}
		
		Set<Listitem> selectedItems = new HashSet<Listitem>(domainNamesListbox.getSelectedItems());
		
		List<Integer> removedDomainsId = new ArrayList<Integer>();
		List<Object> selectedItemsValue = new ArrayList<Object>();
		for (Listitem item : selectedItems) {
			// collect ids of the records to remove from the database
			removedDomainsId.add(((DiscoveryConfiguration.DomainSettings)item.getValue()).getId());
			selectedItemsValue.add(item.getValue());
		}
		
		try {
			DiscoveryConfigurationFacade.deleteDomains(removedDomainsId);
		} catch (RestException x) {
			WebUtil.showErrorBox(x, "Messages.exception-occured-deleting-discovery-domains");
		} 
		
		if(domainSettingsModel.removeAll(selectedItemsValue)) {
			onSelectDomainNamesListbox(null);
		}

	    loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
	    setDomainPagingDetails();
	    updateRunScanLinks();
	} 
	
	/**
	 * Starts one IP scan job for the selected range ids. A failure is logged and shown, and the
	 * guard flag is always released in finally.
	 */
	@Listen("onClick = #runIPScanNowLink")
	public void onClickRunIPScanNowLink(){ 
		if(inOnClickEvent) {
			return;
		}
		
		inOnClickEvent = true;
		Set<Listitem> selectedItems = new HashSet<Listitem>(ipAddressRangesListbox.getSelectedItems());
		
		List<Integer> ipRangeIds = new ArrayList<Integer>();
		for (Listitem selectedItem : selectedItems) {
			ipRangeIds.add(((DiscoveryIPRange)selectedItem.getValue()).getId());
		}

		try {
			SQLelementsInstanceFacade.startIPScanJob(ipRangeIds);
			WebUtil.showSuccessBox("Messages.ip-scan-notification-message");
		} catch (InstanceException x) {
			logger.error(x, "Messages.exception-occurred-scanning-ip-ranges");
			WebUtil.showErrorBox(x, x.getMessage());
		} finally {
			inOnClickEvent = false;
		}
	}
	
	/**
	 * Excluded domains are left out of the scan. If every selected domain is excluded, an error is
	 * shown and no job starts; with nothing selected, an empty id list is passed on.
	 */
	@Listen("onClick = #runDomainScanNowLink")
	public void onClickRunDomainScanNowLink(){ 
		if(inOnClickEvent) {
			return;
		}
		
		inOnClickEvent = true;
		Set<Listitem> selectedItems = new HashSet<Listitem>(domainNamesListbox.getSelectedItems());
		
		List<Integer> domainsIds = new ArrayList<Integer>();
		for (Listitem item : selectedItems) {
			DomainSettings domainToScan = (DomainSettings)item.getValue();
			if(!domainToScan.isExcluded())
				domainsIds.add(((DomainSettings)item.getValue()).getId());
		}
		
		if(domainsIds.size() == 0 && domainNamesListbox.getSelectedCount()!=0) {
            WebUtil.showErrorBoxWithMessageInBody("Messages.sql-im.run-scan-excluded-domain-error");
            // The guard must be released by hand here, because this return happens before the
            // try/finally.
            inOnClickEvent = false;
            return;
        }

		try {
			SQLelementsInstanceFacade.startDomainScanJob(domainsIds);
			WebUtil.showSuccessBox("Messages.domain-scan-notification-message");
		} catch (InstanceException x) {
			logger.error(x, "Messages.exception-occurred-scanning-domains");
			WebUtil.showErrorBox(x, x.getMessage());
		} finally {
			inOnClickEvent = false;
		}
	}
	
	/**
	 * Cancel button click callback to close the dialog
	 */
	@Listen("onClick = #closeButton")
	public void onClickCloseButton() {
		getSelf().detach();
	}
   
	/**
	 * Unticking instance login hides the version validation option and also clears it, so no
	 * hidden version check stays switched on.
	 */
	@Listen ("onClick = #sqlInstaceLoginCheckbox")
	public void onClickInstanceLoginCheckbox() {
		if (sqlInstaceLoginCheckbox.isChecked()) {
			// Display Hbox
			sqlVersionValidationHbox.setVisible(true);
		} else {
			sqlVersionValidationHbox.setVisible(false);
			versionValidatedCheckbox.setChecked(false);
		}
	}
	
	/**
	 * Deferred until the combobox has rendered its items, since setSelectedIndex needs them; the
	 * select handler is then called by hand to set the dependent boxes' visibility.
	 */
	@Listen("onInitRenderLater = #browserScanFreqTypeCombobox") 
	public void onInitRenderLaterBScanFreqTypeCombobox() {
		loadBrowserScanJobSchedule();
		onSelectBrowserScanFreqType();
	}
	
	/**
	 * Shows the hour box for DAILY and WEEKLY and the day box only for WEEKLY. Choosing either
	 * resets the hour combobox to the hour stored in config's browser schedule, discarding an hour
	 * picked in the UI but not yet stored.
	 */
	@Listen("onSelect = #browserScanFreqTypeCombobox")
	public void onSelectBrowserScanFreqType() {
		Comboitem listitem = browserScanFreqTypeCombobox.getSelectedItem();
		if( listitem!=null && listitem.getValue()!=null ) {
			DiscoveryConfiguration.FrequencyType type = (DiscoveryConfiguration.FrequencyType) listitem.getValue();
			switch (type) {
				case OFF: {
					hoursOfDay1Box.setVisible(false);
					daysOfWeek1Box.setVisible(false);
					break;
				}
				case DAILY: {
					hoursOfDay1Box.setVisible(true);
					daysOfWeek1Box.setVisible(false);
					hoursOfDay1Combobox.setSelectedIndex(config.getBrowserJobSchedule().getHourOfDay());
					break;
				}
				case WEEKLY: {
					hoursOfDay1Box.setVisible(true);
					daysOfWeek1Box.setVisible(true);
					hoursOfDay1Combobox.setSelectedIndex(config.getBrowserJobSchedule().getHourOfDay());
					break;
				}
				default: {
					break;
				}
			}
		}
	}
	
	/**
	 * Computer scan counterpart of the browser scan init handler, using widget set 2.
	 */
	@Listen("onInitRenderLater = #computerScanFreqTypeCombobox") 
	public void onInitRenderLaterCScanFreqTypeCombobox() {
		loadComputerScanJobSchedule();
		onSelectComputerScanFreqType();
	}
	
	/**
	 * Same visibility and hour reset rules as onSelectBrowserScanFreqType, driven by config's
	 * network schedule.
	 */
	@Listen("onSelect = #computerScanFreqTypeCombobox")
	public void onSelectComputerScanFreqType() {
		Comboitem listitem = computerScanFreqTypeCombobox.getSelectedItem();
		if( listitem!=null && listitem.getValue()!=null ) {
			DiscoveryConfiguration.FrequencyType type = (DiscoveryConfiguration.FrequencyType) listitem.getValue();
			switch (type) {
				case OFF: {
					hoursOfDay2Box.setVisible(false);
					daysOfWeek2Box.setVisible(false);
					break;
				}
				case DAILY: {
					hoursOfDay2Box.setVisible(true);
					daysOfWeek2Box.setVisible(false);
					hoursOfDay2Combobox.setSelectedIndex(config.getNetworkJobSchedule().getHourOfDay());
					break;
				}
				case WEEKLY: {
					hoursOfDay2Box.setVisible(true);
					daysOfWeek2Box.setVisible(true);
					hoursOfDay2Combobox.setSelectedIndex(config.getNetworkJobSchedule().getHourOfDay());
					break;
				}
				default: {
					break;
				}
			}
		}
	}
	
	/**
	 * Enables edit for exactly one selected row and remove and run-scan for one or more. It also
	 * points config's IP ranges at the current page model, not the full server list.
	 */
	@Listen("onSelect = #ipAddressRangesListbox")
	public void onSelectIpAddressRangesListbox(Event evt) {
		int selectedCount = ipAddressRangesListbox.getSelectedCount();
		if (selectedCount > 0) {
			if(selectedCount == 1){
				editLink.setDisabled(false);
			} else {
				editLink.setDisabled(true);
			}
			removeLink.setDisabled(false);
			runIPScanNowLink.setDisabled(false);
		} else {
			editLink.setDisabled(true);
			removeLink.setDisabled(true);
			runIPScanNowLink.setDisabled(true);
		}
		
		config.setIpRanges(ipRangesModel);
	}
	
	/**
	 * Domain counterpart of onSelectIpAddressRangesListbox; it leaves config unchanged.
	 */
	@Listen("onSelect = #domainNamesListbox")
	public void onSelectDomainNamesListbox(Event evt) {
		int selectedCount = domainNamesListbox.getSelectedCount();
		if (selectedCount > 0) {
			if(selectedCount == 1){
				editDomainLink.setDisabled(false);
			} else {
				editDomainLink.setDisabled(true);
			}
			removeDomainLink.setDisabled(false);
			runDomainScanNowLink.setDisabled(false);
		} else {
			editDomainLink.setDisabled(true);
			removeDomainLink.setDisabled(true);
			runDomainScanNowLink.setDisabled(true);
		}
	}
	 
	/**
	 * Checks run in order and the first failure throws a WrongValueException. A visible weekly day
	 * box needs a ticked day, the ports text must not be blank, and a computer scan that is not
	 * OFF needs a selected IP range or domain. Each port must be within 1 to 65535, and then the
	 * add-instance step is checked.
	 */
	protected void validate() {
	  	// Validate that at least one day of week is checked for WEEKLY schedule
		if (daysOfWeek1Box.isVisible() && WebUtil.getCheckedCheckboxesValues(daysOfWeek1Row).isEmpty()) {
			throw new WrongValueException(daysOfWeek1Include, ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
		}
		
		// Validate that at least one day of week is checked for WEEKLY schedule
		if (daysOfWeek2Box.isVisible() && WebUtil.getCheckedCheckboxesValues(daysOfWeek2Row).isEmpty()) {
			throw new WrongValueException(daysOfWeek2Include, ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
		}		
		
		// Validate non-empty string for ports
		if (portsTextbox.getText().trim().isEmpty()) {
			throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.ports-list-cannot-be-empty"));
		}
			
		// Validate that at least one IP range or domain is selected for the computer scan schedule
		if (hoursOfDay2Box.isVisible() && hoursOfDay2Combobox.getValue()!=null && (ipAddressRangesListbox.getSelectedItems()==null || ipAddressRangesListbox.getSelectedItems().isEmpty()) && (domainNamesListbox.getSelectedItems()==null || domainNamesListbox.getSelectedItems().isEmpty())){
			throw new WrongValueException(ipAddressRangesListbox, ELFunctions.getMessage("Messages.sqlinventorymanager.select-at-least-one-ip-range-or-domain"));			
		}
		
		// Parsing runs again here so that every port, such as 0 or 70000, is range checked; text
		// that does not parse throws from getTcpPortsList first.
		List<Integer> portsList = getTcpPortsList(portsTextbox.getText());
		for(Integer port: portsList) {
			if(port >= 1 && port <= 65535) {
				continue;
			}
			throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.port-number-must-be-between-1-and-65535")); 
		}
		
		validateAddInstanceStep();
	}
	
	/**
	 * Runs the add-instance step's validation only when that step has put itself into state.
	 */
	private void validateAddInstanceStep() {
		if(state.containsKey("AddInstanceStepComposer")) {
			AddInstanceStepComposer addInstanceStepComposer = (AddInstanceStepComposer) state.get("AddInstanceStepComposer");
			addInstanceStepComposer.validate();
		}
	}
	
	/**
	 * Publishes whether each list is empty as beans for the page's binding annotations, then
	 * reloads only the two run-scan links so they pick the values up.
	 */
	private void updateRunScanLinks() {
		setupCheckBoxes();
		binder.bindBean("noIPRangesMaintained", ipRangesModel.isEmpty());
		binder.loadComponent(runIPScanNowLink);
		binder.bindBean("noDomainsMaintained", domainSettingsModel.isEmpty());
		binder.loadComponent(runDomainScanNowLink);
	}
	
	/**
	 * Sends the whole working config to the server, then closes the component whether or not the
	 * update succeeded; a failure is only shown.
	 */
	public void saveDiscoveryOptions() {
		try {
			DiscoveryConfigurationFacade.updateDiscoveryConfiguration(config);
		} catch (RestException x) {
			WebUtil.showErrorBox(x, "Messages.exception-occurred-setting-discovery-configuration");
		}
		getSelf().detach();
	}
	
	/**
	 * Allows multiple selection only when a list has rows.
	 */
	private void setupCheckBoxes() {
		if(ipRangesModel.size()!=0){
			ipRangesModel.setMultiple(true);
		}else{
			ipRangesModel.setMultiple(false);
		}
		if(domainSettingsModel.size()!=0){
			domainSettingsModel.setMultiple(true);
		}else{
			domainSettingsModel.setMultiple(false);
		}
	}
	
	/**
	 * Resets the wizard's panel title after navigation, if the wizard object was stored in state.
	 */
	private void setIxleriaWizardTitle(){
		IxleriaWizard ixleriaWizard = (IxleriaWizard)state.get("welcomeIxleriaWizardObject");
		if(ixleriaWizard!=null){
			ixleriaWizard.getWizardPanel().setTitle("IXLERIA SQL Inventory Manager Setup Wizard");
		}
	}
}
