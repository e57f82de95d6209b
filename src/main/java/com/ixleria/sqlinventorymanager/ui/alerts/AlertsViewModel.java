/*
 * Backs the alerts page's data binding. On each timer command it redraws the current and historic
 * alert components and stamps a label with the refresh time from TimeZoneUtil. init sets the
 * refresh interval to 60000, and the page reads it through the getter.
 */
package com.ixleria.sqlinventorymanager.ui.alerts;

import com.ixleria.sqlinventorymanager.ui.instancedetails.TimeZoneUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.Init;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Label;

public class AlertsViewModel {

     /**
      * Holds 60000 after init; the getter and setter expose it to the bound page.
      */
     int refreshInterval;




    @Command("scrollToHistoricalAlerts")
    public void scrollToHistoricalAlerts(@BindingParam("comp") Component c) {
        Clients.scrollIntoView(c);
    }

    @Command("onTimer")
    public void refreshAlerts(@BindingParam("currentAlerts") Component currentAlerts, @BindingParam("historicAlerts") Component historicAlerts,
                              @BindingParam("timeLabel") Label timeLabel) {
        //reset the last refresh of the page in the ui
        DateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy HH:mm:ss");
        // Invalidating makes ZK redraw both components on the next response, so their content is
        // rebuilt from current data.
        currentAlerts.invalidate();
        historicAlerts.invalidate();
        // The time comes from TimeZoneUtil rather than the system clock and is shown as month
        // abbreviation, day, year and 24-hour time.
        timeLabel.setValue("Last Checked on " + dateFormat.format(new TimeZoneUtil().getCurrentDate()));
    }

    @Init
    public void init() {
        setRefreshInterval(60000);
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }
}
