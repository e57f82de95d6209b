/*
 * Backs the discovery options page. After compose, it fetches the discovery configuration from the
 * facade and copies its flags, ports and three job schedules (computer, browser and ODBC scans)
 * into the wired ZK controls. It also loads one page of IP ranges and one page of domains into
 * list models bound through an AnnotateDataBinder. The add, edit and remove handlers open modal
 * dialogs, copy the page's probe checkboxes onto the returned item, call the facade, then reload
 * the current page and refresh the paging labels and link states. Saving validates the controls,
 * writes them back into the shared currentConfig and sends it to the facade.
 */
package com.ixleria.sqlinventorymanager.ui.manageDiscoveryOptions;

import com.ixleria.ccl.IxleriaDropdownList;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.HostName;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.DomainSettings;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.FrequencyType;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.ScanType;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule.DaysOfWeek;
import com.ixleria.sqlinventorymanager.facade.IPRangeValues;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.server.web.FrequencyUtil;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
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
import org.zkoss.zul.Tab;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * Composer whose root is a Div. currentConfig is the single working copy: the load methods read it
 * into the controls and the update methods write the controls back into it.
 */
@SuppressWarnings({ "javadoc" })
public class DiscoveryCenterOptionsComposer extends SelectorComposer<Div> {
    public static final String ZUL_URL = "discoveryCenter/discoveryCenterOptions.zul";
    // Request parameter read by autoUpdateConfigIfParamExists. A value that Boolean.parseBoolean
    // treats as true, such as "true" or "TRUE", switches BI services discovery on and triggers a
    // delayed save.
    public static final String DISCOVERY_OPTION_PARAM_NAME = "discoveryBIServicesEnabled";
    // Separator used when splitting the ports textbox. The join helpers below hard-code the same
    // comma.
    public static final String PORTS_SPLIT_ARG = ",";

    protected static final Logger logger = LoggerFactory.getLogger(DiscoveryCenterOptionsComposer.class);

    // There are three separate frequency models, one per schedule combobox, so each combobox keeps
    // its own selection state. The false argument asks ZK for a non-live model over the given
    // list.
    public ListModelList<FrequencyType> browserScanFreqTypesModel = new BindingListModelList<>(
            FrequencyType.getFrequencyTypes(), false);
    public ListModelList<FrequencyType> computerScanFreqTypesModel = new BindingListModelList<>(
            FrequencyType.getFrequencyTypes(), false);
    public ListModelList<FrequencyType> odbcScanFreqTypesModel = new BindingListModelList<>(
            FrequencyType.getFrequencyTypes(), false);
    // Holds only the current page of IP ranges. loadIPAddressRanges clears and refills it on every
    // page change, add, edit and remove.
    public ListModelList<DiscoveryIPRange> ipRangesModel = new BindingListModelList<>(new ArrayList<DiscoveryIPRange>(),
            false);

    // Holds only the current page of domains. loadDomains clears and refills it the same way.
    public ListModelList<DomainSettings> domainSettingsModel = new BindingListModelList<>(
            new ArrayList<DomainSettings>(), false);
    public ListModelList<ScanType> scanTypes = new BindingListModelList<>(Arrays.asList(ScanType.values()), false);

    // These are the hour lists for the computer (1), browser (2) and ODBC (3) schedules. The code
    // treats each hour combobox's selected index as the hour itself, both when loading and when
    // saving a schedule.
    public ListModelMap<Integer, String> hoursOfDayModelMap1 = new ListModelMap<>(FrequencyUtil.getHoursOfDayMap(),
            false);
    public ListModelMap<Integer, String> hoursOfDayModelMap2 = new ListModelMap<>(FrequencyUtil.getHoursOfDayMap(),
            false);
    public ListModelMap<Integer, String> hoursOfDayModelMap3 = new ListModelMap<>(FrequencyUtil.getHoursOfDayMap(),
            false);

    // Stays null until doAfterCompose creates it. Both tab setup methods and updateRunScanLinks
    // bind beans on it, so they must run after it exists.
    protected AnnotateDataBinder binder = null;

    // Replaced by the fetched configuration in doAfterCompose. Saving mutates this same object in
    // place and sends it to the facade.
    private DiscoveryConfiguration currentConfig = new DiscoveryConfiguration();
    @Wire
    protected Div discoveryCenterOptions;
    @Wire
    protected Checkbox discoveredByTwoMethodsCheckbox;
    @Wire
    protected Checkbox versionValidatedCheckbox;
    @Wire
    protected Checkbox fqdnCheckbox;
    @Wire
    protected Button cancelButton;
    @Wire
    protected Button saveButton;
    // Passed wherever a Combobox is expected, so it is a Combobox subtype. Together with the "1"
    // controls below, it drives the computer (network) scan schedule.
    @Wire
    protected IxleriaDropdownList computerScanFreqTypeCombobox;

    // The controls numbered 1 belong to the computer scan schedule. The Include is the target of
    // the validation error when no weekday is ticked.
    @Wire
    protected Combobox hoursOfDay1Combobox;
    @Wire
    protected Hbox hoursOfDay1Box;
    @Wire
    protected Hbox daysOfWeek1Box;
    @Wire
    protected Row daysOfWeek1Row;
    @Wire
    protected Include daysOfWeek1Include;
    @Wire
    protected Combobox browserScanFreqTypeCombobox;

    // The controls numbered 2 belong to the browser scan schedule on the browser/ODBC tab.
    @Wire
    protected Combobox hoursOfDay2Combobox;
    @Wire
    protected Hbox hoursOfDay2Box;
    @Wire
    protected Hbox daysOfWeek2Box;
    @Wire
    protected Row daysOfWeek2Row;
    @Wire
    protected Include daysOfWeek2Include;
    @Wire
    protected Combobox odbcScanFreqTypeCombobox;

    // The controls numbered 3 belong to the ODBC scan schedule on the browser/ODBC tab.
    @Wire
    protected Combobox hoursOfDay3Combobox;
    @Wire
    protected Hbox hoursOfDay3Box;
    @Wire
    protected Hbox daysOfWeek3Box;
    @Wire
    protected Row daysOfWeek3Row;
    @Wire
    protected Include daysOfWeek3Include;

    // These action buttons are enabled or disabled by the selection handlers and by checkIpLinks
    // and checkDomainLinks. The edit buttons need exactly one selected row.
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

    // The probe checkboxes are stored in currentConfig on save and are also copied onto every IP
    // range and domain that is added or edited.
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
    // Holds comma-separated ports. validate accepts single ports and dash ranges such as
    // "1433,2000-2010", each end from 1 to 65535.
    @Wire
    protected Textbox portsTextbox;
    @Wire
    protected Checkbox discoverBIServicesCheckbox;

    // validate selects the tab holding the failing field before it throws, so the error is shown
    // on a visible control.
    @Wire
    protected Tab computerScanTab;
    @Wire
    protected Tab browserODBCScanTab;

