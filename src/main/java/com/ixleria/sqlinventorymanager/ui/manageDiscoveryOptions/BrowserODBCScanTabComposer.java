/*
 * Edits two independent scan schedules, one for browser scans and one for ODBC scans, each made of
 * a frequency combobox, an hour-of-day combobox and a row of day-of-week checkboxes.
 * doAfterCompose fetches the cached discovery configuration into the shared config field and binds
 * the list models. The onInitRenderLater events then copy each stored schedule into its widgets
 * and set which boxes are visible. Each later frequency selection, checkbox click or dropdown
 * selection validates the weekly day choices and rebuilds both schedules from the widgets into
 * config. Widgets with suffix 1 belong to the browser scan and suffix 2 to the ODBC scan.
 */
package com.ixleria.sqlinventorymanager.ui.manageDiscoveryOptions;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.FrequencyType;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfigurationFacade;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule;
import com.ixleria.sqlinventorymanager.facade.DiscoveryJobSchedule.DaysOfWeek;
import com.ixleria.sqlinventorymanager.server.web.FrequencyUtil;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Include;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.ListModelMap;
import org.zkoss.zul.Row;

/**
 * The browser and ODBC halves share the same private helpers and differ only in which widget set a
 * boolean flag selects.
 */
public class BrowserODBCScanTabComposer extends SelectorComposer<Div> {

    protected static final Logger logger = LoggerFactory.getLogger(BrowserODBCScanTabComposer.class);
    public static final String ZUL_URL = "discoveryCenter/browserODBCScanTabContent.zul";
    private static final long serialVersionUID = 1L;
    public static final String PORTS_SPLIT_ARG = ",";

    @Wire
    protected Combobox browserScanFreqTypeCombobox;
    @Wire
    protected Combobox odbcScanFreqTypeCombobox;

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
    protected Combobox hoursOfDay2Combobox;
    @Wire
    protected Hbox hoursOfDay2Box;
    @Wire
    protected Hbox daysOfWeek2Box;
    @Wire
    protected Row daysOfWeek2Row;
    @Wire
    protected Include daysOfWeek2Include;

    public enum Operation {
        Add, Edit, Unknown
    }

    /**
     * loadJobSchedule selects frequency items by enum ordinal, so the item at each index of these
     * models must be the FrequencyType with that ordinal.
     */
    public ListModelList<FrequencyType> browserScanFreqTypesModel = new BindingListModelList(FrequencyType.getFrequencyTypes(), false);
    public ListModelList<FrequencyType> odbcScanFreqTypesModel = new BindingListModelList(FrequencyType.getFrequencyTypes(), false);
    /**
     * Hours are exchanged with the comboboxes by index in both directions, so entry i of each map
     * has to stand for hour i.
     */
    public ListModelMap<Integer, String> hoursOfDayModelMap1 = new ListModelMap<Integer, String>(FrequencyUtil.getHoursOfDayMap(), false);
    public ListModelMap<Integer, String> hoursOfDayModelMap2 = new ListModelMap<Integer, String>(FrequencyUtil.getHoursOfDayMap(), false);

    /**
     * Replaced in doAfterCompose by the cached configuration, then read by the load and refresh
     * methods and written by updateConfiguration.
     */
    private DiscoveryConfiguration config = new DiscoveryConfiguration();


    protected AnnotateDataBinder binder = null;

    @Override
    public void doAfterCompose(Div comp) throws Exception {
        super.doAfterCompose(comp);

        try {
            // On failure the component is detached and the method returns before the binder
            // exists, so the models are never bound.
            config = DiscoveryConfigurationFacade.getCachedDiscoveryConfiguration();
        } catch (RestException x) {
            WebUtil.showErrorBox(x, "Messages.exception-occurred-getting-discovery-configuration");
            // don't show the zul at all
            getSelf().detach();
            return;
        }

        // The bean names given here must match the names the ZUL uses in its binding expressions.
        binder = new AnnotateDataBinder(comp);
        // bind the local fields
        binder.bindBean("browserScanFreqTypesModel", browserScanFreqTypesModel);
        binder.bindBean("hoursOfDayModelMap1", hoursOfDayModelMap1);
        binder.bindBean("odbcScanFreqTypesModel", odbcScanFreqTypesModel);
        binder.bindBean("hoursOfDayModelMap2", hoursOfDayModelMap2);

        //render the local fields in the custom list
        binder.loadAll();
    }

