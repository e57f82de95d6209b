/*
 * View model for a ZK alerts list that shows either the current active alerts or historical alerts
 * over a chosen date-time range. init stores the binding parameters and finds the scroll target
 * and the historic-alerts component, then afterCompose wires the date widgets and loads alerts
 * from the REST client. On the active path the date filter is hidden. On the historic path the
 * client time-zone offset is loaded first, then the range is restored from the session or set to
 * the last day, and alerts in that range are fetched. On both paths each alert's timestamps are
 * then shifted by the client offset. The Update button saves the range to the session in seconds
 * and redraws the historic component, which then reads the range back. Export builds a report from
 * the loaded list, and static comparators back the column sorts.
 */
package com.ixleria.sqlinventorymanager.ui.alerts;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.rest.InstanceType;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;
import com.ixleria.sqlinventorymanager.ui.converter.DateFormatter;
import com.ixleria.sqlinventorymanager.ui.instancedetails.TimeZoneUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import net.sf.jasperreports.engine.JRException;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Sessions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Datebox;
import org.zkoss.zul.Div;
import org.zkoss.zul.Popup;
import org.zkoss.zul.Timebox;

public class AlertListViewModel {

    /**
     * Null until afterCompose loads it; the header, severity counts, time shift and reports all
     * iterate this list.
     */
    private List<Alert> alerts;
    private String alertHeader;
    private DateFormatter dateConverter = new DateFormatter();
    /**
     * Becomes true when a load returns more than 10 alerts and is never reset to false.
     */
    private boolean showScrollToTopButton = false;
    private String emptyMessage;
    private Component scrollToTop;
    private Component historicAlerts;
    /**
     * The wired widgets stay null until Selectors.wireComponents runs in afterCompose, so nothing
     * that reads them may run earlier.
     */
    @Wire("#dateFilter #dateFrom")
    private Datebox dateFrom;
    @Wire("#dateFilter #dateTo")
    private Datebox dateTo;
    @Wire("#dateFilter #timeFrom")
    private Timebox timeFrom;
    @Wire("#dateFilter #timeTo")
    private Timebox timeTo;
    @Wire("#dateFilter")
    private Component dateFilter;
    @Wire
    private Div activeDiv;
    @Wire("#dateFilter #actionsPopup")
    private Popup actionsPopup;
    /**
     * Set only by loadTimezoneOffset, and only when the session holds an offset; initDateBoxToNow
     * and getUnixTimestamp with offset removal both need it.
     */
    private TimeZoneUtil tzObj;
    private Integer tzOffset;

    /**
     * Derived in afterCompose from the activeAlerts binding string.
     */
    public boolean activeAlerts;