    @Wire
    protected Hbox sqlVersionValidationHbox;
    // Ticking this box shows sqlVersionValidationHbox. Unticking it hides the box and clears
    // versionValidatedCheckbox.
    @Wire
    protected Checkbox sqlInstaceLoginCheckbox;
    // Guards both run-scan handlers against re-entry. It is set before the facade call and reset
    // in a finally block, or by hand on the early return taken before the try.
    private Boolean inOnClickEvent = false;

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

    // Total row counts reported by the server on the last load. They feed Paging.setTotalSize and
    // the total-rows labels.
    private int totalIPCount = 0;
    private int totalDomainsCount = 0;
    // Both lists start on the first page with four rows. Page numbers are zero-based, the same as
    // Paging.getActivePage.
    private static int DEFAULT_PAGE_SIZE = 4;
    private static int DEFAULT_PAGE_NUMBER = 0;

    // Set on the first cloud tab click so that the client-side render call is made once per
    // composer instance.
    private boolean cloudGridFlag;

    // ///////////////////////////////////
    // ZK Component lifecycles
    @Override
    @SuppressWarnings("rawtypes")
    public void doAfterCompose(Div comp) throws Exception {
        // The super call wires the @Wire fields and the @Listen handlers, so it must come before
        // any use of the components below.
        super.doAfterCompose(comp);
        String ipAddress = HostName.getIPAddress();
        // Passes the server's IP address to a client-side JavaScript object. The value is inserted
        // inside single quotes in the evaluated script.
        Clients.evalJavaScript("oCommonService.setHostName('" + ipAddress + "')");

        try {
            // If the fetch fails, the page shows the error and redirects to administration through
            // onClickCancelButton. Returning here skips all setup, which would otherwise run
            // against the default, empty configuration.
            currentConfig = DiscoveryConfigurationFacade.getDiscoveryConfiguration();
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occurred-getting-discovery-configuration");
            onClickCancelButton();
            return;
        }

        cancelButton.setHref(WebUtil.buildPathRelativeToCurrentProduct("administration"));
        // Runs before the controls are loaded. A flag it sets on currentConfig is therefore shown
        // by loadValuesOnDialog, and the save it queues runs later.
        autoUpdateConfigIfParamExists(currentConfig);
        loadGeneralConfigurationToUI();
        // The binder is created only now, and both tab setup methods bind beans on it. Moving this
        // line below them would leave binder null.
        binder = new AnnotateDataBinder(comp);

        doAfterComposeComputerScanTabContent();
        doAfterComposerBrowserODBCScanTabContent();

        discoveryCenterOptions.setVisible(SessionUtil.isAdmin());
        // loadAll runs last so that every bean bound by the two tab methods is pushed into the
        // page.
        binder.loadAll();
    }