    protected void loadBrowserScanJobSchedule() {
        loadJobSchedule(config.getBrowserJobSchedule(), true);
    }

    protected void loadODBCScanJobSchedule() {
        loadJobSchedule(config.getOdbcJobSchedule(), false);
    }

    /**
     * Maps a stored schedule onto one widget set: a days mask equal to None selects OFF, a mask
     * equal to All selects DAILY, and any other mask selects WEEKLY and ticks the matching
     * checkboxes. The hour is selected only when the schedule is not OFF.
     */
    private void loadJobSchedule(DiscoveryJobSchedule jobSchedule, boolean loadBrowserScanSchedule) {
        Combobox freqTypeCombobox;
        Combobox hoursOfDayCombobox;
        Row row;

        if (loadBrowserScanSchedule == true) {
            freqTypeCombobox = browserScanFreqTypeCombobox;
            hoursOfDayCombobox = hoursOfDay1Combobox;
            row = daysOfWeek1Row;
        } else {
            freqTypeCombobox = odbcScanFreqTypeCombobox;
            hoursOfDayCombobox = hoursOfDay2Combobox;
            row = daysOfWeek2Row;
        }

        // Example: a mask holding only Monday and Wednesday bits equals neither None nor All, so
        // it takes the WEEKLY branch and exactly those two checkboxes are ticked.
        if (jobSchedule.getDays() != DaysOfWeek.None.value()) {
            hoursOfDayCombobox.setSelectedIndex(jobSchedule.getHourOfDay());
            if (jobSchedule.getDays() == DaysOfWeek.All.value()) {
                freqTypeCombobox.setSelectedIndex(FrequencyType.DAILY.ordinal());
            } else {
                freqTypeCombobox.setSelectedIndex(FrequencyType.WEEKLY.ordinal());
                // make java.util.List of days of week from the bit flags
                List<Integer> selectedDays = new ArrayList<Integer>();
                selectedDays.addAll(getDays(jobSchedule.getDays()));
                WebUtil.setCheckboxes(row, (List<Integer>) selectedDays);
            }
        } else {
            freqTypeCombobox.setSelectedIndex(FrequencyType.OFF.ordinal());
        }
    }


    /**
     * Lists every DaysOfWeek value whose bits are all set in the mask. With a mask of 5 (binary
     * 101), constants valued 1 and 4 are listed and one valued 2 is not. Composite constants are
     * listed too whenever all of their bits are present.
     */
    private List<Integer> getDays(int daysBitWise) {
        List<Integer> returnList = new ArrayList<Integer>();
        for (DaysOfWeek tmp : DaysOfWeek.values()) {
            if ((daysBitWise & tmp.value()) == tmp.value()) {
                returnList.add(Integer.valueOf(tmp.value()));
            }
        }
        return returnList;
    }

    protected DiscoveryJobSchedule updatedBrowserScanJobSchedule() {
        return updatedJobSchedule(true, config.getBrowserJobSchedule());
    }

    protected DiscoveryJobSchedule updatedComputerScanJobSchedule() {
        return updatedJobSchedule(false, config.getOdbcJobSchedule());
    }


