/*
 * Shows a list of action items, which a subclass supplies, in a ZK Div through an
 * AnnotateDataBinder, with a condensed view of the first few items and a see-all toggle.
 * doAfterCompose restores the user's saved shown/hidden state from the session, creates the binder
 * and calls displayActionItems. It then subscribes to an application-scoped queue whose events
 * each rerun displayActionItems. displayActionItems clears actionItems and shortActionItems, lets
 * loadActionItems refill the full list, and rebuilds the condensed copy from it. Totals, severity
 * and flags are bound by name for the page to read.
 */
package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.Link;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.EventQueue;
import org.zkoss.zk.ui.event.EventQueues;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;

public abstract class BaseActionItemsListComposer<T> extends SelectorComposer<Div> {
    static final long serialVersionUID = 1L;
    protected static final Logger logger = LoggerFactory.getLogger(BaseActionItemsListComposer.class);

    protected AnnotateDataBinder binder;
    /**
     * Size of the condensed list: with 7 items loaded, the short list holds the first 5 and the
     * expand link is shown.
     */
    protected Integer condenseListThreshold = 5;
    /**
     * True while the grid is bound to the full list instead of the condensed one;
     * onClickSeeAllLink flips it and each displayActionItems honours it.
     */
    protected Boolean showingAll = false;
    /**
     * Whether the grid area is expanded; doAfterCompose restores it per user from session data,
     * and each toggle stores it again.
     */
    protected Boolean showActionItemsGrid = true;
    protected Integer totalItems = 0;

    /**
     * Full list from the last loadActionItems call; shortActionItems holds its first
     * condenseListThreshold entries and must be rebuilt whenever that head changes.
     */
    protected ListModelList<ActionItem<T>> actionItems = new BindingListModelList(new ArrayList<ActionItem<T>>(), false);
    protected ListModelList<ActionItem<T>> shortActionItems = new BindingListModelList(new ArrayList<ActionItem<T>>(), false);
    @Wire
    protected Label actionItemCountLabel;
    @Wire
    protected Div actionItemsDiv;
    @Wire
    protected Grid actionItemsGrid;
    @Wire
    protected A showHideAllLink;
    @Wire
    protected Image actionItemHeaderImage;
    @Wire
    public Boolean healthChkPopUp;


    /**
     * One entry in the list: message keys for the single and plural forms, the affected objects
     * and a separate count. The plural form is chosen when the list has more than one element or
     * objectCount exceeds 1.
     */
    public static class ActionItem<T> {
        /**
         * The default of -1 matches the start value of the highest-severity scan, so an item left
         * at the default never raises it.
         */
        protected Integer severity = -1;
        protected String singleObjectHeaderMsgKey = "";
        protected String multiObjectHeaderMsgKey = "";
        protected String singleObjectShortDetailsMsgKey = "";
        protected String multiObjectShortDetailsMsgKey = "";
        protected String longDetailsMsgKey = "";
        protected List<T> objects = new ArrayList<T>();
        protected Double objectCount = 0d; // may differ from objects.size(), as some objects can be summarized and sent down as a count
        protected List<Link> links = new ArrayList<Link>();
        protected boolean detailVisible = false;
        protected boolean refreshing = false;
        protected int rank = 50;
        protected boolean selected = false;

        /**
         * Example: an empty objects list with objectCount 3 gives the multi-object key; one object
         * with objectCount 1 gives the single-object key.
         */
        public String getTitle() {
            if (objects.size() > 1 || objectCount > 1) {
                return getMultiObjectHeaderMsgKey();
            }
            return getSingleObjectHeaderMsgKey();
        }

        public String getSingleObjectHeaderMsgKey() {
            return singleObjectHeaderMsgKey;
        }

        public void setSingleObjectHeaderMsgKey(String singleObjectHeaderMsgKey) {
            this.singleObjectHeaderMsgKey = singleObjectHeaderMsgKey;
        }

        public String getMultiObjectHeaderMsgKey() {
            return multiObjectHeaderMsgKey;
        }

        public void setMultiObjectHeaderMsgKey(String multiObjectHeaderMsgKey) {
            this.multiObjectHeaderMsgKey = multiObjectHeaderMsgKey;
        }

        public String getLongDetailsMsgKey() {
            return longDetailsMsgKey;
        }

        public void setLongDetailsMsgKey(String longDetailsMsgKey) {
            this.longDetailsMsgKey = longDetailsMsgKey;
        }

        public List<T> getObjects() {
            return objects;
        }

        public void setObjects(List<T> object) {
            this.objects = object;
        }

        public Double getObjectCount() {
            return objectCount;
        }

        public void setObjectCount(Double objectCount) {
            this.objectCount = objectCount;
        }

        public Integer getSeverity() {
            return severity;
        }

        public void setSeverity(Integer severity) {
            this.severity = severity;
        }

