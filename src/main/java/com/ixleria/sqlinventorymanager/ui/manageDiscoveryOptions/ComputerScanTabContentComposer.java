/*
 * Drives the computer-scan tab of the discovery options, where the user keeps IP ranges and
 * domains, probe options, TCP ports and a scan schedule. doAfterCompose fetches the cached
 * discovery configuration, fills the IP-range and domain list models and the probe controls, and
 * then binds the models with an AnnotateDataBinder. The add, edit, remove and run-now buttons open
 * modal ZUL dialogs or call the configuration and instance facades, then refresh the list models
 * and the enabled state of the buttons. Most control changes run validate and then
 * updateConfiguration, which rewrites the shared currentConfig from the widgets; the save button
 * also sends currentConfig to the facade.
 */
package com.ixleria.sqlinventorymanager.ui.manageDiscoveryOptions;

import com.ixleria.ccl.IxleriaDropdownList;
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
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Include;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ListModelMap;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Row;
import org.zkoss.zul.Textbox;
import org.zkoss.zul.Window;

/**
 * @Description : Controller class for computerScanTabContent zul page
 */
public class ComputerScanTabContentComposer extends SelectorComposer<Div> {

    // ZUL file of composer
    public static final String ZUL_URL = "discoveryCenter/computerScanTabContent.zul";

    private static final long serialVersionUID = 1L;

    protected final static Logger logger = LoggerFactory.getLogger(DiscoveryCenterOptionsComposer.class);

    /**
     * Set to true while a run-now request is being sent, so a second run-now click that arrives
     * meanwhile returns without starting another job; each run-now handler resets it on every exit
     * path.
     */
    private Boolean inOnClickEvent = false;
    //region wire components
    @Wire
    protected IxleriaDropdownList computerScanFreqTypeCombobox;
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
    protected Checkbox discoverBIServicesCheckbox;
    //endregion

    //region data bind models
    private static int DEFAULT_PAGE_SIZE = 0;
    /**
     * Both paging values go to getDomainSettings as decimal strings, so the request is made with
     * page number "0" and page size "0".
     */
    private static int DEFAULT_PAGE_NUMBER = 0;
    public ListModelList<DiscoveryConfiguration.FrequencyType> browserScanFreqTypesModel = new BindingListModelList<>(DiscoveryConfiguration.FrequencyType
            .getFrequencyTypes(), false);
    /**
     * loadJobSchedule picks combobox entries by FrequencyType ordinal, and
     * onSelectComputerScanFreqType reads each entry's value as a FrequencyType, so the combobox
     * entries have to appear in enum order.
     */
    public ListModelList<DiscoveryConfiguration.FrequencyType> computerScanFreqTypesModel = new BindingListModelList<>(DiscoveryConfiguration.FrequencyType.getFrequencyTypes(), false);
    /**
     * Stays null until loadIPAddressRanges runs in doAfterCompose, which must happen before it is
     * bound and before setupCheckBoxes or any handler reads it.
     */
    public ListModelList<DiscoveryIPRange> ipRangesModel = null;
    /**
     * Starts empty; loadDomains appends the domains fetched from the facade.
     */
    public ListModelList<DiscoveryConfiguration.DomainSettings> domainSettingsModel = new BindingListModelList<>(new ArrayList<>(), false);
    public ListModelList<DiscoveryConfiguration.ScanType> scanTypes = new BindingListModelList<>(Arrays.asList(DiscoveryConfiguration.ScanType.values()), false);
    /**
     * The hour combobox index is used as the hour itself in both directions
     * (setSelectedIndex(getHourOfDay()) and HOUR_OF_DAY = selected index), so entries must run
     * from hour 0 at index 0; for example, index 14 means 14:00.
     */
    public ListModelMap<Integer, String> hoursOfDayModelMap1 = new ListModelMap<>(FrequencyUtil.getHoursOfDayMap(), false);
    public ListModelMap<Integer, String> hoursOfDayModelMap2 = new ListModelMap<>(FrequencyUtil.getHoursOfDayMap(), false);
    //endregion

    //region actions variables
    public static final String PORTS_SPLIT_ARG = ",";

