/*
 * Runs the modal dialog that shows and edits the discovery configuration: probe checkboxes, the
 * TCP port list, the browser and computer scan schedules, and the lists of IP ranges and domains.
 * On compose it fetches the configuration and the domain list from the REST facade, fills the
 * controls and models, and binds the models for the ZUL expressions; each schedule combobox loads
 * its own values when its items render. Adding, editing or removing ranges and domains calls the
 * facade at once. Probe flags, ports and schedules are only sent when saveDiscoveryOptions
 * validates the dialog, copies changed values into the shared config and finds at least one
 * difference.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.FrequencyUtil;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.manageDiscoveryOptions.DiscoveryCenterOptionsComposer;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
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
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ListModelMap;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

public class ManageDiscoveryOptionsContent extends ModalDialogTemplate {
    protected final static Logger logger = LoggerFactory.getLogger(ManageDiscoveryOptionsContent.class);
    public static final String ZUL_URL = "dialogs/manageDiscoveryOptionsContent.zul";
    private static final long serialVersionUID = 1L;
    public static final String PORTS_SPLIT_ARG = ",";
    /**
     * Set while one of the run-scan-now handlers is executing, so that a second click arriving in
     * the meantime returns at once; both handlers clear it in every exit path.
     */
    private Boolean inOnClickEvent = false;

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

    /**
     * Both values are turned into the string "0" and passed to getDomainSettings as the page
     * number and page size; loadDomains is their only user.
     */
    private static int DEFAULT_PAGE_SIZE = 0;
    private static int DEFAULT_PAGE_NUMBER = 0;

    /**
     * Each schedule combobox gets its own model built from the same frequency list.
     * loadJobSchedule selects items by FrequencyType ordinal, so the order of this list must match
     * the enum's declaration order.
     */
    public ListModelList<DiscoveryConfiguration.FrequencyType> browserScanFreqTypesModel =
            new BindingListModelList<>(DiscoveryConfiguration.FrequencyType.getFrequencyTypes(), false);

    public ListModelList<DiscoveryConfiguration.FrequencyType> computerScanFreqTypesModel =
            new BindingListModelList<>(DiscoveryConfiguration.FrequencyType.getFrequencyTypes(), false);

    public ListModelList<DiscoveryIPRange> ipRangesModel = new BindingListModelList<>(new ArrayList<DiscoveryIPRange>(), false);

    public ListModelList<DiscoveryConfiguration.DomainSettings> domainSettingsModel = new BindingListModelList<>(new ArrayList<DiscoveryConfiguration.DomainSettings>(), false);

    /**
     * Three separate hour models, one per hour combobox. loadJobSchedule selects an item by
     * passing the hour as its index, and updatedJobSchedule reads the selected index back as
     * Calendar.HOUR_OF_DAY, so entry i of this map must stand for hour i.
     */
    public ListModelMap<Integer, String> hoursOfDayModelMap1 = new ListModelMap<>(FrequencyUtil.getHoursOfDayMap(), false);

    public ListModelMap<Integer, String> hoursOfDayModelMap2 = new ListModelMap<>(FrequencyUtil.getHoursOfDayMap(), false);

    public ListModelMap<Integer, String> hoursOfDayModelMap3 = new ListModelMap<>(FrequencyUtil.getHoursOfDayMap(), false);

    /**
     * Starts as an empty configuration from the constructor and is replaced by the server copy in
     * doAfterCompose. isConfigurationUpdated writes dialog values into this object in place, so
     * after a failed save it already holds the edited values.
     */
    private DiscoveryConfiguration config;

    /**
     * Stays null until doAfterCompose creates it; updateRunScanLinks dereferences it, so it may
     * only run after composition has finished.
     */
    protected AnnotateDataBinder binder = null;

    public ManageDiscoveryOptionsContent(){
        config = new DiscoveryConfiguration();
    }

    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);

        //get discovery configuration from IM service
        try {
            // If this call fails the error is shown, the window is detached, and the return skips
            // list loading and binder setup entirely.
            config = DiscoveryConfigurationFacade.getDiscoveryConfiguration();
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occurred-getting-discovery-configuration");
            ((Window)getSelf()).detach();
            return;
        }

        // Lists load before loadValuesOnDialog and before binding, so loadAll renders filled
        // models. If loadDomains hits a RestException it shows the error and detaches the window,
        // but control still returns here and the remaining steps run.
        loadIPAddressRanges();
        loadDomains();
        loadValuesOnDialog();

        //Initialize the binder
        binder = new AnnotateDataBinder(comp);
        // Each model is registered under the same name as its field. loadAll then pushes every
        // bound value into its component in one pass.
        binder.bindBean("browserScanFreqTypesModel", browserScanFreqTypesModel);
        binder.bindBean("computerScanFreqTypesModel", computerScanFreqTypesModel);
        binder.bindBean("domainSettingsModel", domainSettingsModel);
        binder.bindBean("ipRangesModel", ipRangesModel);
        binder.bindBean("hoursOfDayModelMap1", hoursOfDayModelMap1);
        binder.bindBean("hoursOfDayModelMap2", hoursOfDayModelMap2);
        binder.bindBean("hoursOfDayModelMap3", hoursOfDayModelMap3);
        binder.loadAll();

        // Needs the binder created above, because it publishes the two list-emptiness flags
        // through it and sets multiple selection on each model.
        updateRunScanLinks();
    }

    protected void loadIPAddressRanges() {
        // A null config gives an empty list. clear followed by addAll replaces the model's content
        // instead of appending to it, so calling this again does not duplicate rows.
        List<DiscoveryIPRange> model = (config == null ) ? new ArrayList<DiscoveryIPRange>() : config.getIpRanges();
        ipRangesModel.setMultiple(true);
        ipRangesModel.clear();
        ipRangesModel.addAll(model);
    }


    protected void loadDomains() {
        try {
            // Domains are fetched by their own REST call rather than taken from config. A null
            // result is treated as an empty list, and the model is replaced the same way as for IP
            // ranges.
            List<DiscoveryConfiguration.DomainSettings> domainSettings = DiscoveryConfigurationFacade.getDomainSettings(Integer.valueOf(DEFAULT_PAGE_NUMBER).toString(), Integer.valueOf(DEFAULT_PAGE_SIZE).toString());
            List<DiscoveryConfiguration.DomainSettings> model = (domainSettings == null ) ? new ArrayList<DiscoveryConfiguration.DomainSettings>() : domainSettings;
            domainSettingsModel.setMultiple(true);
            domainSettingsModel.clear();
            domainSettingsModel.addAll(model);
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occured-getting-discovery-domains");
            ((Window)getSelf()).detach();
        }
    }

    protected void loadValuesOnDialog() {
        // Copies each saved probe flag and the port list into the controls. Schedules are not
        // handled here because their comboboxes load in the onInitRenderLater handlers.
        if(config!= null) {
            sqlServerResolutionCheckbox.setChecked(config.isUdpProbeEnabled());
            tcpProbeCheckbox.setChecked(config.isTcpProbeEnabled());
            serviceCtrlManagerCheckbox.setChecked(config.isScmProbeEnabled());
            winRegistryCheckbox.setChecked(config.isRegistryProbeEnabled());
            wmiCheckbox.setChecked(config.isWmiProbeEnabled());
            discoveredByTwoMethodsCheckbox.setChecked(config.isDiscoveredByTwoMethods());
            versionValidatedCheckbox.setChecked(config.isVersionValidated());
            portsTextbox.setValue(getCommaSeparatedPortsString(config.getPorts()));
            discoverBIServicesCheckbox.setChecked(config.isDiscoveryBIServicesEnabled());
        }
    }

    /**
     * Joins the ports with PORTS_SPLIT_ARG and no spaces. size counts down so the separator goes
     * after every port except the last: [1433, 1434] gives "1433,1434", and an empty list gives
     * "". portsList must not be null, because size() is called on it.
     */
    protected String getCommaSeparatedPortsString(List<Integer> portsList) {
        StringBuilder commaSeparatedPorts = new StringBuilder();
        int size = portsList.size();

        for (Integer port : portsList) {
            commaSeparatedPorts.append(port);
            if (--size!= 0)
                commaSeparatedPorts.append(PORTS_SPLIT_ARG);
        }
        return commaSeparatedPorts.toString();
    }

    /**
     * Splits on commas and parses each piece as an Integer, with no trimming. "1433,1434" gives
     * [1433, 1434]; "1433, 1434" fails on " 1434"; "" and ",1433" fail on an empty piece; a value
     * beyond int range also fails. Each failure becomes a WrongValueException on portsTextbox.
     * "1433," passes as [1433], because split drops trailing empty strings. The 1 to 65535 range
     * is checked in validate, not here.
     */
    protected List<Integer> getTcpPortsList(String commaSeparatedPortsString) {
        List<Integer> tcpPortsList = new ArrayList<Integer>();
        try {
            for (String port : Arrays.asList(commaSeparatedPortsString.split(PORTS_SPLIT_ARG))) {
                tcpPortsList.add(Integer.valueOf(port));
            }
            return tcpPortsList;
        } catch (NumberFormatException nfe) {
            throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.specify-comma-separated-list-of-valid-ports"));
        }
    }

    /**
     * Uses the same split but keeps each piece as text without parsing: "1433,1434" gives ["1433",
     * "1434"]. In isConfigurationUpdated the integer comparison runs first, so malformed text has
     * already raised an error before this method is reached.
     */
    protected List<String> getTcpStrPortsList(String commaSeparatedPortsString) {
        List<String> tcpPortsList = new ArrayList<String>();
        try {
            for (String port : Arrays.asList(commaSeparatedPortsString.split(PORTS_SPLIT_ARG))) {
                tcpPortsList.add(String.valueOf(port));
            }
            return tcpPortsList;
        } catch (NumberFormatException nfe) {
            throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.specify-comma-separated-list-of-valid-ports"));
        }
    }

    /**
     * Load settings for running the browser scan on combobox
     */
    protected void loadBrowserScanJobSchedule() {
        // A null config falls back to a fresh schedule; true selects the first set of schedule
        // controls.
        loadJobSchedule((config == null ) ? new DiscoveryJobSchedule() : config.getBrowserJobSchedule(), true);
    }

    /**
     * Load settings for running the computer discovery on combobox
     */
    protected void loadComputerScanJobSchedule() {
        loadJobSchedule((config == null ) ? new DiscoveryJobSchedule() : config.getNetworkJobSchedule(), false);
    }

    /**
     * Load values on combobox according to schedule saved in discovery configuration
     * @param jobSchedule schedule to show
     * @param loadBrowserScanSchedule true for the browser scan controls, false for the computer scan controls
     */
    private void loadJobSchedule(DiscoveryJobSchedule jobSchedule, boolean loadBrowserScanSchedule) {
        Combobox freqTypeCombobox;
        Combobox hoursOfDayCombobox;
        Row row;

        // The browser scan uses the controls numbered 1 and the computer scan uses those numbered
        // 2. The third set of controls is not touched by this method.
        if (loadBrowserScanSchedule) {
            freqTypeCombobox = browserScanFreqTypeCombobox;
            hoursOfDayCombobox = hoursOfDay1Combobox;
            row = daysOfWeek1Row;
        } else {
            freqTypeCombobox = computerScanFreqTypeCombobox;
            hoursOfDayCombobox = hoursOfDay2Combobox;
            row = daysOfWeek2Row;
        }
        // A days mask equal to None means the schedule is off, and the hour is then left as it
        // was. Any other mask sets the hour by index, which equals the hour of day.
        if (jobSchedule.getDays() != DiscoveryJobSchedule.DaysOfWeek.None.value()) {
            hoursOfDayCombobox.setSelectedIndex(jobSchedule.getHourOfDay());

            // The mask equal to All maps to DAILY. Any other non-None mask maps to WEEKLY, and
            // getDays splits it into day values for WebUtil.setCheckboxes to tick in the row. For
            // example, a mask combining two day values ticks exactly those two day checkboxes.
            if (jobSchedule.getDays() == DiscoveryJobSchedule.DaysOfWeek.All.value()) {
                freqTypeCombobox.setSelectedIndex(DiscoveryConfiguration.FrequencyType.DAILY.ordinal());
            } else {
                freqTypeCombobox.setSelectedIndex(DiscoveryConfiguration.FrequencyType.WEEKLY.ordinal());
                List<Integer> selectedDays = new ArrayList<>();
                selectedDays.addAll(getDays(jobSchedule.getDays()));
                WebUtil.setCheckboxes(row, selectedDays);
            }
        } else {
            freqTypeCombobox.setSelectedIndex(DiscoveryConfiguration.FrequencyType.OFF.ordinal());
        }
    }

    /**
     * Get individual days from value from discovery configuration
     * @param daysBitWise
     * @return list of Integer representing days from DaysOfWeek enum
     */
    private List<Integer> getDays(int daysBitWise) {
        // Tests every DaysOfWeek constant, None and All included. A constant with value v is
        // included when mask & v equals v, so the result can also contain the values of None or
        // All when all their bits are present.
        List<Integer> returnList = new ArrayList<>();
        for (DiscoveryJobSchedule.DaysOfWeek tmp : DiscoveryJobSchedule.DaysOfWeek.values()) {
            if ((daysBitWise & tmp.value()) == tmp.value()) {
                returnList.add(tmp.value());
            }
        }
        return returnList;
    }

    /**
     * Build a new schedule from the values selected on the comboboxes and day checkboxes
     */
    protected DiscoveryJobSchedule updatedBrowserScanJobSchedule() {
        // The saved schedule is used only as the source of the run date; config must be non-null
        // here.
        return updatedJobSchedule(true, config.getBrowserJobSchedule());
    }

    protected DiscoveryJobSchedule updatedComputerScanJobSchedule() {
        return updatedJobSchedule(false, config.getNetworkJobSchedule());
    }

    /**
     * Builds a new schedule instead of changing the saved one, so isConfigurationUpdated can
     * compare the two with equals and replace the saved schedule only if they differ.
     */
    private DiscoveryJobSchedule updatedJobSchedule(boolean updateBrowserScanSchedule, DiscoveryJobSchedule schedule) {
        Combobox freqTypeCombobox;
        Combobox hoursOfDayCombobox;
        Row row;

        if (updateBrowserScanSchedule) {
            freqTypeCombobox = browserScanFreqTypeCombobox;
            hoursOfDayCombobox = hoursOfDay1Combobox;
            row = daysOfWeek1Row;
        } else {
            freqTypeCombobox = computerScanFreqTypeCombobox;
            hoursOfDayCombobox = hoursOfDay2Combobox;
            row = daysOfWeek2Row;
        }

        DiscoveryJobSchedule jobSchedule = new DiscoveryJobSchedule();
        // Keeps the date and minutes of the saved runAt and replaces only the hour with the
        // selected index. A saved 14:30 with index 3 selected becomes 03:30 on the same day. The
        // hour is set even when the frequency is OFF.
        Calendar runAt = Calendar.getInstance(SessionUtil.getSelectedLocale());
        runAt.setTime(schedule.getRunAt());
        runAt.set(Calendar.HOUR_OF_DAY, hoursOfDayCombobox.getSelectedIndex());
        jobSchedule.setRunAt(runAt.getTime());

        // The item values are FrequencyType enum constants, so comparing them by reference is
        // enough to tell the three frequencies apart.
        if (freqTypeCombobox.getSelectedItem().getValue() != DiscoveryConfiguration.FrequencyType.OFF) {
            if (freqTypeCombobox.getSelectedItem().getValue() == DiscoveryConfiguration.FrequencyType.DAILY) {
                jobSchedule.setDays(DiscoveryJobSchedule.DaysOfWeek.All.value());
            } else {
                // Weekly ORs together the values of the ticked day checkboxes; ticking boxes with
                // values a and b gives a | b. With no boxes ticked the mask would be 0, which
                // validate rejects while the weekly day box is visible.
                int daysOfWeek = 0;
                for (Integer tmpDay : WebUtil.getCheckedCheckboxesValues(row)) {
                    daysOfWeek |= tmpDay;
                }
                jobSchedule.setDays(daysOfWeek);
            }
        } else {
            jobSchedule.setDays(DiscoveryJobSchedule.DaysOfWeek.None.value());
        }
        return jobSchedule;
    }

    /**
     * Check if we need to make changes to config and if it is the case update it
     * @return true if config needs updating
     */
    protected boolean isConfigurationUpdated() {
        // Acts as a diff and an apply at once. Each differing control value is copied into config
        // and the flag is set, so a second call made right after returns false.
        boolean updated = false;

        DiscoveryJobSchedule updatedSchedule = updatedBrowserScanJobSchedule();
        // What counts as a schedule change is decided by DiscoveryJobSchedule.equals on the
        // rebuilt schedule.
        if (!updatedSchedule.equals(config.getBrowserJobSchedule())) {
            config.setBrowserJobSchedule(updatedSchedule);
            updated = true;
        }

        updatedSchedule = updatedComputerScanJobSchedule();
        if (!updatedSchedule.equals(config.getNetworkJobSchedule())) {
            config.setNetworkJobSchedule(updatedSchedule);
            updated = true;
        }

        if (sqlServerResolutionCheckbox.isChecked() != config.isUdpProbeEnabled()) {
            config.setUdpProbeEnabled(sqlServerResolutionCheckbox.isChecked());
            updated = true;
        }

        if (tcpProbeCheckbox.isChecked() != config.isTcpProbeEnabled()) {
            config.setTcpProbeEnabled(tcpProbeCheckbox.isChecked());
            updated = true;
        }
        if (serviceCtrlManagerCheckbox.isChecked() != config.isScmProbeEnabled()) {
            config.setScmProbeEnabled(serviceCtrlManagerCheckbox.isChecked());
            updated = true;
        }
        if (winRegistryCheckbox.isChecked() != config.isRegistryProbeEnabled()) {
            config.setRegistryProbeEnabled(winRegistryCheckbox.isChecked());
            updated = true;
        }
        if (wmiCheckbox.isChecked() !=config.isWmiProbeEnabled()) {
            config.setWmiProbeEnabled(wmiCheckbox.isChecked());
            updated = true;
        }
        if (discoveredByTwoMethodsCheckbox.isChecked() != config.isDiscoveredByTwoMethods()) {
            config.setDiscoveredByTwoMethods(discoveredByTwoMethodsCheckbox.isChecked());
            updated = true;
        }
        if (versionValidatedCheckbox.isChecked() != config.isVersionValidated()) {
            config.setVersionValidated(versionValidatedCheckbox.isChecked());
            updated = true;
        }
        // The ports are parsed before the string form is compared. A malformed list throws
        // WrongValueException out of this method, and through saveDiscoveryOptions, which only
        // catches RestException, so the window stays open. Fields compared earlier in this method
        // have already been copied into config by then.
        if (!getTcpPortsList(portsTextbox.getText()).equals(config.getPorts())) {
            config.setPorts(getTcpPortsList(portsTextbox.getText()));
            updated = true;
        }
        // Config keeps the ports a second time as strings, and that copy is compared and replaced
        // separately.
        if (!getTcpStrPortsList(portsTextbox.getText()).equals(config.getStrPorts())) {
            config.setStrPorts(getTcpStrPortsList(portsTextbox.getText()));
            updated = true;
        }
        if (discoverBIServicesCheckbox.isChecked() != config.isDiscoveryBIServicesEnabled()) {
            config.setDiscoveryBIServicesEnabled(discoverBIServicesCheckbox.isChecked());
            updated = true;
        }

        return updated;
    }

    @Listen("onClick = #addLink")
    public void onClickAddLink() {
        // Opens the range dialog in Add mode with no existing range. The result is read from the
        // window's ipRange attribute after doModal returns.
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("currentOperation", DiscoveryCenterOptionsComposer.Operation.Add);

        Window window = (Window)Executions.createComponents("dialogs/addIPRangesDialog.zul", null, map);
        window.doModal();
        if (window.getAttribute("ipRange") != null && window.getAttribute("ipRange") instanceof DiscoveryIPRange) {
            // Uses the model's contains, and therefore DiscoveryIPRange.equals. A range that is
            // already listed is skipped without any server call, though the scan links are still
            // refreshed.
            if (!ipRangesModel.contains(window.getAttribute("ipRange"))) {
                DiscoveryIPRange addedRange = (DiscoveryIPRange)window.getAttribute("ipRange");
                //set definitions from checkboxes
                addedRange.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
                addedRange.setScanRegistry(winRegistryCheckbox.isChecked());
                addedRange.setScanScm(serviceCtrlManagerCheckbox.isChecked());
                addedRange.setScanTcp(tcpProbeCheckbox.isChecked());
                addedRange.setScanWmi(wmiCheckbox.isChecked());
                //send new range to IM service
                try {
                    // The object returned by the facade is the one stored in the model, and its
                    // getId is what the remove and run-scan handlers later send.
                    addedRange = DiscoveryConfigurationFacade.addIPRange(addedRange);
                    ipRangesModel.add(addedRange);
                    checkIpLinks();
                } catch (RestException x) {
                    WebUtil.showErrorBox(x, "Messages.exception-occured-adding-discovery-ip-range");
                }
            }
            updateRunScanLinks();
        }
    }

    @Listen("onClick = #addDomainLink")
    public void onClickaddDomainLink() {
        // Same flow as adding a range, but no arguments are passed and no probe flags are copied
        // onto the domain.
        Window window = (Window)Executions.createComponents("dialogs/addDomainDialog.zul", null, null);
        window.doModal();
        if (window.getAttribute("domainSettings") != null && window.getAttribute("domainSettings") instanceof DiscoveryConfiguration.DomainSettings) {
            if (!domainSettingsModel.contains(window.getAttribute("domainSettings"))) {
                DiscoveryConfiguration.DomainSettings addedDomain = (DiscoveryConfiguration.DomainSettings)window.getAttribute("domainSettings");
                //send new domain to IM service
                try {
                    addedDomain = DiscoveryConfigurationFacade.addDomain(addedDomain);
                    domainSettingsModel.add(addedDomain);
                    checkDomainLinks();
                } catch (RestException x) {
                    WebUtil.showErrorBox(x, "Messages.exception-occured-adding-discovery-domain");
                }
            }
            updateRunScanLinks();
        }
    }

    /**
     * Follows the model's selection: remove and run-scan need at least one selected range, and
     * edit needs exactly one. onSelectIpAddressRangesListbox applies the same rule using the
     * listbox's count.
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

    void checkDomainLinks() {
        if(domainSettingsModel.getSelection().size() > 0 ){
            removeDomainLink.setDisabled(false);
            runDomainScanNowLink.setDisabled(false);
        }else {
            removeDomainLink.setDisabled(true);
            runDomainScanNowLink.setDisabled(true);
        }
        if (domainSettingsModel.getSelection().size() == 1 ) {
            editDomainLink.setDisabled(false);
        }else {
            editDomainLink.setDisabled(true);
        }
    }

    @Listen("onClick = #editLink")
    public void onClickEditLink() {
        // Expects a selected listitem. The edit button is enabled only when exactly one is
        // selected, by checkIpLinks or onSelectIpAddressRangesListbox.
        DiscoveryIPRange selectedIPRange = (DiscoveryIPRange)ipAddressRangesListbox.getSelectedItem().getValue();
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("currentOperation", DiscoveryCenterOptionsComposer.Operation.Edit);
        map.put("ipRange", selectedIPRange);

        Window window = (Window)Executions.createComponents("dialogs/addIPRangesDialog.zul", null, map);
        window.doModal();

        // The edited item is always deselected after the dialog closes, cancelled or not, and the
        // buttons are recomputed. With a single selection this disables edit, remove and run-scan
        // again.
        ipRangesModel.removeFromSelection(ipAddressRangesListbox.getSelectedItem().getValue());
        checkIpLinks();

        Object operationCancelled = window.getAttribute("operationCancelled");
        // Only an explicit Boolean false in operationCancelled applies the change; a missing
        // attribute is treated like a cancel.
        if (operationCancelled != null && operationCancelled instanceof Boolean && !(Boolean) operationCancelled) {
            if (window.getAttribute("ipRange") != null && window.getAttribute("ipRange") instanceof DiscoveryIPRange) {
                DiscoveryIPRange updatedIPRange = (DiscoveryIPRange)window.getAttribute("ipRange");
                //set checkbox selections to this range
                updatedIPRange.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
                updatedIPRange.setScanRegistry(winRegistryCheckbox.isChecked());
                updatedIPRange.setScanScm(serviceCtrlManagerCheckbox.isChecked());
                updatedIPRange.setScanTcp(tcpProbeCheckbox.isChecked());
                updatedIPRange.setScanWmi(wmiCheckbox.isChecked());

                try {
                    DiscoveryConfigurationFacade.updateIPRange(updatedIPRange);
                    // The server update runs first, so a RestException leaves the model unchanged.
                    // The replacement goes at the index where the original is found by equals,
                    // keeping the row in place.
                    ipRangesModel.set(ipRangesModel.indexOf(selectedIPRange), updatedIPRange);
                } catch (RestException x) {
                    WebUtil.showErrorBox(x, "Messages.exception-occured-updating-discovery-ip-range");
                }
            }
        }
    }

    @Listen("onClick = #editDomainLink")
    public void onClickEditDomainLink() {
        // Unlike the IP-range edit, this returns quietly when nothing is selected.
        if (domainNamesListbox.getSelectedCount() < 1) {
            return;
        }

        DiscoveryConfiguration.DomainSettings selectedItem = (DiscoveryConfiguration.DomainSettings)domainNamesListbox.getSelectedItem().getValue();

        HashMap<String,Object> map = new HashMap<String,Object>();
        // The selected domain is passed under the same attribute key the dialog uses to return its
        // result.
        map.put("domainSettings", selectedItem);

        Window window = (Window)Executions.createComponents("dialogs/addDomainDialog.zul", null, map);
        window.doModal();

        domainSettingsModel.removeFromSelection(domainNamesListbox.getSelectedItem().getValue());
        checkDomainLinks();

        // The cancel flag for domains is read from domainSettingsCancelled, and a missing flag
        // again counts as cancelled.
        Object actionCancelled = window.getAttribute("domainSettingsCancelled");
        if (actionCancelled != null && actionCancelled instanceof Boolean && !(Boolean) actionCancelled) {
            if (window.getAttribute("domainSettings") != null && window.getAttribute("domainSettings") instanceof DiscoveryConfiguration.DomainSettings) {
                DiscoveryConfiguration.DomainSettings updatedDomain = (DiscoveryConfiguration.DomainSettings)window.getAttribute("domainSettings");
                try {
                    DiscoveryConfigurationFacade.updateDomain(updatedDomain);
                    domainSettingsModel.set(domainSettingsModel.indexOf(selectedItem), updatedDomain);
                } catch (RestException x) {
                    WebUtil.showErrorBox(x, "Messages.exception-occured-updating-discovery-ip-range");
                }
            }
        }
    }

    @Listen("onClick = #removeLink")
    public void onClickRemoveLink() {
        // The selection is copied before anything is removed, because removing values from the
        // model changes the listbox's selected items while they are being read.
        Set<Listitem> selectedItems = new HashSet<>(ipAddressRangesListbox.getSelectedItems());
        List<Integer> removedRangesId = new ArrayList<>();
        List<Object> selectedItemsValue = new ArrayList<>();
        for (Listitem selectedItem : selectedItems) {
            removedRangesId.add((((DiscoveryIPRange)selectedItem.getValue()).getId()));
            selectedItemsValue.add(selectedItem.getValue());
        }
        try {
            // Deletes all selected ids in one call. The local removal below runs whatever the
            // outcome of this call.
            DiscoveryConfigurationFacade.deleteIPRanges(removedRangesId);
        } catch (RestException x) {
            WebUtil.showErrorBox(x,"Messages.exception-occured-deleting-discovery-ip-ranges");
        }

        // removeAll returns true only if the model changed. The select handler then recomputes the
        // buttons from the listbox count; it ignores its event, so null is passed.
        if (ipRangesModel.removeAll(selectedItemsValue)) {
            onSelectIpAddressRangesListbox(null);
        }
        updateRunScanLinks();
    }

    @Listen("onClick = #removeDomainLink")
    public void onClickRemoveDomainLink() {
        if (domainNamesListbox.getSelectedCount() < 1) {
            return;
        }

        // Same flow as removing IP ranges, after the guard above has returned early for an empty
        // selection.
        Set<Listitem> selectedItems = new HashSet<>(domainNamesListbox.getSelectedItems());
        List<Integer> removedDomainsId = new ArrayList<>();
        List<Object> selectedItemsValue = new ArrayList<>();
        for (Listitem item : selectedItems) {
            removedDomainsId.add((((DiscoveryConfiguration.DomainSettings) item.getValue()).getId()));
            selectedItemsValue.add(item.getValue());
        }
        try {
            DiscoveryConfigurationFacade.deleteDomains(removedDomainsId);
        } catch (RestException x) {
            WebUtil.showErrorBox(x,"Messages.exception-occured-deleting-discovery-domains");
        }

        if (domainSettingsModel.removeAll(selectedItemsValue)) {
            onSelectDomainNamesListbox(null);
        }
        updateRunScanLinks();
    }

    @Listen("onClick = #runIPScanNowLink")
    public void onClickRunIPScanNowLink() {
        // Guards against re-entry while a scan request is running; the finally block always clears
        // the flag again.
        if (inOnClickEvent) {
            return;
        }
        inOnClickEvent = true;

        // Scans exactly the selected ranges, sending their ids in a single facade call.
        Set<Listitem> selectedItems = new HashSet<>(ipAddressRangesListbox.getSelectedItems());
        List<Integer> ipRangeIds = new ArrayList<>();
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

    @Listen("onClick = #runDomainScanNowLink")
    public void onClickRunDomainScanNowLink() {
        if (inOnClickEvent) {
            return;
        }
        inOnClickEvent = true;

        Set<Listitem> selectedItems = new HashSet<>(domainNamesListbox.getSelectedItems());
        List<Integer> domainsIds = new ArrayList<>();
        for (Listitem item : selectedItems) {
            DiscoveryConfiguration.DomainSettings domainToScan = (DiscoveryConfiguration.DomainSettings) item.getValue();
            // Excluded domains are dropped from the request. For example, two selected domains
            // that are both excluded leave an empty id list while the selected count is 2, and the
            // branch below reports an error.
            if (!domainToScan.isExcluded()) {
                domainsIds.add(domainToScan.getId());
            }
        }
        //check if there is any domain to scan after excluding domains
        if (domainsIds.size() == 0 && domainNamesListbox.getSelectedCount() != 0) {
            WebUtil.showErrorBoxWithMessageInBody("Messages.sql-im.run-scan-excluded-domain-error");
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

    @Listen("onClick = #closeButton")
    public void onClickCloseButton() {
        ((Window)getSelf()).detach();
    }

    @Listen("onClick = #sqlInstaceLoginCheckbox")
    public void onClickInstanceLoginCheckbox() {
     // Only controls the visibility of the version-validation box; this checkbox is not part of
     // the saved configuration.
     if (sqlInstaceLoginCheckbox.isChecked()) {
         sqlVersionValidationHbox.setVisible(true);
     } else {
         sqlVersionValidationHbox.setVisible(false);
     }
    }

    @Listen("onInitRenderLater = #browserScanFreqTypeCombobox")
    public void onInitRenderLaterBScanFreqTypeCombobox() {
        // Runs once the combobox's model items exist, so the index-based selection in
        // loadJobSchedule has items to select. The select handler is then called to set box
        // visibility to match.
        loadBrowserScanJobSchedule();
        onSelectBrowserScanFreqType();
    }

    @Listen("onSelect = #browserScanFreqTypeCombobox")
    public void onSelectBrowserScanFreqType() {
        Comboitem listitem = browserScanFreqTypeCombobox.getSelectedItem();
        // Returns when there is no selection or the item carries no value, leaving visibility
        // unchanged.
        if ((listitem == null) || (listitem.getValue() == null)) {
            return;
        }

        DiscoveryConfiguration.FrequencyType type = (DiscoveryConfiguration.FrequencyType)listitem.getValue();
        // OFF hides the hour and day boxes, DAILY shows only the hour box, and WEEKLY shows both.
        // The visibility of the day box is what validate checks.
        switch(type) {
            case OFF:
                hoursOfDay1Box.setVisible(false);
                daysOfWeek1Box.setVisible(false);
                break;
            case DAILY:
                hoursOfDay1Box.setVisible(true);
                daysOfWeek1Box.setVisible(false);
                // Each change of frequency resets the hour combobox to the saved hour, discarding
                // any hour picked earlier in the dialog.
                hoursOfDay1Combobox.setSelectedIndex(config.getBrowserJobSchedule().getHourOfDay()); //load saved configuration

                break;
            case WEEKLY:
                hoursOfDay1Box.setVisible(true);
                daysOfWeek1Box.setVisible(true);
                hoursOfDay1Combobox.setSelectedIndex(config.getBrowserJobSchedule().getHourOfDay());//load saved configuration
                break;
        }
    }

    @Listen("onInitRenderLater = #computerScanFreqTypeCombobox")
    public void onInitRenderLaterCScanFreqTypeCombobox() {
        loadComputerScanJobSchedule();
        // Same sequence as for the browser scan, applied to the computer scan controls numbered 2.
        onSelectComputerScanFreqType();
    }

    @Listen("onSelect = #computerScanFreqTypeCombobox")
    public void onSelectComputerScanFreqType() {
        Comboitem listitem = computerScanFreqTypeCombobox.getSelectedItem();
        if ((listitem == null) || (listitem.getValue() == null)) {
            return;
        }

        DiscoveryConfiguration.FrequencyType type = (DiscoveryConfiguration.FrequencyType)listitem.getValue();
        // Same visibility rules as for the browser scan. The hour box shown here is the one
        // validate checks before requiring a selected range or domain.
        switch(type) {
            case OFF:
                hoursOfDay2Box.setVisible(false);
                daysOfWeek2Box.setVisible(false);
                break;
            case DAILY:
                hoursOfDay2Box.setVisible(true);
                daysOfWeek2Box.setVisible(false);
                hoursOfDay2Combobox.setSelectedIndex(config.getNetworkJobSchedule().getHourOfDay());//load saved configuration
                break;
            case WEEKLY:
                hoursOfDay2Box.setVisible(true);
                daysOfWeek2Box.setVisible(true);
                hoursOfDay2Combobox.setSelectedIndex(config.getNetworkJobSchedule().getHourOfDay());//load saved configuration
                break;
        }
    }

    @Listen("onSelect = #ipAddressRangesListbox")
    public void onSelectIpAddressRangesListbox(Event evt) {
        // Uses the listbox's selected count, with the same rule as checkIpLinks: edit needs
        // exactly one selection, and remove and run-scan need at least one. The event argument is
        // never read.
        int selectedCount = ipAddressRangesListbox.getSelectedCount();
        if (selectedCount > 0) {
            if (selectedCount == 1) {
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
    }

    @Listen("onSelect = #domainNamesListbox")
    public void onSelectDomainNamesListbox(Event evt) {
        // Domain counterpart of the IP-range handler, also called with null after a removal.
        int selectedCount = domainNamesListbox.getSelectedCount();
        if (selectedCount > 0) {
            if (selectedCount == 1) {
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
     * Validate inputs on dialog
     */
    protected void validate() {
        // Checks run in this order, and the first failure throws WrongValueException on the
        // component named in it. A day box is visible only for WEEKLY, so it must then have at
        // least one ticked day.
        if (daysOfWeek1Box.isVisible() && WebUtil.getCheckedCheckboxesValues(daysOfWeek1Row).isEmpty()) {
            throw new WrongValueException(daysOfWeek1Include, ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
        }
        if (daysOfWeek2Box.isVisible() && WebUtil.getCheckedCheckboxesValues(daysOfWeek2Row).isEmpty()) {
            throw new WrongValueException(daysOfWeek2Include, ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
        }
        // Text that is empty or only whitespace is rejected here, before getTcpPortsList would
        // reject it as unparsable.
        if (portsTextbox.getText().trim().isEmpty()) {
            throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.ports-list-cannot-be-empty"));
        }
        // While the computer scan's hour box is visible, meaning DAILY or WEEKLY, and an hour is
        // set, at least one IP range or domain must currently be selected in the lists.
        if (hoursOfDay2Box.isVisible() && hoursOfDay2Combobox.getValue() != null && (ipAddressRangesListbox.getSelectedItems() == null || ipAddressRangesListbox.getSelectedItems().isEmpty()) && ( domainNamesListbox.getSelectedItems() == null || domainNamesListbox.getSelectedItems().isEmpty())) {
            throw new WrongValueException(ipAddressRangesListbox, ELFunctions.getMessage("Messages.sqlinventorymanager.select-at-least-one-ip-range-or-domain"));
        }

        // Parsing errors are thrown inside getTcpPortsList. Parsed values must lie between 1 and
        // 65535, so "0,1433" fails on 0 and "1433,70000" fails on 70000.
        for (Integer port : getTcpPortsList(portsTextbox.getText())) {
            if ((port < 1) || (port > 65535)) {
                throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.port-number-must-be-between-1-and-65535"));
            }
        }
    }

    private void updateRunScanLinks() {
        // Sets the selection mode first, then publishes whether each list is empty. Only the two
        // scan buttons are reloaded, so bindings that read these flags pick up the new values.
        setupCheckBoxes();
        binder.bindBean("noIPRangesMaintained", ipRangesModel.isEmpty());
        binder.loadComponent(runIPScanNowLink);
        binder.bindBean("noDomainsMaintained", domainSettingsModel.isEmpty());
        binder.loadComponent(runDomainScanNowLink);
    }

    /**
     * Save changes made in dialog
     */
    public void saveDiscoveryOptions() {
        // A validation failure throws out before config is touched. After the check the window is
        // detached whether the update succeeds, fails with a RestException, or is not needed.
        validate();
        try {
            if (isConfigurationUpdated()) {
                DiscoveryConfigurationFacade.updateDiscoveryConfiguration(config);
            }
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occurred-setting-discovery-configuration");
        }
        ((Window)getSelf()).detach();
    }

    private void setupCheckBoxes() {
        // Multiple selection is turned on only while a list has entries; an empty list is switched
        // to single selection.
        if (ipRangesModel.size() != 0) {
            ipRangesModel.setMultiple(true);
        } else {
            ipRangesModel.setMultiple(false);
        }
        if (domainSettingsModel.size() != 0) {
            domainSettingsModel.setMultiple(true);
        } else {
            domainSettingsModel.setMultiple(false);
        }
    }
}