        public String getShortDetailsMsgKey() {
            if (objects.size() > 1 || objectCount > 1) {
                // The placeholder is filled with the larger of objects.size() and objectCount, so a
                // count-only item with 3 objects and an empty list formats as 3.
                return MessageFormat.format(getMultiObjectShortDetailsMsgKey(), Math.max(objects.size(), objectCount.intValue()));
            }
            return getSingleObjectShortDetailsMsgKey();
        }

        public String getMultiObjectShortDetailsMsgKey() {
            return multiObjectShortDetailsMsgKey;
        }

        public void setMultiObjectShortDetailsMsgKey(String message) {
            multiObjectShortDetailsMsgKey = message;
        }

        public String getSingleObjectShortDetailsMsgKey() {
            return singleObjectShortDetailsMsgKey;
        }

        public void setSingleObjectShortDetailsMsgKey(String message) {
            singleObjectShortDetailsMsgKey = message;
        }

        public boolean isDetailVisible() {
            return detailVisible;
        }

        public void setDetailVisible(boolean detailVisible) {
            this.detailVisible = detailVisible;
        }

        public boolean isRefreshing() {
            return refreshing;
        }

        public void setRefreshing(boolean refreshing) {
            this.refreshing = refreshing;
        }

        public List<Link> getLinks() {
            return links;
        }

        public void setLinks(List<Link> links) {
            this.links = links;
        }

        public boolean hasMultipleObjects() {
            return (objects.size() > 1 || objectCount > 1d) ? true : false;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean getSelected() {
            return selected;
        }
    }

    @Override
    public void doAfterCompose(Div comp) throws Exception {
        // The superclass wires the @Wire fields, which the binding steps below use.
        super.doAfterCompose(comp);

        String showingAllString = SessionUtil.getDataForCurrentUser(getShowActionItemsGridDataKey());
        // When there is no session data the grid is shown; stored text other than true, ignoring
        // case, reads as false.
        showActionItemsGrid = (showingAllString != null) ? Boolean.parseBoolean(showingAllString) : true;

        // The binder must exist before displayActionItems runs, because that method binds and
        // loads through it.
        this.binder = new AnnotateDataBinder(comp);
        healthChkPopUp = SQLelementsInstanceFacade.getRegisteredCloudInstancesFlag();
        this.binder.bindBean("healthChkPopUp",healthChkPopUp);
        this.displayActionItems();
        this.subscribeToEvent(comp);
    }

    protected void postRefreshEvent(String queueName, String eventName, Object data) {
        // autoCreate is false, so nothing is published until some other code has created the
        // application-scoped queue.
        EventQueue<Event> q = EventQueues.lookup(queueName, "application", false);
        if (q != null) {
            q.publish(new Event(eventName, null, data));
        }
    }

    protected void postRecommendationRefreshEvent(Object data) {
        // Unlike postRefreshEvent, this creates the queue if it is absent, so the publish goes
        // ahead even before any subscriber exists.
        EventQueue<Event> q = EventQueues.lookup("recommendation-refresh-event-queue", "application", true);

        if (q != null) {
            q.publish(new Event("recommendation-refresh-event", null, data));
        }
    }

    /**
     * Recomputes the total and the highest severity from actionItems in the same way as
     * displayActionItems, but refreshes only the count label and the header image instead of the
     * whole binder.
     */
    protected void updateCounts() {
        totalItems = 0;
        int highestSeverity = -1;
        for (ActionItem<?> actionItem : actionItems) {
            // The count is truncated: objectCount 2.7 adds 2. An empty list leaves a total of 0
            // and a severity of -1.
            totalItems += actionItem.getObjectCount().intValue();
            if (actionItem.getSeverity() > highestSeverity) {
                highestSeverity = actionItem.getSeverity();
            }
        }
        binder.bindBean("totalActionItemsCount", totalItems);
        binder.bindBean("highestSeverity", highestSeverity);
        binder.bindBean("formattedTotalMessage", ELFunctions.getUpperCaseMessageWithParams("Messages.you-have-x-health-check-recommendations", new Object[]{totalItems}));
        binder.loadComponent(actionItemCountLabel);
        binder.loadComponent(actionItemHeaderImage);
    }