    /**
     * Builds a fresh schedule from one widget set, setting only runAt and the days mask on the
     * returned object. runAt keeps the date and minutes of the existing schedule and takes its
     * hour from the hour combobox index.
     */
    private DiscoveryJobSchedule updatedJobSchedule(boolean updateBrowserScanSchedule, DiscoveryJobSchedule schedule) {
        Combobox freqTypeCombobox;
        Combobox hoursOfDayCombobox;
        Row row;

        if (updateBrowserScanSchedule == true) {
            freqTypeCombobox = browserScanFreqTypeCombobox;
            hoursOfDayCombobox = hoursOfDay1Combobox;
            row = daysOfWeek1Row;
        } else {
            freqTypeCombobox = odbcScanFreqTypeCombobox;
            hoursOfDayCombobox = hoursOfDay2Combobox;
            row = daysOfWeek2Row;
        }

        DiscoveryJobSchedule jobSchedule = new DiscoveryJobSchedule();
        // Setting only HOUR_OF_DAY after setTime keeps the day, minute and second. For example, a
        // stored time of 14:30 with index 9 selected yields 09:30 on the same day.
        Calendar runAt = Calendar.getInstance(SessionUtil.getSelectedLocale());
        runAt.setTime(schedule.getRunAt());
        runAt.set(Calendar.HOUR_OF_DAY, hoursOfDayCombobox.getSelectedIndex());
        jobSchedule.setRunAt(runAt.getTime());

        // now set the daysofweek
        if (freqTypeCombobox.getSelectedItem().getValue() == FrequencyType.OFF) {
            // OFF and DAILY map to the fixed None and All masks, so the checkbox state is ignored
            // for them.
            jobSchedule.setDays(DaysOfWeek.None.value());
        } else {
            if (freqTypeCombobox.getSelectedItem().getValue() == FrequencyType.DAILY) {
                jobSchedule.setDays(DaysOfWeek.All.value());
            } else {
                // WEEKLY
                int daysOfWeek = 0;
                // Builds the weekly mask by ORing the checked values. Ticking the boxes valued 1
                // and 4 gives a mask of 5, and ticking none gives 0.
                for (Integer tmpDay : WebUtil.getCheckedCheckboxesValues(row)) {
                    daysOfWeek |= tmpDay.intValue();
                }
                jobSchedule.setDays(daysOfWeek);
            }
        }
        return jobSchedule;
    }

    /**
     * Both schedules are rebuilt from the widgets on every call, even when only one tab changed.
     */
    protected void updateConfiguration() {
        DiscoveryJobSchedule updatedSchedule = updatedBrowserScanJobSchedule();
        config.setBrowserJobSchedule(updatedSchedule);
        updatedSchedule = updatedComputerScanJobSchedule();
        config.setOdbcJobSchedule(updatedSchedule);
    }

    // *****************************************************************************
    /////      Browser Scan Tab events                                      /////
    // *****************************************************************************

    @Listen("onInitRenderLater = #browserScanFreqTypeCombobox")
    public void onInitRenderLaterBScanFreqTypeCombobox() {
        // The stored schedule has to be loaded first, because the refresh reads the frequency item
        // that this load selects.
        loadBrowserScanJobSchedule();
        refreshBrowserScanConfigOnUI();
    }

    @Listen("onSelect = #browserScanFreqTypeCombobox")
    public void onSelectBrowserScanFreqType() {
        // Visibility is refreshed before validation because validate checks only visible day
        // boxes. If validate throws WrongValueException, updateConfiguration is skipped and config
        // keeps its previous schedules.
        refreshBrowserScanConfigOnUI();
        this.validate();
        this.updateConfiguration();
    }

    //OFF  --> hide Hbox hoursOfDaysBox and daysOfWeekBox
    //Daily--> show Hbox hoursOfDaysBox and hide Hbox daysOfWeekBox
    //Weekly--> show both Hboxes
    private void refreshBrowserScanConfigOnUI() {
        Comboitem listitem = browserScanFreqTypeCombobox.getSelectedItem();
        // With no frequency item selected yet, the visibility of the boxes is left unchanged.
        if (listitem == null || listitem.getValue() == null) {
            return;
        }
        FrequencyType type = (FrequencyType) listitem.getValue();

        switch (type) {
            case OFF:
                hoursOfDay1Box.setVisible(false);
                daysOfWeek1Box.setVisible(false);
                break;
            case DAILY:
                hoursOfDay1Box.setVisible(true);
                daysOfWeek1Box.setVisible(false);
                // Re-selects the hour stored in config. Because this runs before
                // updateConfiguration, switching from OFF to DAILY shows the last saved hour, not
                // the index that was selected before.
                hoursOfDay1Combobox.setSelectedIndex(config.getBrowserJobSchedule().getHourOfDay());
                break;
            case WEEKLY:
                hoursOfDay1Box.setVisible(true);
                daysOfWeek1Box.setVisible(true);
                // WEEKLY makes the day box visible, which brings the at-least-one-day check in
                // validate into force.
                hoursOfDay1Combobox.setSelectedIndex(config.getBrowserJobSchedule().getHourOfDay());
                break;
            default:
                break;
        }
    }