    public void doAfterComposeComputerScanTabContent() throws Exception {

        // Each load runs before its paging setup because the load sets totalIPCount or
        // totalDomainsCount, which setTotalSize and the labels then read.
        loadIPAddressRanges(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
        ipPageSizeSpinner.setValue(DEFAULT_PAGE_SIZE);
        ipPaging.setPageSize(DEFAULT_PAGE_SIZE);
        ipPaging.setTotalSize(totalIPCount);
        totalIPRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", totalIPCount));

        loadDomains(DEFAULT_PAGE_NUMBER, DEFAULT_PAGE_SIZE);
        domainPageSizeSpinner.setValue(DEFAULT_PAGE_SIZE);
        domainPaging.setPageSize(DEFAULT_PAGE_SIZE);
        domainPaging.setTotalSize(totalDomainsCount);
        totalDomainsRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", totalDomainsCount));
        // Fills the probe checkboxes, the ports textbox and the login options from currentConfig.
        // The schedule comboboxes are filled later by their onInitRenderLater handlers.
        loadValuesOnDialog();

        binder.bindBean("computerScanFreqTypesModel", computerScanFreqTypesModel);
        binder.bindBean("hoursOfDayModelMap1", hoursOfDayModelMap1);

        binder.bindBean("domainSettingsModel", domainSettingsModel);
        binder.bindBean("scanTypes", scanTypes);
        binder.bindBean("ipRangesModel", ipRangesModel);

        // Runs after both models are filled, so the multiple-selection mode and the "no rows
        // maintained" beans match the loaded data.
        updateRunScanLinks();
    }

    // Fetches one page of IP ranges, sending the page number and size as decimal strings. If the
    // page comes back empty and is not page 0, the previous page is fetched instead. For example,
    // deleting the only row on page index 2 reloads index 1. The total always comes from the
    // response of the last request made.
    protected void loadIPAddressRanges(int pageNumber, int pageSize) {
        try {
            ipRangesModel.clear();
            List<DiscoveryIPRange> ipRanges = null;
            IPRangeValues ipRangeValues = DiscoveryConfigurationFacade.getIPRangeValues(Integer.valueOf(pageNumber)
                    .toString(), Integer.valueOf(pageSize).toString());
            ipRanges = ipRangeValues.getDiscoverIpRangeCollection();

            if (ipRanges.isEmpty()) {
                if (pageNumber != DEFAULT_PAGE_NUMBER) {
                    pageNumber--;
                } else {
                    pageNumber = DEFAULT_PAGE_NUMBER;
                }
                ipRangeValues = DiscoveryConfigurationFacade.getIPRangeValues(
                        Integer.valueOf(pageNumber).toString(), Integer.valueOf(pageSize).toString());
                ipRanges = ipRangeValues.getDiscoverIpRangeCollection();
            }
            // Falls back to an empty list when the collection is null, so addAll always gets a
            // list.
            List<DiscoveryIPRange> model = ipRanges == null ? new ArrayList<DiscoveryIPRange>() : ipRanges;
            // Reads the total from whichever response was kept, so after stepping back a page the
            // count still matches the server.
            totalIPCount = ipRangeValues.getTotalSize();

            // Multiple mode lets the listbox show a checkbox per row. checkIpLinks then recomputes
            // the link states against the model's selection after the refill.
            ipRangesModel.setMultiple(true);
            ipRangesModel.addAll(model);
            checkIpLinks();
        } catch (RestException x) {
            // On a REST failure, the error is shown and the whole root Div is detached, which
            // removes the options page content.
            WebUtil.showErrorBox(x, "Messages.exception-occured-getting-discovery-ip-ranges");
            ((Div) getSelf()).detach();
        }
    }

    // Fetches one page of domains. An empty page other than page 0 steps back one page, then the
    // page is fetched again. The total is read from the last DomainSettings in the list. For
    // example, four rows that each report 10 give totalDomainsCount 10, and an empty list gives 0.
    protected void loadDomains(int pageNumber, int pageSize) {
        try {
            domainSettingsModel.clear();
            List<DomainSettings> allDomainSettings = DiscoveryConfigurationFacade.getDomainSettings(Integer.valueOf(
                    pageNumber).toString(), Integer.valueOf(pageSize).toString());
            if (allDomainSettings.isEmpty()) {
                if (pageNumber != DEFAULT_PAGE_NUMBER) {
                    pageNumber--;
                } else {
                    pageNumber = DEFAULT_PAGE_NUMBER;
                }
            }
            List<DomainSettings> domainSettings = DiscoveryConfigurationFacade.getDomainSettings(Integer.valueOf(
                        pageNumber).toString(), Integer.valueOf(pageSize).toString());

            if (!domainSettings.isEmpty()) {
                totalDomainsCount = domainSettings.get(domainSettings.size() - 1).getTotalSize();
            } else {
                totalDomainsCount = 0;
            }
            // Falls back to an empty list when the result is null, so addAll always gets a list.
            List<DomainSettings> model = domainSettings == null ? new ArrayList<DomainSettings>() : domainSettings;

            domainSettingsModel.setMultiple(true);
            domainSettingsModel.addAll(model);
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occured-getting-discovery-domains");
            ((Div) getSelf()).detach();
        }
    }

    // Copies the probe flags, the ports and the login options from currentConfig into the computer
    // scan tab. The version validation box is only made visible here when the instance login is
    // on; otherwise its visibility is left as it is.
    protected void loadValuesOnDialog() {

        sqlServerResolutionCheckbox.setChecked(currentConfig.isUdpProbeEnabled());
        tcpProbeCheckbox.setChecked(currentConfig.isTcpProbeEnabled());
        serviceCtrlManagerCheckbox.setChecked(currentConfig.isScmProbeEnabled());
        winRegistryCheckbox.setChecked(currentConfig.isRegistryProbeEnabled());
        wmiCheckbox.setChecked(currentConfig.isWmiProbeEnabled());
        // The ports are stored as strings, so range entries such as "2000-2010" round-trip
        // unchanged.
        portsTextbox.setValue(getCommaSeparatedStrPortsString(currentConfig.getStrPorts()));
        discoverBIServicesCheckbox.setChecked(currentConfig.isDiscoveryBIServicesEnabled());
        boolean isFQDNEnabled = currentConfig.isFQDNEnabled();
        fqdnCheckbox.setChecked(isFQDNEnabled);
        boolean isSqlInstanceLogin = currentConfig.isSqlInstanceLogin();
        sqlInstaceLoginCheckbox.setChecked(isSqlInstanceLogin);
        if (isSqlInstanceLogin) {
            sqlVersionValidationHbox.setVisible(true);
        }

    }

    // Binds the browser and ODBC frequency and hour models. It needs binder to be created first.
    public void doAfterComposerBrowserODBCScanTabContent() {
        binder.bindBean("browserScanFreqTypesModel", browserScanFreqTypesModel);
        binder.bindBean("hoursOfDayModelMap2", hoursOfDayModelMap2);

        binder.bindBean("odbcScanFreqTypesModel", odbcScanFreqTypesModel);
        binder.bindBean("hoursOfDayModelMap3", hoursOfDayModelMap3);
    }

    // Joins the ports with commas. Counting size down to zero means no comma follows the last
    // port: [1433, 1434] gives "1433,1434", and an empty list gives "".
    protected String getCommaSeparatedPortsString(List<Integer> portsList) {
        StringBuilder commaSeparatedPorts = new StringBuilder();
        int size = portsList.size();
        for (Integer port : portsList) {
            commaSeparatedPorts.append(port);
            if (--size != 0) {
                commaSeparatedPorts.append(",");
            }
        }

        return commaSeparatedPorts.toString();
    }

    // Same join for string ports, used to fill the ports textbox, for example ["1433",
    // "2000-2010"] becomes "1433,2000-2010".
    protected String getCommaSeparatedStrPortsString(List<String> portsList) {
        StringBuilder commaSeparatedPorts = new StringBuilder();
        int size = portsList.size();
        for (String port : portsList) {
            commaSeparatedPorts.append(port);
            if (--size != 0) {
                commaSeparatedPorts.append(",");
            }
        }

        return commaSeparatedPorts.toString();
    }

    // Splits on commas and parses each piece as an Integer. Any non-numeric piece is reported as a
    // WrongValueException on the ports textbox. An empty input splits to one empty string, which
    // also fails parsing.
    protected List<Integer> getTcpPortsList(String commaSeparatedPortsString) {
        List<Integer> tcpPortsList = new ArrayList<>();
        try {
            for (String port : Arrays.asList(commaSeparatedPortsString.split(PORTS_SPLIT_ARG))) {
                tcpPortsList.add(Integer.valueOf(port));
            }

            return tcpPortsList;
        } catch (NumberFormatException nfe) {
            throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                    "Messages.specify-comma-separated-list-of-valid-ports"));
        }
    }

    // Splits on commas and keeps each piece as text, so range entries like "2000-2010" pass
    // through unparsed. String.split drops trailing empty pieces, so "1433," yields ["1433"].
    protected List<String> getTcpStrPortsList(String commaSeparatedPortsString) {
        List<String> tcpPortsList = new ArrayList<>();
        try {
            for (String port : Arrays.asList(commaSeparatedPortsString.split(PORTS_SPLIT_ARG))) {
                tcpPortsList.add(String.valueOf(port));
            }

            return tcpPortsList;
        } catch (NumberFormatException nfe) {
            throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                    "Messages.specify-comma-separated-list-of-valid-ports"));
        }
    }

    // Each loader pairs one stored schedule from currentConfig with its own frequency combobox,
    // hour combobox and weekday row.
    protected void loadComputerScanJobSchedule() {
        loadJobSchedule(currentConfig.getNetworkJobSchedule(), computerScanFreqTypeCombobox, hoursOfDay1Combobox,
                daysOfWeek1Row);
    }

    protected void loadBrowserScanJobSchedule() {
        loadJobSchedule(currentConfig.getBrowserJobSchedule(), browserScanFreqTypeCombobox, hoursOfDay2Combobox,
                daysOfWeek2Row);
    }

    protected void loadODBCScanJobSchedule() {
        loadJobSchedule(currentConfig.getOdbcJobSchedule(), odbcScanFreqTypeCombobox, hoursOfDay3Combobox, daysOfWeek3Row);
    }

    // The schedule's days value is a bitmask. The None value means the schedule is off, and no
    // hour is selected. The All value selects DAILY. Any other mask selects WEEKLY and ticks the
    // weekday checkboxes whose values appear in the mask. The hour is set as a combobox index.
    private void loadJobSchedule(DiscoveryJobSchedule jobSchedule, Combobox freqTypeCombobox, Combobox hoursOfDayCombobox,
            Row row) {
        if (jobSchedule.getDays() != DaysOfWeek.None.value()) {
            hoursOfDayCombobox.setSelectedIndex(jobSchedule.getHourOfDay());

            if (jobSchedule.getDays() == DaysOfWeek.All.value()) {
                freqTypeCombobox.setSelectedIndex(FrequencyType.DAILY.ordinal());
            } else {
                freqTypeCombobox.setSelectedIndex(FrequencyType.WEEKLY.ordinal());

                List<Integer> selectedDays = new ArrayList<>();
                selectedDays.addAll(getDays(jobSchedule.getDays()));

                WebUtil.setCheckboxes(row, selectedDays);
            }
        } else {
            freqTypeCombobox.setSelectedIndex(FrequencyType.OFF.ordinal());
        }
    }

    // Tests every DaysOfWeek constant, combined ones included, and keeps the value of each
    // constant whose bits are all present in the mask. WebUtil.setCheckboxes matches the resulting
    // values against the row's checkboxes.
    private List<Integer> getDays(int daysBitWise) {
        List<Integer> returnList = new ArrayList<>();

        for (DaysOfWeek tmp : DaysOfWeek.values()) {
            if ((daysBitWise & tmp.value()) == tmp.value()) {
                returnList.add(Integer.valueOf(tmp.value()));
            }
        }
        return returnList;
    }

    // Builds a new schedule from the computer scan controls. The existing network schedule
    // supplies the date to start from.
    protected DiscoveryJobSchedule getUpdatedComputerScanJobSchedule() {
        return getUpdatedJobSchedule(currentConfig.getNetworkJobSchedule(), computerScanFreqTypeCombobox,
                hoursOfDay1Combobox, daysOfWeek1Row);
    }

    protected DiscoveryJobSchedule getUpdatedBrowserScanJobSchedule() {
        return getUpdatedJobSchedule(currentConfig.getNetworkJobSchedule(), browserScanFreqTypeCombobox,
                hoursOfDay2Combobox, daysOfWeek2Row);
    }

    protected DiscoveryJobSchedule getUpdatedODBCScanJobSchedule() {
        return getUpdatedJobSchedule(currentConfig.getNetworkJobSchedule(), odbcScanFreqTypeCombobox,
                hoursOfDay3Combobox, daysOfWeek3Row);
    }

    // Copies the old runAt into a calendar for the session locale and replaces only the hour with
    // the hour combobox index, keeping the date and minutes. OFF stores None and DAILY stores All.
    // WEEKLY ORs the values of the ticked weekday checkboxes, so values 2 and 8 give 10. A
    // frequency item must be selected.
    private DiscoveryJobSchedule getUpdatedJobSchedule(DiscoveryJobSchedule schedule, Combobox freqTypeCombobox,
            Combobox hoursOfDayCombobox, Row row) {
        DiscoveryJobSchedule jobSchedule = new DiscoveryJobSchedule();

        Calendar runAt = Calendar.getInstance(SessionUtil.getSelectedLocale());
        runAt.setTime(schedule.getRunAt());
        runAt.set(Calendar.HOUR_OF_DAY, hoursOfDayCombobox.getSelectedIndex());

        jobSchedule.setRunAt(runAt.getTime());
        // The values are enum constants, so identity comparison matches the selected
        // FrequencyType.
        if (freqTypeCombobox.getSelectedItem().getValue() != FrequencyType.OFF) {
            if (freqTypeCombobox.getSelectedItem().getValue() == FrequencyType.DAILY) {
                jobSchedule.setDays(DaysOfWeek.All.value());
            } else {
                int daysOfWeek = 0;

                for (Integer tmpDay : WebUtil.getCheckedCheckboxesValues(row)) {
                    daysOfWeek |= tmpDay;
                }
                jobSchedule.setDays(daysOfWeek);
            }
        } else {
            jobSchedule.setDays(DaysOfWeek.None.value());
        }

        return jobSchedule;
    }

    // Writes the computer scan tab back into currentConfig: the schedule, the six probe and option
    // flags, the login and FQDN flags, and the ports. Ports are kept as strings, so validate must
    // have checked them first.
    protected void updateComputerScanConfiguration() {
        DiscoveryJobSchedule updatedSchedule = getUpdatedComputerScanJobSchedule();
        currentConfig.setNetworkJobSchedule(updatedSchedule);
        currentConfig.setUdpProbeEnabled(sqlServerResolutionCheckbox.isChecked());
        currentConfig.setTcpProbeEnabled(tcpProbeCheckbox.isChecked());
        currentConfig.setScmProbeEnabled(serviceCtrlManagerCheckbox.isChecked());
        currentConfig.setRegistryProbeEnabled(winRegistryCheckbox.isChecked());
        currentConfig.setWmiProbeEnabled(wmiCheckbox.isChecked());
        currentConfig.setDiscoveryBIServicesEnabled(discoverBIServicesCheckbox.isChecked());
        currentConfig.setSqlInstanceLogin(sqlInstaceLoginCheckbox.isChecked());
        currentConfig.setFQDNEnabled(fqdnCheckbox.isChecked());
        currentConfig.setIsDiscoveryEnabled(null);
        currentConfig.setStrPorts(getTcpStrPortsList(portsTextbox.getText()));
    }

    // Builds and stores the browser and ODBC schedules from their own frequency, hour and weekday
    // controls.
    protected void updateBrowserODBCConfiguration() {
        DiscoveryJobSchedule updatedSchedule = getUpdatedBrowserScanJobSchedule();
        currentConfig.setBrowserJobSchedule(updatedSchedule);
        updatedSchedule = getUpdatedODBCScanJobSchedule();
        currentConfig.setOdbcJobSchedule(updatedSchedule);
    }

    // When the tab component cloudTab is clicked on, this method is
    // called upon, to initialize and render the cloud panel.
    // This is done only once.
    @Listen("onClick = #cloudTab")
    public void renderCloudPanel() {
        if (! cloudGridFlag) {
            Clients.evalJavaScript("oDiscoverCenterOptionsCloudPanel.renderCloudPanel()");
            cloudGridFlag = true;
        }
    }

    // Opens the IP range dialog in Add mode and reads its result from the ipRange window attribute
    // after doModal returns. A missing value, or one that is not a DiscoveryIPRange, means nothing
    // was added.
    @Listen("onClick = #addLink")
    public void onClickAddLink() {
        Map<String, Object> map = new HashMap<>();
        map.put("currentOperation", Operation.Add);

        Window window = (Window) Executions.createComponents("dialogs/addIPRangesDialog.zul", null, map);
        window.doModal();
        if ((window.getAttribute("ipRange") == null) || !(window.getAttribute("ipRange") instanceof DiscoveryIPRange)) {
            return;
        }
        // The contains check relies on DiscoveryIPRange equality, so a range already on the
        // current page is not sent again.
        if (!ipRangesModel.contains(window.getAttribute("ipRange"))) {
            DiscoveryIPRange addedRange = (DiscoveryIPRange) window.getAttribute("ipRange");

            // A new range takes the page's current probe checkbox states before it is stored.
            addedRange.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
            addedRange.setScanRegistry(winRegistryCheckbox.isChecked());
            addedRange.setScanScm(serviceCtrlManagerCheckbox.isChecked());
            addedRange.setScanTcp(tcpProbeCheckbox.isChecked());
            addedRange.setScanWmi(wmiCheckbox.isChecked());
            addedRange.setDiscoveryBIServicesEnabled(discoverBIServicesCheckbox.isChecked());
            try {
                // The server returns the stored range, which replaces the local object. The
                // current page is then reloaded, which also refreshes totalIPCount for
                // setIPPagingDetails.
                addedRange = DiscoveryConfigurationFacade.addIPRange(addedRange);
                ipRangesModel.add(addedRange);
                loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
                setIPPagingDetails();
                checkIpLinks();
            } catch (RestException x) {
                WebUtil.showErrorBox(x, "Messages.exception-occured-adding-discovery-ip-range");
            }
        }

        // Runs even when the dialog was cancelled or the range was a duplicate, so the selection
        // mode and run-scan bindings follow the model.
        updateRunScanLinks();
    }

    // Reads the page size from the spinner and the total from the last loadDomains call. It must
    // run after the load.
    private void setDomainPagingDetails() {
        domainPaging.setPageSize(domainPageSizeSpinner.getValue());
        domainPaging.setTotalSize(totalDomainsCount);
        totalDomainsRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", totalDomainsCount));
    }

    // Loads the newly active domain page. The selection does not carry across pages, so the domain
    // action links are disabled.
    @Listen("onPaging = #domainPaging")
    public void changePage() {
        loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
        setDomainPagingDetails();
        disableDomainLinks();

    }

    // Acts only when the event is an InputEvent and the spinner holds a value; any other event
    // wired here returns without effect. A new page size restarts at page 0, so an old active page
    // cannot point past the end.
    @Listen("onChange = #domainPageSizeSpinner; onOK = #domainPageSizeSpinner")
    public void setPageSize(Event evt) {
        if (evt instanceof InputEvent && domainPageSizeSpinner.getValue() != null) {
            domainPaging.setActivePage(0);
            disableDomainLinks();
            loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
            setDomainPagingDetails();
        }
    }

    // Same as setDomainPagingDetails for IP ranges, reading totalIPCount from the last
    // loadIPAddressRanges call.
    private void setIPPagingDetails() {
        ipPaging.setPageSize(ipPageSizeSpinner.getValue());
        ipPaging.setTotalSize(totalIPCount);
        totalIPRowsLbl.setValue(ELFunctions.getLabelWithParams("Labels.sql-im.total-files", totalIPCount));
    }

    // Reloads the IP ranges for the newly active page. loadIPAddressRanges already recomputes the
    // links through checkIpLinks.
    @Listen("onPaging = #ipPaging")
    public void changeIPPage() {
        loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
        setIPPagingDetails();
    }

    // Same gate as setPageSize. The IP list restarts at page 0 with the new size and its action
    // links disabled.
    @Listen("onChange = #ipPageSizeSpinner; onOK = #ipPageSizeSpinner")
    public void setIPPageSize(Event evt) {
        if (evt instanceof InputEvent && ipPageSizeSpinner.getValue() != null) {
            ipPaging.setActivePage(0);
            disableIPRanageLinks();
            loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
            setIPPagingDetails();
        }
    }

    // Opens the domain dialog without parameters and reads the result from the domainSettings
    // window attribute. A missing value, or one of another type, returns without changes.
    @Listen("onClick = #addDomainLink")
    public void onClickaddDomainLink() {
        Window window = (Window) Executions.createComponents("dialogs/addDomainDialog.zul", null, null);
        window.doModal();
        if ((window.getAttribute("domainSettings") == null)
                || !(window.getAttribute("domainSettings") instanceof DomainSettings)) {

            return;
        }

        if (!domainSettingsModel.contains(window.getAttribute("domainSettings"))) {
            DomainSettings addedDomain = (DomainSettings) window.getAttribute("domainSettings");
            try {

                // The page's probe checkboxes are applied before the server call, so the stored
                // domain carries them.
                setScanOptionsToDomainSettings(addedDomain);

                addedDomain = DiscoveryConfigurationFacade.addDomain(addedDomain);
                domainSettingsModel.add(addedDomain);
                checkDomainLinks();
                loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
                setDomainPagingDetails();

            } catch (RestException x) {
                WebUtil.showErrorBox(x, "Messages.exception-occured-adding-discovery-domain");
            }
        }
        updateRunScanLinks();
    }

    // Relies on the edit link being enabled only when exactly one row is selected, as checkIpLinks
    // and onSelectIpAddressRangesListbox ensure. The selected range goes to the dialog with
    // Operation.Edit.
    @Listen("onClick = #editLink")
    public void onClickEditLink() {
        DiscoveryIPRange selectedIPRange = (DiscoveryIPRange) ipAddressRangesListbox.getSelectedItem().getValue();

        Map<String, Object> map = new HashMap<>();
        map.put("currentOperation", Operation.Edit);
        map.put("ipRange", selectedIPRange);

        Window window = (Window) Executions.createComponents("dialogs/addIPRangesDialog.zul", null, map);
        window.doModal();

        // Only a Boolean false in operationCancelled means the user confirmed. A missing value or
        // true leaves the range unchanged. The row is deselected and the links recomputed in every
        // case.
        Object operationCancelled = window.getAttribute("operationCancelled");
        ((ListModelList<DiscoveryIPRange>) ipRangesModel).removeFromSelection(ipAddressRangesListbox.getSelectedItem()
                .getValue());
        checkIpLinks();

        if ((operationCancelled != null) && operationCancelled instanceof Boolean && !(Boolean) operationCancelled) {

            if ((window.getAttribute("ipRange") == null) || !(window.getAttribute("ipRange") instanceof DiscoveryIPRange)) {

                return;
            }

            DiscoveryIPRange updatedIPRange = (DiscoveryIPRange) window.getAttribute("ipRange");

            // The edited range takes the page's current probe checkbox states, as a new range
            // does.
            updatedIPRange.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
            updatedIPRange.setScanRegistry(winRegistryCheckbox.isChecked());
            updatedIPRange.setScanScm(serviceCtrlManagerCheckbox.isChecked());
            updatedIPRange.setScanTcp(tcpProbeCheckbox.isChecked());
            updatedIPRange.setScanWmi(wmiCheckbox.isChecked());
            updatedIPRange.setDiscoveryBIServicesEnabled(discoverBIServicesCheckbox.isChecked());
            try {
                DiscoveryConfigurationFacade.updateIPRange(updatedIPRange);
                // Swaps the edited range in at the original's index, then reloads the page from
                // the server so the list matches what was stored.
                ipRangesModel.set(ipRangesModel.indexOf(selectedIPRange), updatedIPRange);
                loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
                setIPPagingDetails();
            } catch (RestException x) {
                WebUtil.showErrorBox(x, "Messages.exception-occured-updating-discovery-ip-range");
            }
        }
    }

    // Returns at once with no selection. Otherwise the selected domain first takes the page's
    // probe flags, so the object given to the dialog carries them.
    @Listen("onClick = #editDomainLink")
    public void onClickEditDomainLink() {
        if (domainNamesListbox.getSelectedCount() < 1) {
            return;
        }

        DomainSettings selectedItem = (DomainSettings) domainNamesListbox.getSelectedItem().getValue();
        setScanOptionsToDomainSettings(selectedItem);

        Map<String, Object> map = new HashMap<>();
        map.put("domainSettings", selectedItem);

        Window window = (Window) Executions.createComponents("dialogs/addDomainDialog.zul", null, map);
        window.doModal();

        // The domain dialog reports cancellation in domainSettingsCancelled. As with IP ranges,
        // only a Boolean false continues, and the row is deselected either way.
        Object actionCancelled = window.getAttribute("domainSettingsCancelled");

        ((ListModelList<DomainSettings>) domainSettingsModel).removeFromSelection(domainNamesListbox
                .getSelectedItem().getValue());
        checkDomainLinks();
        if ((actionCancelled != null) && actionCancelled instanceof Boolean && !(Boolean) actionCancelled) {

            if ((window.getAttribute("domainSettings") == null)
                    || !(window.getAttribute("domainSettings") instanceof DomainSettings)) {

                return;
            }

            DomainSettings updatedDomain = (DomainSettings) window.getAttribute("domainSettings");

            // The probe flags are applied again to the returned object, because the dialog may
            // hand back a different instance.
            setScanOptionsToDomainSettings(updatedDomain);

            try {
                DiscoveryConfigurationFacade.updateDomain(updatedDomain);
                // Replaces the original entry by index, then reloads the current page and its
                // paging details.
                domainSettingsModel.set(domainSettingsModel.indexOf(selectedItem), updatedDomain);
                loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
                setDomainPagingDetails();

            } catch (RestException x) {
                WebUtil.showErrorBox(x, "Messages.exception-occured-updating-discovery-domain");
            }
        }
    }

    // Copies the six probe checkboxes onto a domain. It is shared by the add and edit paths.
    private void setScanOptionsToDomainSettings(DomainSettings domainSettings) {
        domainSettings.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
        domainSettings.setScanRegistry(winRegistryCheckbox.isChecked());
        domainSettings.setScanScm(serviceCtrlManagerCheckbox.isChecked());
        domainSettings.setScanTcp(tcpProbeCheckbox.isChecked());
        domainSettings.setScanWmi(wmiCheckbox.isChecked());
        domainSettings.setDiscoveryBIServicesEnabled(discoverBIServicesCheckbox.isChecked());
    }

    // Needs at least one selected row and a confirmed dialog. The selected values are collected
    // before the server delete so that their ids and objects stay available after the reload
    // clears the model.
    @Listen("onClick = #removeLink")
    public void onClickRemoveLink() {
        if (ipAddressRangesListbox.getSelectedCount() < 1) {
            return;
        }
        if (!WebUtil.showConfirmationBox("Messages.sql-im.ip-ranges-delete-confirmation",
                "Messages.tag-remove-confirmation-title")) {
            return;
        }

        Set<Listitem> selectedItems = new HashSet<>(ipAddressRangesListbox.getSelectedItems());

        List<Integer> removedRangesId = new ArrayList<>();
        List<Object> selectedItemsValue = new ArrayList<>();
        for (Listitem selectedItem : selectedItems) {
            removedRangesId.add(((DiscoveryIPRange) selectedItem.getValue()).getId());
            selectedItemsValue.add(selectedItem.getValue());
        }

        try {
            DiscoveryConfigurationFacade.deleteIPRanges(removedRangesId);
            loadIPAddressRanges(ipPaging.getActivePage(), ipPageSizeSpinner.getValue());
            setIPPagingDetails();
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occured-deleting-discovery-ip-ranges");
        }
        // Drops any removed values still present in the model. When something was removed, the
        // link states are recomputed through the selection handler with a null event.
        if (ipRangesModel.removeAll(selectedItemsValue)) {
            onSelectIpAddressRangesListbox(null);
        }
        updateRunScanLinks();
    }

    // Same flow as onClickRemoveLink for domains: it needs a selection and a confirmation, then
    // deletes by id, reloads the page and updates the links.
    @Listen("onClick = #removeDomainLink")
    public void onClickRemoveDomainLink() {
        if (domainNamesListbox.getSelectedCount() < 1) {
            return;
        }
        if (!WebUtil.showConfirmationBox("Messages.sql-im.confirmation",
                "Messages.tag-remove-confirmation-title")) {
            return;
        }

        Set<Listitem> selectedItems = new HashSet<>(domainNamesListbox.getSelectedItems());

        List<Integer> removedDomainsId = new ArrayList<>();
        List<Object> selectedItemsValue = new ArrayList<>();
        for (Listitem item : selectedItems) {
            removedDomainsId.add(((DomainSettings) item.getValue()).getId());
            selectedItemsValue.add(item.getValue());
        }

        try {
            DiscoveryConfigurationFacade.deleteDomains(removedDomainsId);
            loadDomains(domainPaging.getActivePage(), domainPageSizeSpinner.getValue());
            setDomainPagingDetails();
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occured-deleting-discovery-domains");
        }
        if (domainSettingsModel.removeAll(selectedItemsValue)) {
            onSelectDomainNamesListbox(null);
        }
        updateRunScanLinks();
    }

    // Sends the ids of the selected IP ranges to start a scan job. A failure is logged and shown.
    // The finally block clears inOnClickEvent on every exit from the try, the early return
    // included.
    @Listen("onClick = #runIPScanNowLink")
    public void onClickRunIPScanNowLink() {
        if (inOnClickEvent) {
            return;
        }
        inOnClickEvent = true;
        Set<Listitem> selectedItems = new HashSet<>(ipAddressRangesListbox.getSelectedItems());
        List<Integer> ipRangeIds = new ArrayList<>();

        for (Listitem selectedItem : selectedItems) {
            ipRangeIds.add(((DiscoveryIPRange) selectedItem.getValue()).getId());
        }

        try {
            SQLelementsInstanceFacade.startIPScanJob(ipRangeIds);
            WebUtil.showSuccessBox("Messages.ip-scan-notification-message");
        } catch (InstanceException x) {
            logger.error(x, "Messages.exception-occurred-scanning-ip-ranges");
            WebUtil.showErrorBox(x, x.getMessage());
            return;
        } finally {
            inOnClickEvent = false;
        }
    }

    // Only selected domains that are not excluded are sent. If rows are selected but all of them
    // are excluded, an error is shown and the guard is cleared by hand, since that return comes
    // before the try. For example, with two selected domains, one excluded, only the other is
    // scanned.
    @Listen("onClick = #runDomainScanNowLink")
    public void onClickRunDomainScanNowLink() {
        if (inOnClickEvent) {
            return;
        }
        inOnClickEvent = true;
        Set<Listitem> selectedItems = new HashSet<>(domainNamesListbox.getSelectedItems());
        List<Integer> domainsIds = new ArrayList<>();

        for (Listitem item : selectedItems) {
            DomainSettings domainToScan = (DomainSettings) item.getValue();
            if (!domainToScan.isExcluded()) {
                domainsIds.add(Integer.valueOf(domainToScan.getId()));
            }
        }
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
            return;
        } finally {
            inOnClickEvent = false;
        }
    }

    // Removes the whole options Div from the page.
    @Listen("onClick = #closeButton")
    public void onClickCloseButton() {
        ((Div) getSelf()).detach();
    }

    // Loads the stored computer schedule into its controls when the combobox fires
    // onInitRenderLater. The refresh then shows or hides the hour and weekday boxes for the loaded
    // frequency.
    @Listen("onInitRenderLater = #computerScanFreqTypeCombobox")
    public void onInitRenderLaterCScanFreqTypeCombobox() {
        loadComputerScanJobSchedule();
        refreshComputerScanConfigOnUI();
    }

    // Shows or hides the schedule boxes to match the newly chosen frequency.
    @Listen("onSelect = #computerScanFreqTypeCombobox")
    public void onSelectCScanFreqTypeCombobox() {
        refreshComputerScanConfigOnUI();
    }

    // Same as the computer scan handler, for the browser scan schedule.
    @Listen("onInitRenderLater = #browserScanFreqTypeCombobox")
    public void onInitRenderLaterBScanFreqTypeCombobox() {
        loadBrowserScanJobSchedule();
        refreshBrowserScanConfigOnUI();
    }

    @Listen("onSelect = #browserScanFreqTypeCombobox")
    public void onSelectBrowserScanFreqTypeCombobox() {
        refreshBrowserScanConfigOnUI();
    }

    // Same as the computer scan handler, for the ODBC scan schedule.
    @Listen("onInitRenderLater = #odbcScanFreqTypeCombobox")
    public void onInitRenderLaterODBCcanFreqTypeCombobox() {
        loadODBCScanJobSchedule();
        refreshODBCScanConfigOnUI();
    }

    @Listen("onSelect = #odbcScanFreqTypeCombobox")
    public void onSelectODBCScanFreqTypeCombobox() {
        refreshODBCScanConfigOnUI();
    }

    // Does nothing until a frequency item with a value is selected. It then applies the visibility
    // rules using the stored network schedule.
    @SuppressWarnings("unchecked")
    public void refreshComputerScanConfigOnUI() {
        Comboitem listitem = computerScanFreqTypeCombobox.getSelectedItem();
        if (listitem == null || listitem.getValue() == null) {
            return;
        }

        FrequencyType type = (FrequencyType) listitem.getValue();

        refreshScanConfigOnUI(type, hoursOfDay1Box, daysOfWeek1Box, hoursOfDay1Combobox,
                currentConfig.getNetworkJobSchedule());
    }

    // Same as refreshComputerScanConfigOnUI, using the browser schedule and the "2" controls.
    @SuppressWarnings("unchecked")
    public void refreshBrowserScanConfigOnUI() {
        Comboitem listitem = browserScanFreqTypeCombobox.getSelectedItem();
        if (listitem == null || listitem.getValue() == null) {
            return;
        }

        FrequencyType type = (FrequencyType) listitem.getValue();

        refreshScanConfigOnUI(type, hoursOfDay2Box, daysOfWeek2Box, hoursOfDay2Combobox,
                currentConfig.getBrowserJobSchedule());
    }

    // Same as refreshComputerScanConfigOnUI, using the ODBC schedule and the "3" controls.
    @SuppressWarnings("unchecked")
    public void refreshODBCScanConfigOnUI() {
        Comboitem listitem = odbcScanFreqTypeCombobox.getSelectedItem();
        if (listitem == null || listitem.getValue() == null) {
            return;
        }

        FrequencyType type = (FrequencyType) listitem.getValue();

        refreshScanConfigOnUI(type, hoursOfDay3Box, daysOfWeek3Box, hoursOfDay3Combobox,
                currentConfig.getOdbcJobSchedule());
    }

    // OFF hides both boxes, DAILY shows only the hour box, and WEEKLY shows both. DAILY and WEEKLY
    // reset the hour combobox to the stored schedule's hour, so an unsaved hour choice is replaced
    // whenever the frequency changes.
    public void refreshScanConfigOnUI(FrequencyType type, Hbox hoursOfDayBox, Hbox daysOfWeekBox,
            Combobox hoursOfDayCombobox, DiscoveryJobSchedule schedule) {
        switch (type) {
            case OFF:
                hoursOfDayBox.setVisible(false);
                daysOfWeekBox.setVisible(false);
                break;
            case DAILY:
                hoursOfDayBox.setVisible(true);
                daysOfWeekBox.setVisible(false);
                hoursOfDayCombobox.setSelectedIndex(schedule.getHourOfDay());
                break;
            case WEEKLY:
                hoursOfDayBox.setVisible(true);
                daysOfWeekBox.setVisible(true);
                hoursOfDayCombobox.setSelectedIndex(schedule.getHourOfDay());
                break;
            default:
        }
    }

    // Remove and run are enabled for one or more selected rows; edit is enabled only for exactly
    // one. onClickRemoveLink also calls this with a null event.
    @Listen("onSelect = #ipAddressRangesListbox")
    public void onSelectIpAddressRangesListbox(Event evt) {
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
            disableIPRanageLinks();
        }
    }

    // Same enablement rules as the IP handler, applied to the domain links.
    @Listen("onSelect = #domainNamesListbox")
    public void onSelectDomainNamesListbox(Event evt) {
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
            disableDomainLinks();
        }
    }

    // Disables all three IP range actions. It is used when nothing is selected or when the page
    // changes.
    private void disableIPRanageLinks() {
        editLink.setDisabled(true);
        removeLink.setDisabled(true);
        runIPScanNowLink.setDisabled(true);
    }

    // Disables all three domain actions. It is used when nothing is selected or when the page
    // changes.
    private void disableDomainLinks() {
        editDomainLink.setDisabled(true);
        removeDomainLink.setDisabled(true);
        runDomainScanNowLink.setDisabled(true);
    }

    // Checks the controls in a fixed order and throws a WrongValueException at the first failure:
    // computer weekdays, empty ports, dash placement, allowed characters, port ranges, then
    // browser and ODBC weekdays. doUpdateConfiguration catches only RestException, so this
    // exception leaves it and currentConfig stays untouched.
    protected void validate() {
        // A visible weekday box means WEEKLY is chosen, and WEEKLY needs at least one ticked day.
        if (daysOfWeek1Box.isVisible()) {
            if (WebUtil.getCheckedCheckboxesValues(daysOfWeek1Row).isEmpty()) {
                computerScanTab.setSelected(true);
                throw new WrongValueException(daysOfWeek1Include,
                        ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
            }
        }
        if (portsTextbox.getText().trim().isEmpty()) {
            computerScanTab.setSelected(true);
            throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                    "Messages.ports-list-cannot-be-empty"));
        }

        String tport = portsTextbox.getText();

        // Dash rules apply only when a dash is present. "2000-2010,1433" passes, while "-1433",
        // "1433-", "1,-2", "1-,2", "1--2", "1,,2", or any quote or dot is rejected.
        if (tport.contains("-")) {

            String lastCharacter = tport.substring(tport.length() - 1);
            String FirstCharacter = tport.substring(0, 1);

            if (lastCharacter.contains("-") || FirstCharacter.contains("-") || tport.contains(",-")
                    || tport.contains("-,") || tport.contains("--") || tport.contains(",,") || tport.contains("\"")
                    || tport.contains(".")) {

                computerScanTab.setSelected(true);
                throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                        "Messages.specify-comma-separated-list-of-valid-ports"));
            }
        }

        // Allows only digits, dots, commas and hyphens anywhere in the text, so "1433;1434" or
        // "1433 " with a trailing space fails.
        if (!Pattern.matches("^[0-9.[\\,-]]*$", portsTextbox.getText())) {

            computerScanTab.setSelected(true);
            throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                    "Messages.specify-comma-separated-list-of-valid-ports"));
        }

        // Each comma entry is checked numerically. A range is split on dashes and every part must
        // be from 1 to 65535, so "0-10" and "70000" fail the range check, while a non-number fails
        // parsing with the format message.
        for (String port : getTcpStrPortsList(portsTextbox.getText())) {
            if (port.contains("-")) {
                try {
                    for (String sport : Arrays.asList(port.split("-"))) {
                        if (!(Integer.parseInt(sport) >= 1) || !(Integer.parseInt(sport) <= 65535)) {
                            computerScanTab.setSelected(true);
                            throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                                    "Messages.port-number-must-be-between-1-and-65535"));
                        }
                    }
                } catch (NumberFormatException nfe) {
                    throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                            "Messages.specify-comma-separated-list-of-valid-ports"));
                }
            } else {

                try {
                    if (!(Integer.parseInt(port) >= 1) || !(Integer.parseInt(port) <= 65535)) {

                        computerScanTab.setSelected(true);
                        throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                                "Messages.port-number-must-be-between-1-and-65535"));
                    }
                } catch (NumberFormatException nfe) {
                    throw new WrongValueException(portsTextbox, ELFunctions.getMessage(
                            "Messages.specify-comma-separated-list-of-valid-ports"));
                }

            }
        }
        if (daysOfWeek2Box.isVisible()) {
            if (WebUtil.getCheckedCheckboxesValues(daysOfWeek2Row).isEmpty()) {
                browserODBCScanTab.setSelected(true);
                throw new WrongValueException(daysOfWeek2Include,
                        ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
            }
        }

        if (daysOfWeek3Box.isVisible()) {
            if (WebUtil.getCheckedCheckboxesValues(daysOfWeek3Row).isEmpty()) {
                browserODBCScanTab.setSelected(true);
                throw new WrongValueException(daysOfWeek3Include,
                        ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
            }
        }
    }

    // Sets each model's multiple-selection mode from whether it has rows, then rebinds the two "no
    // rows maintained" flags and reloads only the two run-scan links bound to them.
    private void updateRunScanLinks() {
        setupCheckBoxes();
        binder.bindBean("noIPRangesMaintained", ipRangesModel.isEmpty());
        binder.loadComponent(runIPScanNowLink);
        binder.bindBean("noDomainsMaintained", domainSettingsModel.isEmpty());
        binder.loadComponent(runDomainScanNowLink);

    }

    // Switches multiple selection on for a non-empty model and off for an empty one, independently
    // for IP ranges and domains.
    private void setupCheckBoxes() {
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

    // Derives the IP action states from the model's selection, not the listbox's. Remove and run
    // need one or more selected rows; edit needs exactly one.
    private void checkIpLinks() {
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

    // Same rules as checkIpLinks, for the domain model and its links.
    private void checkDomainLinks() {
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

    // Acts only when BI services discovery is off and the request parameter parses as true.
    // echoEvent makes the save run in a later request, after the page and its controls have been
    // set up, because doUpdateConfiguration reads every control back.
    private void autoUpdateConfigIfParamExists(DiscoveryConfiguration configuration) {
        String value = Executions.getCurrent().getParameter(DISCOVERY_OPTION_PARAM_NAME);
        Boolean discoveryOption = null;
        if (value != null && !value.isEmpty()) {
            discoveryOption = Boolean.parseBoolean(value);
        }
        if (!configuration.isDiscoveryBIServicesEnabled() && (discoveryOption != null) && discoveryOption) {
            configuration.setDiscoveryBIServicesEnabled(true);
            Events.echoEvent("onDelayedUpdateConfig", getSelf(), null);
        }
    }

    // The div selector matches the composer's root, which is the component the echoed event was
    // sent to.
    @Listen("onDelayedUpdateConfig = div")
    public void onDelayedUpdateConfig(Event event) {
        // Saves through the same path as the save button but shows a message saying the BI
        // services option was switched on.
        doUpdateConfiguration("Labels.sql-im.include-bi-services-discovery-checked-and-updated");
    }

    // Loads only the two general checkboxes that sit outside the scan tabs.
    protected void loadGeneralConfigurationToUI() {
        discoveredByTwoMethodsCheckbox.setChecked(currentConfig.isDiscoveredByTwoMethods());
        versionValidatedCheckbox.setChecked(currentConfig.isVersionValidated());
    }

    // Writes the general flags first, then the computer tab, then the browser and ODBC schedules,
    // all into currentConfig.
    protected void updateConfiguration() {
        currentConfig.setDiscoveredByTwoMethods(discoveredByTwoMethodsCheckbox.isChecked());
        currentConfig.setVersionValidated(versionValidatedCheckbox.isChecked());
        updateComputerScanConfiguration();
        updateBrowserODBCConfiguration();
    }

    @Listen("onClick = #cancelButton")
    public void onClickCancelButton() {
        // Marks the working copy outdated before leaving for administration. This also runs when
        // the initial fetch failed.
        currentConfig.setOutdated(true);
        Executions.sendRedirect(WebUtil.buildPathRelativeToCurrentProduct("administration"));
    }

    @Listen("onClick = #saveButton")
    public void onClickSaveButton() {
        doUpdateConfiguration("Messages.sql-im.discovery-options-configuration-updated");
    }

    // Runs validate before any field is copied, so invalid input leaves currentConfig unchanged. A
    // REST failure shows an error, but currentConfig keeps the values already copied from the UI.
    private void doUpdateConfiguration(String msgKey) {
        try {
            validate();
            updateConfiguration();
            DiscoveryConfigurationFacade.updateDiscoveryConfiguration(currentConfig);
            WebUtil.showSuccessBox(logger, msgKey);
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occurred-setting-discovery-configuration");
        }
    }

    @Listen("onClick = #manageDiscoveryCredentialsLink")
    public void onClickManageDiscoveryCredentialsLink() {
        // Looks up the dialog by id on the desktop and returns if one is already open, so repeated
        // clicks cannot stack credential dialogs.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "manageDiscoveryCredentialsDialog") != null) {
            return;
        }

        Window window = (Window) Executions.createComponents("dialogs/manageDiscoveryCredentialsDialog.zul", null, null);
        window.doModal();
    }

    @Listen("onClick = #sqlInstaceLoginCheckbox")
    public void onClickInstanceLoginCheckbox() {
        // Unticking also clears versionValidatedCheckbox, so a hidden version validation option is
        // saved as false.
        if (sqlInstaceLoginCheckbox.isChecked()) {
            sqlVersionValidationHbox.setVisible(true);
        } else {
            sqlVersionValidationHbox.setVisible(false);
            versionValidatedCheckbox.setChecked(false);
        }
    }

    // Add and Edit are passed to the IP range dialog under the currentOperation key.
    public enum Operation {
        Add,
        Edit,
        Unknown;
    }
}