    /**
     * Shared state for the whole tab: replaced by the cached configuration on compose, changed in
     * place by updateConfiguration and onChangeBIServicesDiscovery, and sent to the facade by the
     * save button.
     */
    private DiscoveryConfiguration currentConfig = new DiscoveryConfiguration();
    public enum Operation {
        Add, Edit, Unknown
    }
    //endregion

    protected AnnotateDataBinder binder = null;

    /**
     * Loads the discovery configuration, binds the models and registers the "onEvent" listener.
     *
     * @param comp the composed root component
     */
    @Override
    public void doAfterCompose(Div comp) throws Exception {
        // The superclass call wires the @Wire fields, which loadValuesOnDialog uses just below, so
        // it has to come first.
        super.doAfterCompose(comp);
        try {
            // If the configuration cannot be fetched, the error is shown, the tab is detached and
            // the method returns before any binding, so binder stays null.
            currentConfig = DiscoveryConfigurationFacade.getCachedDiscoveryConfiguration();
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occurred-getting-discovery-configuration");
            ((Div) getSelf()).detach();
            return;
        }
        // The models must be filled before the binder is created, because bindBean registers the
        // current object references and loadAll pushes their contents to the page.
        loadIPAddressRanges();
        loadDomains();
        loadValuesOnDialog();
        binder = new AnnotateDataBinder(comp);
        binder.bindBean("browserScanFreqTypesModel", browserScanFreqTypesModel);
        binder.bindBean("computerScanFreqTypesModel", computerScanFreqTypesModel);
        binder.bindBean("domainSettingsModel", domainSettingsModel);
        binder.bindBean("scanTypes", scanTypes);
        binder.bindBean("ipRangesModel", ipRangesModel);
        binder.bindBean("hoursOfDayModelMap1", hoursOfDayModelMap1);
        binder.bindBean("hoursOfDayModelMap2", hoursOfDayModelMap2);
        binder.loadAll();
        // Needs the binder created above, since updateRunScanLinks binds flags into it and reloads
        // the run-scan buttons.
        updateRunScanLinks();
        // A custom "onEvent" event posted to the root runs the same validate-then-update sequence;
        // a WrongValueException from validate stops it before currentConfig is touched.
        comp.addEventListener("onEvent", new EventListener<Event>() {
            @Override
            public void onEvent(Event event) throws Exception {
                validate();
                updateConfiguration();
            }
        });
    }

    /**
     * Builds the list model from the configuration's IP ranges; it replaces the field, so it must
     * run before the model is bound.
     */
    protected void loadIPAddressRanges() {

        ipRangesModel = new BindingListModelList<DiscoveryIPRange>(currentConfig.getIpRanges(), false);
    }