    // *****************************************************************************
    /////      ODBC Scan Tab events                                         /////
    // *****************************************************************************

    @Listen("onInitRenderLater = #odbcScanFreqTypeCombobox")
    public void onInitRenderLaterODBCScanFreqTypeCombobox() {
        loadODBCScanJobSchedule();
        refreshODBCConfigOnUI();
    }

    @Listen("onSelect = #odbcScanFreqTypeCombobox")
    public void onSelectODBCScanFreqType() {
        refreshODBCConfigOnUI();
        this.validate();
        this.updateConfiguration();
    }

    //OFF  --> hide Hbox hoursOfDaysBox and daysOfWeekBox
    //Daily--> show Hbox hoursOfDaysBox and hide Hbox daysOfWeekBox
    //Weekly--> show both Hboxes
    private void refreshODBCConfigOnUI() {
        // Mirrors the browser-scan refresh using the ODBC widget set and the ODBC schedule.
        Comboitem listitem = odbcScanFreqTypeCombobox.getSelectedItem();
        if (listitem == null || listitem.getValue() == null) {
            return;
        }
        FrequencyType type = (FrequencyType) listitem.getValue();

        switch (type) {
            case OFF:
                hoursOfDay2Box.setVisible(false);
                daysOfWeek2Box.setVisible(false);
                break;
            case DAILY:
                hoursOfDay2Box.setVisible(true);
                daysOfWeek2Box.setVisible(false);
                hoursOfDay2Combobox.setSelectedIndex(config.getOdbcJobSchedule().getHourOfDay());
                break;
            case WEEKLY:
                hoursOfDay2Box.setVisible(true);
                daysOfWeek2Box.setVisible(true);
                hoursOfDay2Combobox.setSelectedIndex(config.getOdbcJobSchedule().getHourOfDay());
                break;
            default:
                break;
        }
    }



    /**
     * Only a visible day box is checked, which happens only for WEEKLY. The browser box is checked
     * first, so when it throws, the ODBC box is not examined and the error marker goes on the
     * browser include.
     */
    protected void validate() {
        /////// validate browser scan days of week ////////////
        if (daysOfWeek1Box.isVisible()) {
            // check for no checked checkboxes --> an error
            List<Integer> checkedValues = WebUtil.getCheckedCheckboxesValues(daysOfWeek1Row);
            if (checkedValues.isEmpty()) {
                throw new WrongValueException(daysOfWeek1Include, ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
            }
        }

        /////// validate ODBC scan days of week ////////////
        if (daysOfWeek2Box.isVisible()) {
            // An empty list here means WEEKLY with no day ticked, which would otherwise build a
            // mask of 0.
            List<Integer> checkedValues = WebUtil.getCheckedCheckboxesValues(daysOfWeek2Row);
            if (checkedValues.isEmpty()) {
                throw new WrongValueException(daysOfWeek2Include, ELFunctions.getMessage("Messages.select-at-least-a-day-for-weekly-schedule"));
            }
        }

    }

    /**
     * Matches every element of this tag inside the composed Div, so any checkbox in either tab
     * validates and rebuilds both schedules.
     */
    @Listen("onClick = ixleria-cwf-checkbox")
    public void onIxleriaCWFCheckboxClick() {
        this.validate();
        this.updateConfiguration();
    }

    /**
     * Matches every element of this tag inside the composed Div, so a selection in any such
     * dropdown in either tab revalidates and rebuilds both schedules into config.
     */
    @Listen("onSelect = ixleria-cwf-dropdownlist")
    public void onDropdownListSelected() {
        this.validate();
        this.updateConfiguration();
    }
}