    /**
     * Both start at zero; init sets them to 10 when the page size is still zero.
     */
    public int pagesize;
    public int pagevalue;

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }


    public int getPagevalue() {

        return pagevalue;
    }

    public void setPagevalue(int pagevalue) {
        this.pagevalue = pagevalue;
    }


    @Command
    @NotifyChange("pagevalue")
    public void refreshPage() {
        setPagevalue(getPagesize());
    }

    public String getAlertHref(Alert alert) {
        String resourceType = "";
        String instanceId = "";
        return "";
    }

    // Comparators - access public, fields private.
    private final Comparator<Alert> sortByNameAsc = INSTANCE_NAME_COMPARATOR_ASC;
    private final Comparator<Alert> sortByNameDesc = INSTANCE_NAME_COMPARATOR_DESC;

    private final Comparator<Alert> sortByFirstSeenDateAsc = ALERT_FIRSTSEEN_DATE_STRING_COMPARATOR_ASC;
    private final Comparator<Alert> sortByFirstSeenDateDesc = ALERT_FIRSTSEEN_DATE_STRING_COMPARATOR_DESC;

    private final Comparator<Alert> sortByUpdatedDateAsc = ALERT_UPDATED_DATE_STRING_COMPARATOR_ASC;
    private final Comparator<Alert> sortByUpdatedDateDesc = ALERT_UPDATED_DATE_STRING_COMPARATOR_DESC;

    private final Comparator<Alert> sortByPreviewAsc = ALERT_PREVIEW_STRING_COMPARATOR_ASC;
    private final Comparator<Alert> sortByPreviewDesc = ALERT_PREVIEW_STRING_COMPARATOR_DESC;

    private final Comparator<Alert> sortByThresholdAsc = ALERT_THRESHHOLD_COMPARATOR_ASC;
    private final Comparator<Alert> sortByThresholdDesc = ALERT_THRESHHOLD_COMPARATOR_DESC;

    protected static final Logger log = Logger.getLogger(AlertListViewModel.class);

    public Comparator<Alert> getSortByNameAsc() {
        return sortByNameAsc;
    }

    public Comparator<Alert> getSortByNameDesc() {
        return sortByNameDesc;
    }

    public Comparator<Alert> getSortByFirstSeenDateAsc() {
        return sortByFirstSeenDateAsc;
    }

    public Comparator<Alert> getSortByFirstSeenDateDesc() {
        return sortByFirstSeenDateDesc;
    }

    public Comparator<Alert> getSortByUpdatedDateAsc() {
        return sortByUpdatedDateAsc;
    }

    public Comparator<Alert> getSortByUpdatedDateDesc() {
        return sortByUpdatedDateDesc;
    }

    public Comparator<Alert> getSortByPreviewAsc() {
        return sortByPreviewAsc;
    }

    public Comparator<Alert> getSortByPreviewDesc() {
        return sortByPreviewDesc;
    }

    public Comparator<Alert> getSortByThresholdAsc() {
        return sortByThresholdAsc;
    }

    public Comparator<Alert> getSortByThresholdDesc() {
        return sortByThresholdDesc;
    }

    public boolean isActiveAlerts() {
        return activeAlerts;
    }

    public void setActiveAlerts(boolean activeAlerts) {
        this.activeAlerts = activeAlerts;
    }

    public boolean getShowScrollToTopButton() {
        return showScrollToTopButton;
    }

    public DateFormatter getDateConverter() {
        return dateConverter;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }

    public String getAlertHeader() {
        return alertHeader;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public void setAlertHeader(String alertHeader) {
        this.alertHeader = alertHeader;
    }

    private SQLInventoryManagerRestClient restClient = new SQLInventoryManagerRestClient();

    private String instanceId;
    private InstanceType instanceType;
    private String alertType;
    private Boolean hyperlinkEnable;

    public Boolean getHyperlinkEnable() {
        return hyperlinkEnable;
    }

    public void setHyperlinkEnable(Boolean hyperlinkEnable) {
        this.hyperlinkEnable = hyperlinkEnable;
    }

    /**
     * Uses the saved range only when both session values are positive; zero, which also stands for
     * a missing key, falls back to the last day ending now.
     */
    private void initDateBox() {
        long startTs = getTimestampFromSession("ALERT_START_DATE");
        long endTs = getTimestampFromSession("ALERT_END_DATE");

        if (startTs > 0 && endTs > 0) {
            log.info("Populating date time box from session");
            setDateTimeBoxDisplayValue(startTs, endTs);
        } else {
            log.info("Populating date time box to curren time");
            initDateBoxToNow();
        }
    }

    /**
     * The attribute must hold a Long, as saveCurrentSelectedTimeInSession stores it, or the cast
     * throws ClassCastException; a missing key returns 0.
     */
    private long getTimestampFromSession(String key) {
        Long timestamp = (Long) Sessions.getCurrent().getAttribute(key);
        if(timestamp != null) {
            return timestamp;
        }
        return 0;
    }

    /**
     * The session values are Unix seconds, so each is multiplied by 1000, for example 3600 s
     * becomes 3,600,000 ms. Each date box and its time box get the same Date and show only their
     * own part of it.
     */
    private void setDateTimeBoxDisplayValue(Long startTimestamp, Long endTimestamp) {
        if (startTimestamp != null) {
            DateTime startDateTime = new DateTime(startTimestamp * 1000);
            Date startObj = startDateTime.toDate();
            log.info("Populating start date from session : " + startObj);
            dateFrom.setValue(startObj);
            timeFrom.setValue(startObj);
        }

        if (endTimestamp != null) {
            DateTime endDateTime = new DateTime(endTimestamp * 1000);
            Date endObj = endDateTime.toDate();
            log.info("Populating start date from session : " + endObj);
            dateTo.setValue(endObj);
            timeTo.setValue(endObj);
        }
    }

    /**
     * Needs tzObj, so loadTimezoneOffset must run first; the range runs from 24 hours before now
     * to now, both shifted by the client offset.
     */
    private void initDateBoxToNow() {

        DateTime now = new DateTime(DateTimeZone.UTC);
        DateTime pastDay = now.minusDays(1);

        pastDay = new DateTime(tzObj.applyOffset(pastDay.getMillis()), DateTimeZone.UTC);
        now = new DateTime(tzObj.applyOffset(now.getMillis()), DateTimeZone.UTC);

        log.info("Now converted to client's locale : " + now);

        Date startTime = pastDay.toDate();
        log.info("Setting start date selector to : " + startTime);
        setDateTimeBoxDisplayValue(startTime, now.toDate());
    }

    /**
     * Either end may be null, and that end's widgets are then left unchanged.
     */
    private void setDateTimeBoxDisplayValue(Date startTime, Date endTime) {
        if (startTime != null) {
            dateFrom.setValue(startTime);
            timeFrom.setValue(startTime);
        }

        if (endTime != null) {
            dateTo.setValue(endTime);
            timeTo.setValue(endTime);
        }
    }

    /**
     * The return value is not used by afterCompose; what matters is the tzOffset and tzObj state
     * left behind.
     */
    private Integer loadTimezoneOffset() {
        tzOffset = InventoryManagerSessionUtil.getClientTimeZone();
        if (tzOffset != null) {
            tzObj = new TimeZoneUtil(tzOffset);
        }
        return tzOffset;
    }

    /**
     * Both values come from the same seconds conversion, so after() still orders them as the
     * selected date-times. Equal times pass, a later start throws WrongValueException shown at the
     * From box, and false is never returned.
     */
    private boolean isDateTimeValid() {
        Date fromDateTime = new Date();
        Date toDateTime = new Date();

        fromDateTime.setTime(getStartTimestamp(true));
        toDateTime.setTime(getEndTimestamp(true));

        if (fromDateTime.after(toDateTime)) {
            throw new WrongValueException(dateFrom, "From date time cannot be greater than To date time");
        }
        return true;
    }

    private long getStartTimestamp(Boolean removeTimeZoneOffset) {
        Date from = buildDateTime(dateFrom, timeFrom);
        return getUnixTimestamp(from, removeTimeZoneOffset);
    }

    private long getEndTimestamp(Boolean removeTimeZoneOffset) {
        Date to = buildDateTime(dateTo, timeTo);
        return getUnixTimestamp(to, removeTimeZoneOffset);
    }

    /**
     * Takes the day from the date box and only the hour and minute from the time box. For example,
     * a day at midnight with 14:30 in the time box gives that day at 14:30. An empty box is
     * replaced by the current date.
     */
    private Date buildDateTime(Datebox dateWidget, Timebox timeWidget) {
        Date dateValue = getValidDateObj(dateWidget.getValue());
        Date timeValue = getValidDateObj(timeWidget.getValue());

        dateValue.setHours(timeValue.getHours());
        dateValue.setMinutes(timeValue.getMinutes());

        return dateValue;
    }

    private Date getValidDateObj(Date obj) {
        if (obj == null) {
            return new TimeZoneUtil().getCurrentDate();
        }
        return obj;
    }

    /**
     * Returns whole seconds because of the division by 1000, so 90,500 ms gives 90. With the flag
     * set, the client offset is taken off first through tzObj.
     */
    private long getUnixTimestamp(Date selectedDateTime, Boolean removeTimeZoneoffset) {
        long dateInMillis;
        if (removeTimeZoneoffset) {
            DateTime dt = new DateTime(tzObj.removeOffset(selectedDateTime.getTime()));
            dateInMillis = dt.getMillis() / 1000;
        } else {
            dateInMillis = selectedDateTime.getTime() / 1000;
        }

        return dateInMillis;
    }

    @AfterCompose
    public void afterCompose(@ContextParam(ContextType.VIEW) Component view) {
        // Wiring must come first because the code below reads activeDiv, dateFilter and the date
        // and time widgets.
        Selectors.wireComponents(view, this, false);
        Selectors.wireEventListeners(view, this);

        try {
            // Only "true" in any letter case gives true; null or any other value selects the
            // historic path.
            activeAlerts = Boolean.parseBoolean(alertType);
            if (activeAlerts) {
                activeDiv.setVisible(false);
            }
            if (instanceType == null) {
                instanceType = InstanceType.ALL;
            }
            // -1 stands in for "no instance" when no instance id was bound; a value that is not a
            // number throws and is shown as an error.
            int instance_id = instanceId == null ? -1 : Integer.parseInt(instanceId);
            if (activeAlerts) {
                getActiveAlerts(instance_id);
            } else {
                // The order matters: tzObj must exist before initDateBox and getHistoricAlerts
                // convert times.
                loadTimezoneOffset();
                initDateBox();
                getHistoricAlerts();
            }
            // Runs once per load and changes the Alert objects in place; running it again on the
            // same list would shift the times twice.
            convertDateTimeToLocalDateTime();

        } catch (Exception e) {
            // Any failure above, including a non-numeric instance id, ends up here and leaves the
            // fields as far as they were set.
            WebUtil.showErrorBox(e, "Messages.sqlinventorymanager.failed-to-refresh-alerts");
        }
    }

    /**
     * Hides the date filter because the active view has no range. The header counts come from the
     * list just fetched.
     */
    private void getActiveAlerts(int instance_id) throws RestException {
        dateFilter.setVisible(false);
        alerts = restClient.getActiveAlerts(instance_id, instanceType);
        alertHeader = getActiveAlertHeader();
        emptyMessage = ELFunctions.getLabel("Labels.sqlbi.no-active-alerts");
        if (alerts.size() > 10)
            showScrollToTopButton = true;
    }

    /**
     * The range is taken with the client offset removed, and the seconds are multiplied back by
     * 1000 to build the Dates sent to the REST client.
     */
    private void getHistoricAlerts() throws RestException, UnsupportedEncodingException {
        alertHeader = "HISTORICAL ALERTS";
        dateFilter.setVisible(true);
        emptyMessage = ELFunctions.getLabel("Labels.sqlbi.no-historical-alerts");
        alerts = restClient.getHistoricalAlerts(
                new Date(getStartTimestamp(true) * 1000),
                new Date(getEndTimestamp(true) * 1000));
        emptyMessage = ELFunctions.getLabel("Labels.sqlbi.no-historical-alerts");

        if (alerts.size() > 10)
            showScrollToTopButton = true;
    }

    /**
     * Adds the session's client time-zone value straight onto each alert's started and updated
     * milliseconds, so the date columns and date sorts use the shifted times.
     */
    private void convertDateTimeToLocalDateTime() {
        for (Alert alert : alerts) {
            alert.setUtcStarted(new Date((alert.getUtcStarted().getTime()) + (InventoryManagerSessionUtil.getClientTimeZone())));
            alert.setUtcUpdated(new Date((alert.getUtcUpdated().getTime()) + (InventoryManagerSessionUtil.getClientTimeZone())));
        }
    }

    /**
     * Saves seconds without removing the offset, which is what the widgets show; initDateBox reads
     * them back and multiplies by 1000, so the widgets get back the same values.
     */
    private void saveCurrentSelectedTimeInSession() {
        long startTime = getStartTimestamp(false);
        long endTime = getEndTimestamp(false);

        Sessions.getCurrent().setAttribute("ALERT_START_DATE", startTime);
        Sessions.getCurrent().setAttribute("ALERT_END_DATE", endTime);
    }

    /**
     * Runs before afterCompose, so it only records parameters and finds components; the widgets
     * are not wired yet.
     */
    @Init
    public void init(@BindingParam("activeAlerts") final String active,
                     @BindingParam("instanceId") final String instanceId,
                     @BindingParam("instanceType") final InstanceType instanceType,
                     @BindingParam("scrollToTop") final String scrollToTop,
                     @BindingParam("hyperlinkEnable") final boolean hyperlinkEnable) {
        if (getPagesize() == 0) {
            setPagesize(10);
            setPagevalue(getPagesize());
        }
        this.instanceId = instanceId;
        this.instanceType = instanceType;
        this.alertType = active;
        this.hyperlinkEnable = hyperlinkEnable;
        int numberOfComponents = 0;
        // Scans every component on the desktop for the scroll target id and the fixed id
        // "historicAlerts". The loop stops as soon as two matches have been counted.
        for (Component comp : Executions.getCurrent().getDesktop().getComponents()) {
            if (comp.getId().equals(scrollToTop)) {
                this.scrollToTop = comp;
                numberOfComponents++;
            }
            if (comp.getId().equals("historicAlerts")) {
                this.historicAlerts = comp;
                numberOfComponents++;
            }
            if (numberOfComponents == 2) break;
        }

    }

    public Component getScrollToTop() {
        return this.scrollToTop;
    }

    /**
     * Counts by a linear pass over the loaded list, so it must not run before alerts is set.
     */
    private int getSeverityStats(Alert.Severity severity) {
        int count = 0;
        for (Alert alert : alerts) {
            if (alert.getSeverity().equals(severity)) {
                count++;
            }
        }
        return count;
    }

    /**
     * For example, 12 alerts with 3 critical, 5 warning and 4 informational give "CURRENT ACTIVE
     * ALERTS (12 Alerts | 3 Critical | 5 Warning | 4 Info)". A severity outside these three counts
     * only in the total.
     */
    private String getActiveAlertHeader() {
        String header = "CURRENT ACTIVE ALERTS (%d Alerts | %d Critical | %d Warning | %d Info)";

        int criticalCount = getSeverityStats(Alert.Severity.CRITICAL);
        int warningCount = getSeverityStats(Alert.Severity.WARNING);
        int infoCount = getSeverityStats(Alert.Severity.INFORMATIONAL);

        return String.format(header,
                alerts.size(),
                criticalCount,
                warningCount,
                infoCount);
    }

    /**
     * Returns an inline style: critical and informational each get their own background color, and
     * every other severity falls through to the third.
     */
    public String getSevertityLevel(Alert alert) {
        if (alert.getSeverity().equals(Alert.Severity.CRITICAL)) {
            return "background-color: #bf1e2d";
        } else if (alert.getSeverity().equals(Alert.Severity.INFORMATIONAL)) {
            return "background-color: #898989";
        }
        return "background-color: #FFEB40";
    }

    @Command("scrollToTop")
    public void scrollToTop() {
        // Scrolls to the component found by id in init; if no component matched, scrollToTop is
        // still null.
        Clients.scrollIntoView(scrollToTop);
    }


    /**
     * An invalid range throws inside isDateTimeValid, so nothing is saved and nothing is redrawn.
     * Saving must come before invalidate so the redrawn view reads the new range from the session.
     */
    @Listen("onClick = #dateFilter #btnUpdate")
    public void handleBtnClick(Event evt) {
        if (isDateTimeValid()) {
            saveCurrentSelectedTimeInSession();
            historicAlerts.invalidate();
        }
    }

    /**
     * Each export uses the alerts already loaded and the current widget values for the labels; it
     * does not fetch again.
     */
    @Listen("onClick = #dateFilter #actionsPopup > #exportPDF")
    public void handlePdfPopUp(Event evt) throws JRException, IOException {

        makeAlertReport().generatePDF();
    }

    @Listen("onClick = #dateFilter #actionsPopup > #exportXML")
    public void handleXmlPopUp(Event evt) throws JRException, IOException, TransformerException, ParserConfigurationException {

        makeAlertReport().generateXMLReport();
    }

    @Listen("onClick = #dateFilter #actionsPopup > #exportXLS")
    public void handleXlsPopUp(Event evt) throws JRException, IOException {

        makeAlertReport().generateXLSReport();
    }

    /**
     * After validating, initDateBox resets the widgets to the range saved in the session, or to
     * the last day if none is saved, before the export menu opens. Unsaved edits in the boxes are
     * therefore replaced.
     */
    @Listen("onClick = #dateFilter #btnExport")
    public void handleExportBtnClick(Event evt) throws JRException, IOException, RestException {
        if (isDateTimeValid()) {
            initDateBox();
            actionsPopup.open(evt.getTarget(), "end_before");

        }
    }

    /**
     * Gives the report the fixed title "Historical Alerts", a subtitle "<from> To <to>" and the
     * name "Historical Alerts-<from>_To_<to>", with each end formatted as, for example, "Jan 05
     * 2024 14:30".
     */
    private AlertReport makeAlertReport() {
        DateFormat format = new SimpleDateFormat("MMM dd yyyy HH:mm");

        AlertReport alertReport = new AlertReport("Historical Alerts",
                format.format(buildDateTime(dateFrom, timeFrom)) + " To " +
                        format.format(buildDateTime(dateTo, timeTo)),
                "Historical Alerts-" + format.format(buildDateTime(dateFrom, timeFrom)) + "_To_"
                        + format.format(buildDateTime(dateTo, timeTo)));

        alertReport.setDataMapForAlerts(alerts);

        return alertReport;
    }

    public static final Comparator<Alert> INSTANCE_NAME_COMPARATOR_ASC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return compareInstanceName(a1,a2,true);
        }
    };

    public static final Comparator<Alert> INSTANCE_NAME_COMPARATOR_DESC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return compareInstanceName(a1,a2,false);
        }
    };

    /**
     * Returns 0 when either alert or either name is null, so such rows count as equal to any other
     * row. The descending form negates the String comparison.
     */
    private static int compareInstanceName(Alert a1, Alert a2, boolean asc)
    {
        int ret = 0;
        if(a1 != null && a2 != null && a1.getInstanceName()!=null && a2.getInstanceName() !=null)
        {
            ret = (a1.getInstanceName()).compareTo(a2.getInstanceName());
        }
        return ret*(asc?1:-1);
    }

    public static final Comparator<Alert> ALERT_FIRSTSEEN_DATE_STRING_COMPARATOR_ASC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return compareFirstSeenDate(a1,a2,true);
        }
    };

    public static final Comparator<Alert> ALERT_FIRSTSEEN_DATE_STRING_COMPARATOR_DESC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return compareFirstSeenDate(a1,a2,false);
        }
    };

    /**
     * Compares the started times after they have been shifted by convertDateTimeToLocalDateTime; a
     * null alert or time counts as equal.
     */
    private static int compareFirstSeenDate(Alert a1, Alert a2, boolean asc)
    {

        int ret = 0;
        if(a1 != null && a2 != null && a1.getUtcStarted()!=null && a2.getUtcStarted() !=null)
        {
            ret = (a1.getUtcStarted()).compareTo(a2.getUtcStarted());
        }
        return ret*(asc?1:-1);
    }

    public static final Comparator<Alert> ALERT_UPDATED_DATE_STRING_COMPARATOR_ASC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return compareUpdatedDate(a1,a2,true);
        }
    };

    public static final Comparator<Alert> ALERT_UPDATED_DATE_STRING_COMPARATOR_DESC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return compareUpdatedDate(a1,a2,false);
        }
    };

    /**
     * Same pattern for the updated time: a null alert or time gives 0, and the descending form
     * negates the Date comparison.
     */
    private static int compareUpdatedDate(Alert a1, Alert a2, boolean asc)
    {

        int ret = 0;

        if(a1 != null && a2 != null && a1.getUtcUpdated()!=null && a2.getUtcUpdated() !=null )
        {
            ret = (a1.getUtcUpdated()).compareTo(a2.getUtcUpdated());
        }
        return ret*(asc?1:-1);
    }

    public static final Comparator<Alert> ALERT_PREVIEW_STRING_COMPARATOR_ASC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return comparePreview(a1,a2,true);
        }
    };

    public static final Comparator<Alert> ALERT_PREVIEW_STRING_COMPARATOR_DESC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return comparePreview(a1,a2,false);
        }
    };

    private static int comparePreview(Alert a1, Alert a2, boolean asc)
    {

        int ret = 0;
        return ret*(asc?1:-1);
    }

    public static final Comparator<Alert> ALERT_THRESHHOLD_COMPARATOR_ASC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return compareThreshhold(a1,a2,false);
        }
    };

    public static final Comparator<Alert> ALERT_THRESHHOLD_COMPARATOR_DESC = new Comparator<Alert>()
    {
        @Override
        public int compare(Alert a1, Alert a2)
        {
            return compareThreshhold(a1,a2,true);
        }
    };

    private static int compareThreshhold(Alert a1, Alert a2, boolean desc)
    {
        int ret = 0;
        return ret*(desc?1:-1);
    }
}