    protected void displayActionItems() {
        // Takes a snapshot of the previous items before clearing, so that expanded details can
        // carry over after the reload.
        ListModelList<ActionItem<T>> oldActionItems = new BindingListModelList<ActionItem<T>>(new ArrayList<ActionItem<T>>(), false);
        for (ActionItem<?> item : actionItems) {
            oldActionItems.add((ActionItem<T>) item);
        }

        actionItems.clear();
        shortActionItems.clear();

        // The subclass fills actionItems here, with both lists already empty.
        this.loadActionItems();

        //Adding to keep the state of the grid after refresh
        int index = 0;
        if (!actionItems.isEmpty()) {
            for (ActionItem<?> item : oldActionItems) {
                // Matching is by position: the new item at the same index is expanded only if its
                // long-details key equals the old one, ignoring case. For example, an expanded old
                // index 0 with key k and a new index 0 with key K stays expanded. Old items beyond
                // the end of the new list are skipped.
                if (item.detailVisible && index < actionItems.size() && actionItems.get(index) != null && item.longDetailsMsgKey.equalsIgnoreCase(actionItems.get(index).longDetailsMsgKey)) {
                    actionItems.get(index).detailVisible = true;
                }
                index++;
            }
        }

        if (showActionItemsGrid) {
            // echoEvent queues onRestoreDetailGrids on actionItemsGrid to run after the current
            // event; it is posted only while the grid area is shown.
            Events.echoEvent("onRestoreDetailGrids", actionItemsGrid, null);
        }

        totalItems = 0;
        int highestSeverity = -1;
        for (ActionItem<?> actionItem : actionItems) {
            totalItems += actionItem.getObjectCount().intValue();
            if (actionItem.getSeverity() > highestSeverity) {
                highestSeverity = actionItem.getSeverity();
            }
        }

        // subList covers at most the first condenseListThreshold items: with 3 items it takes all
        // 3, and the expand link below stays hidden.
        shortActionItems.addAll(actionItems.subList(0, Math.min(condenseListThreshold, actionItems.getSize())));
        // Binds the list that matches the current see-all state, so a refresh keeps the user's
        // choice.
        if (showingAll) {
            binder.bindBean("actionItems", actionItems);
        } else {
            binder.bindBean("actionItems", shortActionItems);
        }
        binder.bindBean("showExpandCollapseLink", actionItems.size() > condenseListThreshold);
        binder.bindBean("showingAll", showingAll);
        binder.bindBean("totalActionItemsCount", totalItems);
        binder.bindBean("formattedTotalMessage", getFormattedTotalMessage(totalItems));
        binder.bindBean("showActionItemsGrid", showActionItemsGrid);
        binder.bindBean("highestSeverity", highestSeverity);
        // loadAll pushes every bound bean to the components in one pass.
        binder.loadAll();
    }

    /**
     * Removes the item and reloads the whole binder at once.
     */
    protected void removeActionItem(ActionItem<?> actionItem) {
        removeActionItem(actionItem, true);
    }

    protected void removeActionItem(ActionItem<?> actionItem, boolean reLoad) {
        // indexOf compares with equals; for an item not in the list, the link flag and the reload
        // still run.
        int i = actionItems.indexOf(actionItem);
        if (i >= 0) {
            actionItems.remove(i);
            // Only a removal inside the visible head changes the condensed list. With 7 items,
            // removing index 6 leaves it alone, while removing index 2 rebuilds it from the new
            // first 5.
            if (i < condenseListThreshold) {
                shortActionItems.clear();
                shortActionItems.addAll(actionItems.subList(0, Math.min(condenseListThreshold, actionItems.getSize())));
            }
        }
        binder.bindBean("showExpandCollapseLink", actionItems.size() > condenseListThreshold);
        // A caller that removes several items can pass false and reload once afterwards.
        if(reLoad){
            binder.loadAll();
        }

    }

    /**
     * Key under which the grid's shown/hidden state is stored for each user.
     */
    protected  abstract String getShowActionItemsGridDataKey();

    protected abstract String getFormattedTotalMessage(Integer totalItems);

    /**
     * Must add the current items to actionItems; it is called with both lists already cleared.
     */
    protected abstract void loadActionItems();

    public abstract void onClickDismissItemLink(Event event);

    public abstract void onClickRefreshItemLink(Event event);

    public abstract void onClickToggleDetailsLink(Event event);

    public abstract void onClickHeadingLink(Event event);

    public  abstract  void onClickExportReportsLink(Event event);

    @Listen("onClick = #seeAllLink")
    public void onClickSeeAllLink(Event event) {
        // Rebinds the other list before flipping the flag, then reloads only the grid.
        if (showingAll) {
            binder.bindBean("actionItems", shortActionItems);
        } else {
            binder.bindBean("actionItems", actionItems);
        }
        showingAll = !showingAll;
        binder.bindBean("showingAll", showingAll);
        binder.loadComponent(actionItemsGrid);
    }

    @Listen("onClick = #showHideAllLink")
    public void onClickShowHideAllLink(Event event) {
        showActionItemsGrid = !showActionItemsGrid;
        // Stored as the text true or false under the subclass key; doAfterCompose reads it back on
        // the next compose.
        SessionUtil.setCurrentUserData(getShowActionItemsGridDataKey(), Boolean.toString(showActionItemsGrid));
        binder.bindBean("showActionItemsGrid", showActionItemsGrid);
        binder.loadComponent(actionItemsDiv);
        binder.loadComponent(showHideAllLink);
    }


    protected void subscribeToEvent(Div comp) {
        // The queue name comes from a localized label lookup. The application-scoped queue is
        // created if absent, and each event rebuilds the list.
        EventQueue<Event> eq = EventQueues.lookup(ELFunctions.getLabel("Labels.sqlinventorymanager.sql-inventory-manager-update-health-check"), "application", true);

        eq.subscribe(new EventListener<Event>(){
            @Override
            public void onEvent(Event event) throws Exception {
                displayActionItems();
            }});
    }
}