    protected void loadDomains() {
        try {
            // Appends the fetched domains to the model created at field initialisation; if the
            // call fails, the error is shown and the tab is detached.
            this.domainSettingsModel.addAll(DiscoveryConfigurationFacade.getDomainSettings(Integer.valueOf(DEFAULT_PAGE_NUMBER).toString(), Integer.valueOf(DEFAULT_PAGE_SIZE).toString()));
        }
        catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occured-getting-discovery-domains");
            ((Div) getSelf()).detach();
        }
    }

    protected void loadValuesOnDialog() {
        // Copies the probe flags, ports and BI-services flag from currentConfig into the controls;
        // the checkbox named for SQL Server resolution mirrors the UDP probe flag.
        sqlServerResolutionCheckbox.setChecked(currentConfig.isUdpProbeEnabled());
        tcpProbeCheckbox.setChecked(currentConfig.isTcpProbeEnabled());
        serviceCtrlManagerCheckbox.setChecked(currentConfig.isScmProbeEnabled());
        winRegistryCheckbox.setChecked(currentConfig.isRegistryProbeEnabled());
        wmiCheckbox.setChecked(currentConfig.isWmiProbeEnabled());
        portsTextbox.setValue(getCommaSeparatedPortsString(currentConfig.getPorts()));
        discoverBIServicesCheckbox.setChecked(currentConfig.isDiscoveryBIServicesEnabled());
    }

    /**
     * Counts size down before each comparison so no separator follows the last port; for [80,
     * 1433], 80 leaves size at 1 and a comma is added, while 1433 brings it to 0 and no comma is
     * added, giving "80,1433". An empty list gives "".
     */
    protected String getCommaSeparatedPortsString(List<Integer> portsList) {
        StringBuilder commaSeparatedPorts = new StringBuilder();
        int size = portsList.size();
        for (Integer port : portsList) {
            commaSeparatedPorts.append(port);
            if (--size != 0) {
                commaSeparatedPorts.append(PORTS_SPLIT_ARG);
            }

        }
        return commaSeparatedPorts.toString();
    }

    /**
     * Any token that Integer.valueOf rejects becomes a WrongValueException on the ports textbox.
     * For example, "80, 1433" fails on " 1433" because of the space, and an empty string fails
     * because split returns [""]. A trailing comma, as in "80,", passes because split drops
     * trailing empty tokens.
     */
    protected List<Integer> getTcpPortsList(String commaSeparatedPortsString) {
    	List<Integer> tcpPortsList = new ArrayList<>();
    	try {
            for (String port : Arrays.asList(commaSeparatedPortsString.split(PORTS_SPLIT_ARG))) {
                tcpPortsList.add(Integer.valueOf(port));
            }
        	return tcpPortsList;
    	} catch(NumberFormatException nfe) {
			throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.specify-comma-separated-list-of-valid-ports"));
    	}
    }

    /**
     * Loads the computer scan schedule into the frequency, hour and day controls.
     */
    protected void loadComputerScanJobSchedule() {
        loadJobSchedule(currentConfig.getNetworkJobSchedule());
    }

    /**
     * Maps a stored schedule onto the widgets: a days value of None selects OFF and leaves the
     * hour alone, All selects DAILY with the stored hour, and any other mask selects WEEKLY, sets
     * the hour and ticks the matching weekday checkboxes.
     */
    private void loadJobSchedule(DiscoveryJobSchedule jobSchedule) {
        Combobox freqTypeCombobox = computerScanFreqTypeCombobox;
        Combobox hoursOfDayCombobox = hoursOfDay2Combobox;
        Row row = daysOfWeek2Row;

        if (jobSchedule.getDays() != DiscoveryJobSchedule.DaysOfWeek.None.value()) {
            hoursOfDayCombobox.setSelectedIndex(jobSchedule.getHourOfDay());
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
     * Returns the value of every DaysOfWeek constant whose bits are all present in the mask, so a
     * composite constant whose bits are all covered is returned too.
     */
    private List<Integer> getDays(int daysBitWise) {
        List<Integer> returnList = new ArrayList<>();

        for (DiscoveryJobSchedule.DaysOfWeek dayOfWeek : DiscoveryJobSchedule.DaysOfWeek.values()) {
            if ((daysBitWise & dayOfWeek.value()) == dayOfWeek.value()) {
                returnList.add(dayOfWeek.value());
            }
        }

        return returnList;
    }


    protected DiscoveryJobSchedule updatedComputerScanJobSchedule() {
        return updatedJobSchedule(currentConfig.getNetworkJobSchedule());
    }

    /**
     * Builds a new schedule rather than changing the stored one. It keeps the stored runAt date
     * and minutes and replaces only the hour with the selected combobox index. The days become
     * None for OFF, All for DAILY, and otherwise the bitwise OR of the checked weekday values; for
     * example, checkboxes valued 2 and 8 give 2 | 8 = 10.
     */
    private DiscoveryJobSchedule updatedJobSchedule(DiscoveryJobSchedule schedule) {
        Combobox freqTypeCombobox = computerScanFreqTypeCombobox;
        Combobox hoursOfDayCombobox = hoursOfDay2Combobox;
        Row row = daysOfWeek2Row;

        DiscoveryJobSchedule jobSchedule = new DiscoveryJobSchedule();
        Calendar runAt = Calendar.getInstance(SessionUtil.getSelectedLocale());
        runAt.setTime(schedule.getRunAt());
        // With no hour selected, getSelectedIndex gives -1, and a lenient Calendar turns
        // HOUR_OF_DAY -1 into 23:00 of the previous day.
        runAt.set(Calendar.HOUR_OF_DAY, hoursOfDayCombobox.getSelectedIndex());
        jobSchedule.setRunAt(runAt.getTime());

        if (freqTypeCombobox.getSelectedItem().getValue() != DiscoveryConfiguration.FrequencyType.OFF) {

            if (freqTypeCombobox.getSelectedItem().getValue() == DiscoveryConfiguration.FrequencyType.DAILY) {
                jobSchedule.setDays(DiscoveryJobSchedule.DaysOfWeek.All.value());
            } else {
                int daysOfWeek = 0;
                for (Integer tmpDay : WebUtil.getCheckedCheckboxesValues(row)) {
                    daysOfWeek = daysOfWeek | tmpDay;
                }
                jobSchedule.setDays(daysOfWeek);
            }
        } else {
            jobSchedule.setDays(DiscoveryJobSchedule.DaysOfWeek.None.value());
        }

        return jobSchedule;
    }

    /**
     * Update the <tt>currentConfig</tt> with the new data in dialog.
     */
    protected void updateConfiguration() {
        // Writes the schedule and probe flags before parsing the ports, so a WrongValueException
        // from getTcpPortsList leaves currentConfig with the new schedule and flags but the old
        // ports. The BI-services flag is not set here; onChangeBIServicesDiscovery handles it.
        DiscoveryJobSchedule updatedSchedule = updatedComputerScanJobSchedule();
        currentConfig.setNetworkJobSchedule(updatedSchedule);
        currentConfig.setUdpProbeEnabled(sqlServerResolutionCheckbox.isChecked());
        currentConfig.setTcpProbeEnabled(tcpProbeCheckbox.isChecked());
        currentConfig.setScmProbeEnabled(serviceCtrlManagerCheckbox.isChecked());
        currentConfig.setRegistryProbeEnabled(winRegistryCheckbox.isChecked());
        currentConfig.setWmiProbeEnabled(wmiCheckbox.isChecked());
        currentConfig.setPorts(getTcpPortsList(portsTextbox.getText()));
    }

    //region event listeners
    @Listen("onClick = #addLink")
    public void onClickAddLink() {
        // The dialog gets Operation.Add and, after doModal returns, hands back its result in the
        // "ipRange" attribute; a missing or wrongly typed result counts as a cancel and returns
        // before the links are refreshed.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("currentOperation", Operation.Add);

        Window window = (Window) Executions.createComponents("dialogs/addIPRangesDialog.zul", null, map);
        window.doModal();

        if (window.getAttribute("ipRange") == null || !(window.getAttribute("ipRange") instanceof DiscoveryIPRange)) {
            return;
        }

        // Ranges that are equal to one already in the model are not added again. The new range
        // takes its scan flags from the current checkboxes, but its BI flag from currentConfig.
        if (!ipRangesModel.contains(window.getAttribute("ipRange"))) {
            DiscoveryIPRange addedRange = (DiscoveryIPRange) window.getAttribute("ipRange");
            addedRange.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
            addedRange.setScanRegistry(winRegistryCheckbox.isChecked());
            addedRange.setScanScm(serviceCtrlManagerCheckbox.isChecked());
            addedRange.setScanTcp(tcpProbeCheckbox.isChecked());
            addedRange.setScanWmi(wmiCheckbox.isChecked());
            addedRange.setDiscoveryBIServicesEnabled(currentConfig.isDiscoveryBIServicesEnabled());

            try {
                // The range returned by the facade replaces the local one in the model, and it is
                // added only if the call succeeds.
                addedRange = DiscoveryConfigurationFacade.addIPRange(addedRange);
                ipRangesModel.add(addedRange);
                checkIpLinks();
            } catch (RestException x) {
                WebUtil.showErrorBox(x, "Messages.exception-occured-adding-discovery-ip-range");
            }

        }

        updateRunScanLinks();
    }

    @Listen("onClick = #addDomainLink")
    public void onClickaddDomainLink() {
        // Same flow as adding an IP range, with a "domainSettings" result attribute and no
        // arguments passed to the dialog.
        Window window = (Window) Executions.createComponents("dialogs/addDomainDialog.zul", null, null);
        window.doModal();

        if (window.getAttribute("domainSettings") == null || !(window.getAttribute("domainSettings") instanceof DiscoveryConfiguration.DomainSettings)) {
            return;
        }

        if (!domainSettingsModel.contains(window.getAttribute("domainSettings"))) {
            DiscoveryConfiguration.DomainSettings addedDomain = (DiscoveryConfiguration.DomainSettings) window.getAttribute("domainSettings");

            try {
                setScanOptionsToDomainSettings(addedDomain);
                addedDomain = DiscoveryConfigurationFacade.addDomain(addedDomain);
                domainSettingsModel.add(addedDomain);
                checkDomainLinks();
            }
            catch (RestException x) {
                WebUtil.showErrorBox(x, "Messages.exception-occured-adding-discovery-domain");
            }
        }

        updateRunScanLinks();
    }

    @Listen("onClick = #editLink")
    public void onClickEditLink() {
        // The selected range is passed to the dialog as "ipRange" together with Operation.Edit, so
        // the dialog opens in edit mode on that range.
        DiscoveryIPRange selectedIPRange = (DiscoveryIPRange) ipAddressRangesListbox.getSelectedItem().getValue();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("currentOperation", Operation.Edit);
        map.put("ipRange", selectedIPRange);

        Window window = (Window) Executions.createComponents("dialogs/addIPRangesDialog.zul", null, map);
        window.doModal();
        // Only a Boolean false in "operationCancelled" counts as confirmed; a null, non-Boolean or
        // true value leaves the range unchanged.
        Object operationCancelled = window.getAttribute("operationCancelled");

        // unselect the edited range
        ipRangesModel.removeFromSelection(ipAddressRangesListbox.getSelectedItem().getValue());
        // Recomputes the button states after the edited range has been removed from the selection.
        checkIpLinks();

        if (operationCancelled != null && operationCancelled instanceof Boolean && !(Boolean) operationCancelled) {

            if (window.getAttribute("ipRange") == null || !(window.getAttribute("ipRange") instanceof DiscoveryIPRange)) {
                return;
            }
            DiscoveryIPRange updatedIPRange = (DiscoveryIPRange) window.getAttribute("ipRange");

            updatedIPRange.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
            updatedIPRange.setScanRegistry(winRegistryCheckbox.isChecked());
            updatedIPRange.setScanScm(serviceCtrlManagerCheckbox.isChecked());
            updatedIPRange.setScanTcp(tcpProbeCheckbox.isChecked());
            updatedIPRange.setScanWmi(wmiCheckbox.isChecked());

            try {
                DiscoveryConfigurationFacade.updateIPRange(updatedIPRange);
                // The updated range replaces the original at the position indexOf finds for the
                // originally selected object.
                ipRangesModel.set(ipRangesModel.indexOf(selectedIPRange), updatedIPRange);
            } catch (RestException x) {
                WebUtil.showErrorBox(x, "Messages.exception-occured-updating-discovery-ip-range");
            }
        }
    }

    @Listen("onClick = #editDomainLink")
    public void onClickEditDomainLink() {
        if (domainNamesListbox.getSelectedCount() < 1) {
            return;
        }

        // Applies the current scan options to the selected domain before opening the dialog, which
        // changes the object held in the model even if the edit is then cancelled.
        DiscoveryConfiguration.DomainSettings selectedItem = (DiscoveryConfiguration.DomainSettings) domainNamesListbox.getSelectedItem().getValue();
        setScanOptionsToDomainSettings(selectedItem);

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("domainSettings", selectedItem);

        Window window = (Window) Executions.createComponents("dialogs/addDomainDialog.zul", null, map);
        window.doModal();
        // The domain dialog reports cancellation through "domainSettingsCancelled"; as with IP
        // ranges, only a Boolean false is treated as confirmed.
        Object actionCancelled = window.getAttribute("domainSettingsCancelled");

        // unselect the edited domain
        domainSettingsModel.removeFromSelection(domainNamesListbox.getSelectedItem().getValue());
        checkDomainLinks();

        if (actionCancelled != null && actionCancelled instanceof Boolean && !(Boolean) actionCancelled) {
            if (window.getAttribute("domainSettings") == null || !(window.getAttribute("domainSettings") instanceof DiscoveryConfiguration.DomainSettings)) {
                return;
            }
            DiscoveryConfiguration.DomainSettings updatedDomain = (DiscoveryConfiguration.DomainSettings) window.getAttribute("domainSettings");

            setScanOptionsToDomainSettings(updatedDomain);

            try {
                DiscoveryConfigurationFacade.updateDomain(updatedDomain);
                domainSettingsModel.set(domainSettingsModel.indexOf(selectedItem), updatedDomain);
            }
            catch (RestException x) {
                WebUtil.showErrorBox(x, "Messages.exception-occured-updating-discovery-ip-range");
            }
        }
    }

    /**
     * Copies all six scan options from the checkboxes; unlike adding an IP range, the BI flag
     * comes from its checkbox rather than from currentConfig.
     */
    private void setScanOptionsToDomainSettings(DiscoveryConfiguration.DomainSettings domainSettings) {
        domainSettings.setScanBrowser(sqlServerResolutionCheckbox.isChecked());
        domainSettings.setScanRegistry(winRegistryCheckbox.isChecked());
        domainSettings.setScanScm(serviceCtrlManagerCheckbox.isChecked());
        domainSettings.setScanTcp(tcpProbeCheckbox.isChecked());
        domainSettings.setScanWmi(wmiCheckbox.isChecked());
        domainSettings.setDiscoveryBIServicesEnabled(discoverBIServicesCheckbox.isChecked());
    }

    @Listen("onClick = #removeLink")
    public void onClickRemoveLink() {

        if (ipAddressRangesListbox.getSelectedCount() < 1) {
            return;
        }

        if (WebUtil.showConfirmationBox(
                "Messages.sql-im.ip-ranges-delete-confirmation", "Messages.tag-remove-confirmation-title") == false) {
            return;
        }

        // The ids for the facade and the values for the model are both collected from one copy of
        // the selection, so the same items are deleted on the server and removed from the list.
        Set<Listitem> selectedItems = new HashSet<Listitem>(ipAddressRangesListbox.getSelectedItems());

        List<Integer> removedRangesId = new ArrayList<>();
        List<Object> selectedItemsValue = new ArrayList<>();

        for (Listitem selectedItem : selectedItems) {
            removedRangesId.add(((DiscoveryIPRange) selectedItem.getValue()).getId());
            selectedItemsValue.add(selectedItem.getValue());
        }

        try {
            DiscoveryConfigurationFacade.deleteIPRanges(removedRangesId);
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occured-deleting-discovery-ip-ranges");
        }
        if (ipRangesModel.removeAll(selectedItemsValue)) {
            // Called with a null event to recompute the button states, because the removed items
            // were the selected ones.
            onSelectIpAddressRangesListbox(null);
        }
        updateRunScanLinks();
    }

    @Listen("onClick = #removeDomainLink")
    public void onClickRemoveDomainLink() {

        if (domainNamesListbox.getSelectedCount() < 1) {
            return;
        }

        if (WebUtil.showConfirmationBox(
                "Messages.sql-im.confirmation", "Messages.tag-remove-confirmation-title") == false) {
            return;
        }

        Set<Listitem> selectedItems = new HashSet<Listitem>(domainNamesListbox.getSelectedItems());

        List<Integer> removedDomainsId = new ArrayList<>();
        List<Object> selectedItemsValue = new ArrayList<>();

        for (Listitem item : selectedItems) {
            removedDomainsId.add(((DiscoveryConfiguration.DomainSettings) item.getValue()).getId());
            selectedItemsValue.add(item.getValue());
        }
        try {
            DiscoveryConfigurationFacade.deleteDomains(removedDomainsId);
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occured-deleting-discovery-domains");
        }

        if (domainSettingsModel.removeAll(selectedItemsValue)) {
            onSelectDomainNamesListbox(null);
        }
        updateRunScanLinks();
    }

    @Listen("onClick = #runIPScanNowLink")
    public void onClickRunIPScanNowLink() {
        if (inOnClickEvent) {
            return;
        }

        inOnClickEvent = true;
        // All selected ranges are sent in one request; with nothing selected, an empty id list is
        // sent.
        Set<Listitem> selectedItems = new HashSet<Listitem>(ipAddressRangesListbox.getSelectedItems());

        List<Integer> ipRangeIds = new ArrayList<Integer>();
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
            // Runs on both the success and the failure path, including the return inside the
            // catch, so later clicks are accepted again.
            inOnClickEvent = false;
        }
    }

    @Listen("onClick = #runDomainScanNowLink")
    public void onClickRunDomainScanNowLink() {
        if (inOnClickEvent) {
            return;
        }
        inOnClickEvent = true;
        Set<Listitem> selectedItems = new HashSet<Listitem>(domainNamesListbox.getSelectedItems());

        List<Integer> domainsIds = new ArrayList<Integer>();
        for (Listitem item : selectedItems) {
            DiscoveryConfiguration.DomainSettings domainToScan = (DiscoveryConfiguration.DomainSettings) item.getValue();
            // Excluded domains are skipped. If every selected domain is excluded (for example, two
            // selected and both excluded, giving zero ids with a count of 2), an error is shown
            // instead. The flag is reset by hand there because that exit is outside the try.
            if (!domainToScan.isExcluded()) {
                domainsIds.add(domainToScan.getId());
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
        }
        catch (InstanceException x) {
            logger.error(x, "Messages.exception-occurred-scanning-domains");
            WebUtil.showErrorBox(x, x.getMessage());
            return;
        } finally {
            inOnClickEvent = false;
        }
    }

    @Listen("onClick = #closeButton")
    public void onClickCloseButton() {
        ((Div) getSelf()).detach();
    }

    @Listen("onClick = #saveButton")
    public void onClickSaveButton() {
        // Runs outside the try, so a WrongValueException reaches ZK and neither
        // updateConfiguration nor the facade call runs.
        validate();
        try {
            updateConfiguration();
            DiscoveryConfigurationFacade.updateDiscoveryConfiguration(currentConfig);
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occurred-setting-discovery-configuration");
        }
    }


    /**
     * Runs once the combobox entries exist; the schedule is loaded first so that the visibility
     * switch below sees the stored frequency.
     */
    @Listen("onInitRenderLater = #computerScanFreqTypeCombobox")
    public void onInitRenderLaterCScanFreqTypeCombobox() {
        loadComputerScanJobSchedule();
        onSelectComputerScanFreqType();
    }

    @Listen("onSelect = #computerScanFreqTypeCombobox")
    public void onSelectComputerScanFreqType() {
        Combobox combobox = computerScanFreqTypeCombobox;
        Comboitem listitem = combobox.getSelectedItem();
        if (listitem == null || listitem.getValue() == null) {
            return;
        }

        DiscoveryConfiguration.FrequencyType type = listitem.getValue();

        switch (type) {
            case OFF:
                hoursOfDay2Box.setVisible(false);
                daysOfWeek2Box.setVisible(false);
                break;

            case DAILY:
                hoursOfDay2Box.setVisible(true);
                daysOfWeek2Box.setVisible(false);
                hoursOfDay2Combobox.setSelectedIndex(currentConfig.getNetworkJobSchedule().getHourOfDay());
                break;

            case WEEKLY:
                hoursOfDay2Box.setVisible(true);
                daysOfWeek2Box.setVisible(true);
                hoursOfDay2Combobox.setSelectedIndex(currentConfig.getNetworkJobSchedule().getHourOfDay());
                break;
            default:
                break;
        }
    }

    @Listen("onSelect = #ipAddressRangesListbox")
    public void onSelectIpAddressRangesListbox(Event evt) {

        // Remove and run-now need at least one selected range; edit needs exactly one.
        int selectedCount = ipAddressRangesListbox.getSelectedCount();

        if (selectedCount > 0) {

            if (selectedCount == 1) {
                editLink.setDisabled(false);
            }
            else {
                editLink.setDisabled(true);
            }

            removeLink.setDisabled(false);
            runIPScanNowLink.setDisabled(false);
        }
        else {
            editLink.setDisabled(true);
            removeLink.setDisabled(true);
            runIPScanNowLink.setDisabled(true);
        }
    }

    @Listen("onSelect = #domainNamesListbox")
    public void onSelectDomainNamesListbox(Event evt) {

        // Same rule as for IP ranges: edit needs exactly one selected domain, while remove and
        // run-now need at least one.
        int selectedCount = domainNamesListbox.getSelectedCount();

        if (selectedCount > 0) {

            if (selectedCount == 1) {
                editDomainLink.setDisabled(false);
            }
            else {
                editDomainLink.setDisabled(true);
            }

            removeDomainLink.setDisabled(false);
            runDomainScanNowLink.setDisabled(false);
        }
        else {
            editDomainLink.setDisabled(true);
            removeDomainLink.setDisabled(true);
            runDomainScanNowLink.setDisabled(true);
        }
    }

    /**
     * Validate the entered data.
     */
    protected void validate() {

        // The weekday box is visible only for WEEKLY, so its visibility decides whether at least
        // one weekday must be ticked.
        if (daysOfWeek2Box.isVisible()) {
            if (WebUtil.getCheckedCheckboxesValues(daysOfWeek2Row).isEmpty()) {
                throw new WrongValueException(daysOfWeek2Include, ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
            }
        }

        // While a DAILY or WEEKLY schedule is shown, at least one IP range or domain must be
        // selected in the lists.
        if (hoursOfDay2Box.isVisible() && hoursOfDay2Combobox.getValue() != null) {
            if ((ipAddressRangesListbox.getSelectedItems() == null || ipAddressRangesListbox.getSelectedItems().isEmpty())
                    && (domainNamesListbox.getSelectedItems() == null || domainNamesListbox.getSelectedItems().isEmpty())) {
                throw new WrongValueException(ipAddressRangesListbox, ELFunctions.getMessage("Messages.sqlinventorymanager.select-at-least-one-ip-range-or-domain"));
            }
        }

        if(portsTextbox.getText().trim().isEmpty()) {
			throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.ports-list-cannot-be-empty"));
        }
        
        // Checks ports only after the empty check, so an empty box reports the empty-list message
        // rather than the parse error; for example, "0,1433" fails on 0 and "70000" fails as above
        // 65535.
        for(Integer port : getTcpPortsList(portsTextbox.getText())) {
        	if(port < 1 || port > 65535) {
        		throw new WrongValueException(portsTextbox, ELFunctions.getMessage("Messages.port-number-must-be-between-1-and-65535"));
        	}
        }
    }

    /**
     * Multiple selection is switched on only for non-empty lists; an empty list gets single
     * selection.
     */
    private void setupCheckBoxes() {
        if (ipRangesModel.size() != 0) {
            ipRangesModel.setMultiple(true);
        }
        else {
            ipRangesModel.setMultiple(false);
        }
        if (domainSettingsModel.size() != 0) {
            domainSettingsModel.setMultiple(true);
        }
        else {
            domainSettingsModel.setMultiple(false);
        }
    }

    /**
     * Puts the emptiness of each list into the binder as a flag and reloads only the two run-scan
     * buttons, so any bindings on them that use those flags are evaluated again.
     */
    private void updateRunScanLinks() {
        setupCheckBoxes();
        binder.bindBean("noIPRangesMaintained", ipRangesModel.isEmpty());
        binder.loadComponent(runIPScanNowLink);

        binder.bindBean("noDomainsMaintained", domainSettingsModel.isEmpty());
        binder.loadComponent(runDomainScanNowLink);
    }

    /**
     * Works from the model's selection, whereas the onSelect handlers use the listbox's selected
     * count; both apply the same rule of one or more for remove and run, and exactly one for edit.
     */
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

    @Listen("onClick = #manageDiscoveryCredentialsLink")
    public void onClickManageDiscoveryCredentialsLink() {
        // Opens the credentials dialog only if no component with that id is already on the
        // desktop, so at most one copy is open at a time.
        if (WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "manageDiscoveryCredentialsDialog") != null) {
            return;
        }

        Window window = (Window) Executions.createComponents("dialogs/manageDiscoveryCredentialsDialog.zul", null,
                null);

        window.doModal();
    }

    @Listen("onClick = ixleria-cwf-checkbox")
    public void onIxleriaCWFCheckboxClick() {
        validate();
        updateConfiguration();
    }

    /**
     * The "checkbox" selector matches every plain checkbox in the tab, including the probe, BI and
     * weekday boxes, so each click validates and copies the widgets into currentConfig.
     */
    @Listen("onClick = checkbox")
    public void onEvent() {
        validate();
        updateConfiguration();
    }

    @Listen("onSelect = ixleria-cwf-dropdownlist")
    public void onDropdownListSelected() {
        validate();
        updateConfiguration();
    }

    /**
     * Listens to the same event as onSelectIpAddressRangesListbox, so a selection change both
     * updates the buttons and runs validate and updateConfiguration.
     */
    @Listen("onSelect = #ipAddressRangesListbox")
    public void onIPRangesSelected() {
        validate();
        updateConfiguration();
    }

    @Listen("onClick = #discoverBIServicesCheckbox")
    public void onChangeBIServicesDiscovery() {
        // The BI-services flag is written to currentConfig only here, since updateConfiguration
        // does not copy it.
        this.currentConfig.setDiscoveryBIServicesEnabled(this.discoverBIServicesCheckbox.isChecked());
    }

    //endregion
}
