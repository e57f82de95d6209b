/*
 * Drives the dashboard's health-check recommendations grid and its instance-type filter popup on
 * top of the base alerts list composer. Unfiltered loads fetch DETAIL recommendations through the
 * facade, pass them through the inherited role filter, and merge repeats of the same metric and
 * severity into one counted entry. The popup's two listboxes are filled lazily with instance
 * types, and the select-all, private and cloud checkboxes are kept in step with the item
 * selections by the click handlers. Applying builds the inherited filters list from the selected
 * item ids and rebuilds the grid model, while a dashboard refresh event clears the filter state
 * and redisplays the list.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceTypeDetails;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.awt.Button;
import java.util.ArrayList;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.apache.commons.collections.map.MultiKeyMap;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.OpenEvent;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Popup;

public class AllAlertsListComposer extends BaseAlertsListComposer {

    static final long serialVersionUID = 1L;

    @Wire
    public Popup seeAllInstanceTypePopup;
    @Wire
    public Checkbox selectAllInstanceTypes,privateInstanceTypes,cloudInstanceTypes;
    @Wire
    public Listbox selectAllPrivateInstanceTypes,selectAllCloudInstanceTypes;

    @Wire
    public Button applyFilter;

    /**
     * True only after applyHealthCheckFilters ran with at least one selected id; reset by
     * clearHealthCheckFilters. While false, closing the popup discards any selection that was not
     * applied.
     */
    protected Boolean isFiltersApplied = false;
    /**
     * Both values are passed to seeAllInstanceTypePopup.open as its two position arguments.
     */
    int WIDTH_INT =490;
    int TOP_INT =132;

    protected static final String SHOWING_ALL_KEY = "showingAllOnAllAlertsList";   // UserPreferences key for our "showAll" for this composer
    protected static final Logger logger = LoggerFactory.getLogger(AllAlertsListComposer.class);

    /**
     * Reacts only to events named dashboard-instance-refresh-event, resetting the filter
     * checkboxes, selections and list before displayActionItems reloads the grid.
     */
    protected EventListener<Event> dashboardEventListener = new EventListener<Event>() {
        public void onEvent(Event event) throws Exception {
            if ("dashboard-instance-refresh-event".equals(event.getName())) {
                clearHealthCheckFilters();
                displayActionItems();
            }
        }
    };

    /**
     * Subscribes the refresh listener to an application-scoped queue that lookup creates on demand
     * (third argument true), so refresh events published on that queue from any session of the
     * application reach this composer.
     */
    public AllAlertsListComposer() throws RestException {
        super();

        // listen for dashboard instance refresh events
        EventQueue<Event> dashboardEventQueue = EventQueues.lookup("dashboard-instance-refresh-event-queue", EventQueues.APPLICATION, true);
        if (dashboardEventQueue != null) {
            dashboardEventQueue.subscribe(dashboardEventListener);
        }
    }

    @Override
    protected String getShowActionItemsGridDataKey() {
        return SHOWING_ALL_KEY;
    }

    @Override
    protected List<SQLRecommendation> getAlerts() {

        try {
            // Fetch all DETAIL recommendations, keep those returned by the inherited
            // getFilteredAlertsByUserRole step, then collapse duplicates by metric and severity.
            List<SQLRecommendation> alerts = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL);
            alerts = getSummarizeDAlerts(getFilteredAlertsByUserRole(alerts));
            return alerts;

        } catch (InstanceException ex) {
            // Both failure paths show an error box and fall through to an empty list, so the grid
            // renders empty instead of the exception propagating.
            WebUtil.showErrorBox(ex, "Labels.failed-to-fetch-instance-recommendations");
        } catch (RestException ex) {
            ex.printStackTrace();
            WebUtil.showErrorBox(ex, "Labels.failed-to-fetch-instance-recommendations");
        }

        return new ArrayList<SQLRecommendation>();
    }

    /**
     * Groups by the pair (metric, severity): the first alert of each pair is kept and later ones
     * only update that kept object, so the result holds one entry per pair in first-seen order and
     * the caller's objects are changed. Example: inputs A(M, S), B(M, S), C(N, S) give [A, C]; if
     * A is of DETAIL type, B sets A's value to 2.0 and its translated value to "2".
     */
    private List<SQLRecommendation> getSummarizeDAlerts(List<SQLRecommendation> alerts) {
        List<SQLRecommendation> summarizedAlerts = new ArrayList<SQLRecommendation>();
        MultiKeyMap metricMap = new MultiKeyMap();

        // A null input is treated as an empty list and yields an empty result.
        List<SQLRecommendation> list = alerts == null ? new ArrayList<SQLRecommendation>() : alerts;

        for (SQLRecommendation alert : list) {
            // metricMap serves only as a membership test; the alert stored as its value is not
            // read back.
            if (metricMap.containsKey(alert.getMetric(), alert.getSeverity())) {
                for (SQLRecommendation sumAlert : summarizedAlerts) {
                    if (sumAlert.getMetric().equals(alert.getMetric())) {
                        if (sumAlert.getSeverity().equals(alert.getSeverity())) {
                            // A matched entry still of DETAIL type gets the count 2.0 and category
                            // SUMMARY; an entry of any other type has its value raised by one.
                            if (sumAlert.getType().equals(SQLActionItemType.DETAIL)) {
                                sumAlert.setValue(2.0);
                                sumAlert.setCategory(SQLActionItemType.SUMMARY);
                            } else {
                                sumAlert.setValue(sumAlert.getValue() + 1);
                            }
                            // The display value is the count truncated to an integer, for example
                            // 3.0 becomes "3".
                            sumAlert.setValueTranslated(new Integer(sumAlert.getValue().intValue()).toString());
                            sumAlert.setSeverity(alert.getSeverity().ordinal() > sumAlert.getSeverity().ordinal() ? alert.getSeverity() : sumAlert.getSeverity());
                        }
                    }
                }
            } else {
                summarizedAlerts.add(alert);
                metricMap.put(alert.getMetric(), alert.getSeverity(), alert);
            }
        }
        return summarizedAlerts;
    }

    @Override
    protected String getFormattedTotalMessage(Integer totalCount) {
        // A positive count gives the uppercase count message with the count as its parameter; zero
        // or a negative count gives the all-passing message.
        return (totalCount > 0) ? ELFunctions.getUpperCaseMessageWithParams("Messages.you-have-x-health-check-recommendations", totalCount) :
                ELFunctions.getUpperCaseMessage("Messages.all-instances-are-passing-their-health-checks");
    }

    @Override
    protected String getUserPreferenceKey() {
        // A fixed key, the same for every instance of this composer, returned to the base class.
        return "sql-elements-dashboard-health-check-dismiss-key";
    }

    @Override
    protected List<SQLRecommendation> getRecommendations(SQLActionItemType type, AlertMetrics metric, Alert.Severity severity) throws InstanceException {
        // Passes the three criteria straight to the facade; InstanceException propagates to the
        // caller.
        return SQLelementsInstanceFacade.getRecommendations(type, metric, severity);
    }

    /**
     * The listboxes are filled only while both are still empty, that is on the first open; later
     * opens reuse the existing items and their selections.
     */
    @Listen("onClick = #seeHealthChkFilters")
    public void onCLickSeeAllTagsItem() throws RestException {
        if(selectAllPrivateInstanceTypes.getItemCount() == 0 && selectAllCloudInstanceTypes.getItemCount() == 0){
        // Types are deduplicated by name: a later entry whose name was already seen is skipped
        // even if its id differs, so each item carries the id of the first type with that name.
        List<InstanceTypeDetails> instanceTypeDetails = SQLelementsInstanceFacade.getInstanceType();
        List<String> instanceTypeNames = new ArrayList<String>();
            for(InstanceTypeDetails instanceTypeDetail : instanceTypeDetails){
                if(instanceTypeNames.contains(instanceTypeDetail.getInstanceTypeName())){
                    continue;
                }
                Listitem listItem = new Listitem();
                // The item id holds the instance type id as a string; applyHealthCheckFilters and
                // the reselection below compare against these ids.
                listItem.setId(String.valueOf(instanceTypeDetail.getInstanceTypeId()));
                listItem.setLabel(instanceTypeDetail.getInstanceTypeName());
                // After each item click, each group checkbox is checked exactly when all items in
                // its listbox are selected, and select-all only when both groups are; an empty
                // listbox counts as fully selected, since 0 selected equals 0 items.
                listItem.addEventListener(Events.ON_CLICK, new EventListener() {

                    @Override
                    public void onEvent(Event arg0) throws Exception {
                        if(selectAllPrivateInstanceTypes.getSelectedCount() == selectAllPrivateInstanceTypes.getItemCount()){
                            privateInstanceTypes.setChecked(true);
                        } else{
                            privateInstanceTypes.setChecked(false);
                        }

                        if(selectAllCloudInstanceTypes.getSelectedCount() == selectAllCloudInstanceTypes.getItemCount()){
                            cloudInstanceTypes.setChecked(true);
                        } else{
                            cloudInstanceTypes.setChecked(false);
                        }

                        if(privateInstanceTypes.isChecked() && cloudInstanceTypes.isChecked())      {
                            selectAllInstanceTypes.setChecked(true);
                        }else{
                            selectAllInstanceTypes.setChecked(false);
                        }
                    }
                });

                // Private types go to the private listbox and the two cloud type strings, matched
                // case-insensitively, to the cloud listbox; any other type gets no item, but its
                // name is still recorded, so later entries with that name are skipped too.
                if(instanceTypeDetail.getInstanceType().equalsIgnoreCase("Private")){
                    selectAllPrivateInstanceTypes.appendChild(listItem);
                } else if(instanceTypeDetail.getInstanceType().equalsIgnoreCase("Azure") || instanceTypeDetail.getInstanceType().equalsIgnoreCase("AWS")){
                    selectAllCloudInstanceTypes.appendChild(listItem);
                }
                instanceTypeNames.add(instanceTypeDetail.getInstanceTypeName());
            }
        }

            // While an applied filter is in effect, items whose id is in the filters list are
            // selected again so the popup shows the active filter.
            if(this.filters.size()>0 && this.isFiltersApplied){

                if(selectAllPrivateInstanceTypes.getItemCount()>0){
                    for (Listitem listItem : selectAllPrivateInstanceTypes.getItems()) {
                        if(filters.contains(listItem.getId())){
                            listItem.setSelected(true);
                        }
                    }
                }

                if(selectAllCloudInstanceTypes.getItemCount() > 0){
                    for (Listitem listItem : selectAllCloudInstanceTypes.getItems()) {
                        if(filters.contains(listItem.getId())){
                            listItem.setSelected(true);
                        }
                    }
                }
            }
            seeAllInstanceTypePopup.open(WIDTH_INT, TOP_INT);

    }

    @Listen("onOpen=#seeAllInstanceTypePopup")
    public void onPopupChanged(OpenEvent event){
        // Closing the popup without an applied filter discards the pending selection; once a
        // filter is applied, the selection is kept for the next open.
        if(event.isOpen()==false && this.isFiltersApplied == false){
            this.clearHealthCheckFilters();
        }
    }

    @Listen ("onClick = #selectAllInstanceTypes")
    public void checkAllInstances(Event event) throws RestException{
        // The select-all box drives both group boxes and every item in both listboxes to its own
        // checked state.
        if(selectAllInstanceTypes.isChecked()){
            privateInstanceTypes.setChecked(true);
            cloudInstanceTypes.setChecked(true);

            List<Listitem> privateTypes = selectAllPrivateInstanceTypes.getItems();
            for(int i=0;i<privateTypes.size();i++){
                privateTypes.get(i).setSelected(true);
            }

            List<Listitem> cloudTypes = selectAllCloudInstanceTypes.getItems();
            for(int i=0;i<cloudTypes.size();i++){
                cloudTypes.get(i).setSelected(true);
            }
        } else if(!selectAllInstanceTypes.isChecked()){
            privateInstanceTypes.setChecked(false);
            cloudInstanceTypes.setChecked(false);

            List<Listitem> privateTypes = selectAllPrivateInstanceTypes.getItems();
            for(int i=0;i<privateTypes.size();i++){
                privateTypes.get(i).setSelected(false);
            }

            List<Listitem> cloudTypes = selectAllCloudInstanceTypes.getItems();
            for(int i=0;i<cloudTypes.size();i++){
                cloudTypes.get(i).setSelected(false);
            }
        }
    }

    @Listen ("onClick = #privateInstanceTypes")
    public void checkAllPrivateTypeInstances() throws RestException{
        // Checking selects every private item and checks select-all only if the cloud box is also
        // checked; unchecking deselects them and always clears select-all.
        if(privateInstanceTypes.isChecked()){
            List<Listitem> privateTypes = selectAllPrivateInstanceTypes.getItems();
            for(int i=0;i<privateTypes.size();i++){
                privateTypes.get(i).setSelected(true);
            }

            if(cloudInstanceTypes.isChecked()){
                selectAllInstanceTypes.setChecked(true);
            }
            }else if(!privateInstanceTypes.isChecked()){
            List<Listitem> privateTypes = selectAllPrivateInstanceTypes.getItems();
            for(int i=0;i<privateTypes.size();i++){
                privateTypes.get(i).setSelected(false);
            }
            selectAllInstanceTypes.setChecked(false);
        }
    }

    @Listen ("onClick = #cloudInstanceTypes")
    public void checkAllCloudTypeInstances() throws RestException{
        // Same as the private handler with the cloud and private boxes swapped.
        if(cloudInstanceTypes.isChecked()){
            List<Listitem> cloudTypes = selectAllCloudInstanceTypes.getItems();
            for(int i=0;i<cloudTypes.size();i++){
                cloudTypes.get(i).setSelected(true);
            }
            if(privateInstanceTypes.isChecked()){
                selectAllInstanceTypes.setChecked(true);
            }
        }else if(!cloudInstanceTypes.isChecked()){
            List<Listitem> cloudTypes = selectAllCloudInstanceTypes.getItems();
            for(int i=0;i<cloudTypes.size();i++){
                cloudTypes.get(i).setSelected(false);
            }
            selectAllInstanceTypes.setChecked(false);
        }
    }

    @Listen("onClick=#applyFilter")
    public void applyHealthCheckFilters() throws InstanceException{

        // A fresh list replaces the inherited filters on each apply, so the result reflects only
        // the current selection.
        filters = new ArrayList<String>();
        List<Listitem> cloudTypes = selectAllCloudInstanceTypes.getItems();
        if(cloudTypes.size()>0){
            for(int i=0;i<cloudTypes.size();i++){
                if(cloudTypes.get(i).isSelected()) {
                    // Ids 3 and 8, and likewise 4 and 9, are handled as pairs: selecting either
                    // one adds both, and selecting both adds each id twice.
                    if(cloudTypes.get(i).getId().equals("3") || cloudTypes.get(i).getId().equals("8")) {
                        filters.add("3");
                        filters.add("8");
                    }else if(cloudTypes.get(i).getId().equals("4") || cloudTypes.get(i).getId().equals("9")){
                        filters.add("4");
                        filters.add("9");
                    }else{
                        filters.add(cloudTypes.get(i).getId());
                    }
                }
            }
        }
        List<Listitem> privateTypes = selectAllPrivateInstanceTypes.getItems();
        if(privateTypes.size() > 0) {
            for(int i=0;i<privateTypes.size();i++){
                if(privateTypes.get(i).isSelected()) {
                    filters.add(privateTypes.get(i).getId());
                }
            }
        }

        List<SQLRecommendation> recommendations = new ArrayList<SQLRecommendation>();
        try {
            // With at least one id, recommendations come from the id-filtered facade call; with
            // none, the unfiltered DETAIL list is used and the filter state is reset, so applying
            // an empty selection acts like clearing.
            if(filters.size() > 0){
                recommendations = SQLelementsInstanceFacade.getRecommendations(filters);
                recommendations = getSummarizeDAlerts(getFilteredAlertsByUserRole(recommendations));
                isFiltersApplied = true;
            }else{
                recommendations = SQLelementsInstanceFacade.getRecommendations(SQLActionItemType.DETAIL);
                recommendations = getSummarizeDAlerts(getFilteredAlertsByUserRole(recommendations));
                this.clearHealthCheckFilters();
            }
        } catch (RestException e) {
            // On failure an error box is shown and the method returns before touching the grid,
            // leaving the previous rows on screen, the popup open and isFiltersApplied unchanged,
            // though the filters list has already been replaced.
            e.printStackTrace();
            WebUtil.showErrorBox(e, "Labels.failed-to-fetch-instance-recommendations");
            return;
        }

        // The new model must be bound under actionItems and set on the grid before loadComponent,
        // which reloads the grid through the binder; the popup is closed only after that.
        actionItems.clear();
        actionItems = new BindingListModelList(new ArrayList(generateActionItemsFromRecommendations(recommendations)), false);
        binder.bindBean("actionItems", actionItems);
        actionItemsGrid.setModel(actionItems);
        updateCounts();
        binder.loadComponent(actionItemsGrid);
        seeAllInstanceTypePopup.close();



    }

    /**
     * Resets all three checkboxes and every item selection and empties the filters list, without
     * reloading the grid; the dashboard listener calls displayActionItems itself afterwards.
     */
    @Listen("onClick=#clearFilters")
    public void clearHealthCheckFilters(){

        selectAllInstanceTypes.setChecked(false);
        privateInstanceTypes.setChecked(false);
        cloudInstanceTypes.setChecked(false);

        List<Listitem> privateTypes = selectAllPrivateInstanceTypes.getItems();
        if(privateTypes.size() > 0){
            for(int i=0;i<privateTypes.size();i++){
                privateTypes.get(i).setSelected(false);
            }
        }

        List<Listitem> cloudTypes = selectAllCloudInstanceTypes.getItems();
        if(cloudTypes.size() > 0){
            for(int i=0;i<cloudTypes.size();i++){
                cloudTypes.get(i).setSelected(false);
            }
        }

        isFiltersApplied = false;
        // Empties in place the list that applyHealthCheckFilters last assigned.
        this.filters.clear();
    }
    @Override
    protected List<SQLRecommendation> getRecommendations(SQLActionItemType type, AlertMetrics metric, Alert.Severity severity, List<String> instanceTypeIds) throws RestException {
        // Passes null as the facade's second argument and forwards the instance type ids
        // unchanged; RestException propagates to the caller.
        return SQLelementsInstanceFacade.getRecommendations(type, null, metric, severity,instanceTypeIds);
    }

}
