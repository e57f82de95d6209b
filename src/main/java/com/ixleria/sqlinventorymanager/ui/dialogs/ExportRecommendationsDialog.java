/*
 * Drives a modal dialog that exports health-check recommendations as a PDF, XLS or XML report.
 * doAfterCompose reads the caller's arguments, which are a recommendation list, a sub-title and an
 * optional instance. It sorts the list, wraps it in a selectable model, and splits the instance
 * types returned by the facade into private and cloud groups bound to their grids. There are two
 * radio groups for the export scope, and clicking either one clears the other's selection and
 * switches which grids and select-all checkboxes are active. On export, the chosen scope builds a
 * report into the shared report field, and generateReports renders it in the chosen format before
 * the dialog closes.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.InstanceTypeDetails;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.dashboard.DashboardRecommendationReport;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView;
import com.ixleria.sqlinventorymanager.ui.instancedetails.InstanceDetailsRecommendationReport;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseActionItemsListComposer;
import com.ixleria.sqlinventorymanager.ui.widgets.BaseAlertsListComposer;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import mazz.i18n.LoggerFactory;

import net.sf.jasperreports.engine.JRException;

import org.apache.commons.collections.map.MultiKeyMap;
import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Window;

/**
 * Modal dialog window to export recommendations
 * 
 */
public class ExportRecommendationsDialog extends ModalDialogTemplate {

    private static final long serialVersionUID = 1L;
    protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ExportRecommendationsDialog.class);
    protected static final org.apache.log4j.Logger debug = org.apache.log4j.Logger.getLogger(ExportRecommendationsDialog.class);
    public static final String ZUL_URL = "dialogs/exportRecommendationsDialog.zul";

    /**
     * Keys looked up in the execution argument map in doAfterCompose; a value is used only when it
     * is non-null and of the expected type.
     */
    public static final String MESSAGE_MAP = "messageMap";
    public static final String ADDATIONAL_SUB_TITLE_HEADING = "addationSubTitleHeading";
    public static final String SQLELEMENTS_INSTANCE = "sqlelementsInstance";

    /**
     * The list passed in by the caller; empty when none is passed.
     */
    public List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>> recommendationList = new ArrayList<BaseActionItemsListComposer.ActionItem<SQLRecommendation>>();

    /**
     * Base file name given to every report built in this dialog, whatever the scope or format.
     */
    public static final String DASHBOARD_RECOMMENDATION_FILE_NAME = "Health_Check_Recommendations";

    /**
     * Created in doAfterCompose; every click handler rebinds its flags and reloads through it, so
     * the handlers rely on doAfterCompose having run first.
     */
    protected AnnotateDataBinder binder = null;

    /**
     * Holds one SelectedEntry per recommendation, each starting unselected; generateSelectedReport
     * exports only the entries whose selected flag has been set through the grid.
     */
    public ListModelList<ExplorerView.SelectedEntry> recommendationsListModel = new BindingListModelList(new ArrayList(), false);

    public BaseActionItemsListComposer.ActionItem<SQLRecommendation> actionItemList = new BaseActionItemsListComposer.ActionItem<SQLRecommendation>();

    /**
     * Overwritten by each generate method just before it calls generateReports, which renders
     * whatever this holds.
     */
    protected DashboardRecommendationReport report;

    /**
     * Prepended to every report subtitle; it stays empty unless the caller passes a non-empty
     * string.
     */
    protected String subTitleAddation = "";

    /**
     * When non-null, detailed and selected exports build an InstanceDetailsRecommendationReport
     * for it; summary and instance-type exports do not use it.
     */
    protected SQLelementsInstance sqlelementsInstance = null;

    @Wire protected Radio exportSummaryRadio;

    @Wire protected Radio exportDetailedRadio;

    @Wire protected Radio exportSelectedRadio;

    @Wire protected Radio exportAsPDFRadio;

    @Wire protected Radio exportAsXLSRadio;

    @Wire protected Radio exportAsXMLRadio;

    @Wire protected Grid recommendationsGrid;

    /**
     * Filled in doAfterCompose; the two models below are then replaced by models wrapping these
     * lists.
     */
    protected List<InstanceTypeDetails> privateInstanceTypeDetails = new ArrayList<InstanceTypeDetails>();

    protected List<InstanceTypeDetails> cloudInstanceTypeDetails = new ArrayList<InstanceTypeDetails>();

    public ListModelList<InstanceTypeDetails> privateInstanceTypeModel = new BindingListModelList(new ArrayList(), false);

    public ListModelList<InstanceTypeDetails> cloudInstanceTypeModel = new BindingListModelList(new ArrayList(), false);

    /**
     * Read once when the dialog object is created; getFilteredAlertsByUserRole passes both to
     * WebUtil.getUserInstances.
     */
    protected User currentUser = SessionUtil.getCurrentUser();

    protected Product currentProduct = WebUtil.getCurrentProduct();

    @Wire protected Radio exportInstanceTypeRadio;

    @Wire protected Grid cloudRecommendationGrid;

    @Wire protected Grid privateRecommendationGrid;

    @Wire protected Radiogroup recommendationRadioGroup;

    @Wire protected Radiogroup instanceTypeRadio;

    @Wire protected Checkbox cloudTypes;

    @Wire protected Checkbox privateTypes;

    @Wire protected Checkbox privateRecommendationCheckedCheckbox;

    @Wire protected Checkbox cloudRecommendationCheckedCheckbox;

    @Wire protected Label cloudInstanceLabel;

    /**
     * {@inheritDoc}
     */
    @Override public void doAfterCompose(final Window comp) throws Exception {
        super.doAfterCompose(comp);
        binder = new AnnotateDataBinder(comp);

        final Execution execution = Executions.getCurrent();
        // If the argument is missing or is not a List, recommendationList keeps its empty default,
        // and every export then works on no items.
        if ((execution.getArg().get(MESSAGE_MAP) != null)
                && (execution.getArg().get(MESSAGE_MAP) instanceof List)) {
            recommendationList = (List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>>) execution.getArg()
                    .get(MESSAGE_MAP);
        }

        if ((execution.getArg().get(ADDATIONAL_SUB_TITLE_HEADING) != null)
                && (execution.getArg().get(ADDATIONAL_SUB_TITLE_HEADING) instanceof String)
                && (!execution.getArg().get(ADDATIONAL_SUB_TITLE_HEADING).toString().isEmpty())) {
            subTitleAddation = (String) execution.getArg().get(ADDATIONAL_SUB_TITLE_HEADING);
            // Each backslash is doubled and a trailing space is added, so "Prod\DB" becomes
            // "Prod\\DB " before it is joined to a label.
            subTitleAddation = subTitleAddation.replace("\\", "\\\\") + " ";
        }

        if ((execution.getArg().get(SQLELEMENTS_INSTANCE) != null)
                && (execution.getArg().get(SQLELEMENTS_INSTANCE) instanceof SQLelementsInstance)) {
            sqlelementsInstance = (SQLelementsInstance) execution.getArg().get(SQLELEMENTS_INSTANCE);
        }

        // Sorting happens in place on the list passed in by the caller before the model is built.
        // The selection grid therefore shows entries in severity order.
        Collections.sort(recommendationList, BaseAlertsListComposer.ALERT_SEVERITY_COMPARATOR);
        binder = new AnnotateDataBinder(comp);

        // Each entry shows the item's title, starts unselected and keeps the item itself as its
        // data so that generateSelectedReport can recover it.
        for (BaseActionItemsListComposer.ActionItem<SQLRecommendation> tmp : recommendationList) {
            recommendationsListModel
                    .add(new ExplorerView.SelectedEntry(tmp.getTitle(), false, tmp));
        }

        // The bound flags are the negation of the radio states, so showSelectionGrid is false
        // exactly when the selected-categories radio is checked.
        binder.bindBean("showSelectionGrid", !exportSelectedRadio.isChecked());

        binder.bindBean("recommendationsListModel", recommendationsListModel);

        binder.bindBean("showPrivateSelectionGrid", !exportInstanceTypeRadio.isChecked());
        binder.bindBean("showCloudSelectionGrid", !exportInstanceTypeRadio.isChecked());

        // Types are grouped by their type string: Azure or AWS go to the cloud group and Private
        // to the private group; any other type string is left out of both grids.
        List<InstanceTypeDetails> instanceTypeDetails = SQLelementsInstanceFacade.getInstanceType();

        List<String> instanceTypeNames = new ArrayList<String>();
        if (instanceTypeDetails.size() > 0) {
            for (InstanceTypeDetails instanceTypeDetail : instanceTypeDetails) {
                // Only the first entry with a given type name is kept; the name is recorded even
                // when its type string matches neither group, so a later entry with that name is
                // skipped too.
                if (instanceTypeNames.contains(instanceTypeDetail.getInstanceTypeName())) {
                } else if (instanceTypeDetail.getInstanceType().equalsIgnoreCase("Azure")
                        || instanceTypeDetail.getInstanceType().equalsIgnoreCase("AWS")) {
                    cloudInstanceTypeDetails.add(instanceTypeDetail);
                } else if (instanceTypeDetail.getInstanceType().equalsIgnoreCase("Private")) {
                    privateInstanceTypeDetails.add(instanceTypeDetail);
                }
                instanceTypeNames.add(instanceTypeDetail.getInstanceTypeName());
            }
        }

        privateInstanceTypeModel = new BindingListModelList(privateInstanceTypeDetails, false);
        cloudInstanceTypeModel = new BindingListModelList(cloudInstanceTypeDetails, false);

        binder.bindBean("privateInstanceTypeModel", privateInstanceTypeModel);
        binder.bindBean("cloudInstanceTypeModel", cloudInstanceTypeModel);
        // With no cloud types, the cloud select-all checkbox, its label and its grid are hidden so
        // that only the private choices remain.
        if (cloudInstanceTypeDetails.size() == 0) {
            cloudTypes.setVisible(false);
            cloudInstanceLabel.setVisible(false);
            cloudRecommendationGrid.setVisible(false);
        }
        // Pushes all the bean bindings made above into the components in one pass.
        binder.loadAll();
    }

    /**
     * Close dialog window
     */
    @Listen(Events.ON_CLICK + " = #closeButton")
    public void onClickCloseButton(final Event evt) {
        ((Window) getSelf()).detach();
    }

    /**
     * Export & generate report based on selected format
     */
    @Listen(Events.ON_CLICK + " = #exportButton")
    public void onClickExportButton(final Event evt) {
        // The scope radios are checked in this order, and the else branch also runs when none is
        // checked. If a generator throws WrongValueException for an empty selection, the exception
        // skips the detach below, so the dialog stays open with the error shown.
        if (exportSummaryRadio.isChecked()) {
            generateReportSummary();
        } else if (exportDetailedRadio.isChecked()) {
            generateDetailedReport();
        } else if (exportInstanceTypeRadio.isChecked()) {
            generateInstanceTypeSelectedReport();
        } else {
            generateSelectedReport();
        }
        ((Window) getSelf()).detach();
    }

    /**
     * Event handler for radio group click event of report export
     *
     * @param evt
     */
    @Listen(Events.ON_CLICK + " = #recommendationRadioGroup")
    public void onClickRecommendationRadioGroup(final Event evt) {
        // Clears the instance-type group so that only one of the two scope groups has a checked
        // radio at a time.
        if (instanceTypeRadio.getSelectedItem() != null) {
            instanceTypeRadio.getSelectedItem().setChecked(false);
        }
        binder.bindBean("showSelectionGrid", !exportSelectedRadio.isChecked());
        binder.bindBean("showPrivateSelectionGrid", !exportInstanceTypeRadio.isChecked());
        binder.bindBean("showCloudSelectionGrid", !exportInstanceTypeRadio.isChecked());

        // The select-all checkboxes are usable only while the instance-type scope is chosen.
        privateTypes.setDisabled(!exportInstanceTypeRadio.isChecked());
        cloudTypes.setDisabled(!exportInstanceTypeRadio.isChecked());
        binder.loadAll();
    }

    @Listen(Events.ON_CLICK + " = #instanceTypeRadio")
    public void onClickInstanceTypeRecommendationRadioGroup(final Event evt) {
        // Mirrors onClickRecommendationRadioGroup: it clears the other group and then re-evaluates
        // the same flags and checkbox states.
        if (recommendationRadioGroup.getSelectedItem() != null) {
            recommendationRadioGroup.getSelectedItem().setChecked(false);
        }
        binder.bindBean("showSelectionGrid", !exportSelectedRadio.isChecked());
        binder.bindBean("showPrivateSelectionGrid", !exportInstanceTypeRadio.isChecked());
        binder.bindBean("showCloudSelectionGrid", !exportInstanceTypeRadio.isChecked());
        privateTypes.setDisabled(!exportInstanceTypeRadio.isChecked());
        cloudTypes.setDisabled(!exportInstanceTypeRadio.isChecked());
        binder.loadAll();
    }

    @Listen(Events.ON_CLICK + " = #privateTypes")
    public void onClickAllPrivateInstanceTypesCheckbox(final Event evt) {
        // Copies the select-all state onto every private entry, then rebinds the model and reloads
        // only the private grid so the per-row checkboxes match.
        if (privateTypes.isChecked()) {
            for (InstanceTypeDetails instanceTypeDetails : privateInstanceTypeModel) {
                instanceTypeDetails.setIsChecked(true);
            }
        } else {
            for (InstanceTypeDetails instanceTypeDetails : privateInstanceTypeModel) {
                instanceTypeDetails.setIsChecked(false);
            }
        }
        binder.bindBean("privateInstanceTypeModel", privateInstanceTypeModel);
        binder.loadComponent(privateRecommendationGrid);
    }

    @Listen(Events.ON_CLICK + " = #cloudTypes")
    public void onClickAllCloudInstanceTypesCheckbox(final Event evt) {
        // Same as the private handler, applied to the cloud entries and the cloud grid.
        if (cloudTypes.isChecked()) {
            for (InstanceTypeDetails instanceTypeDetails : cloudInstanceTypeModel) {
                instanceTypeDetails.setIsChecked(true);
            }
        } else {
            for (InstanceTypeDetails instanceTypeDetails : cloudInstanceTypeModel) {
                instanceTypeDetails.setIsChecked(false);
            }
        }
        binder.bindBean("cloudInstanceTypeModel", cloudInstanceTypeModel);
        binder.loadComponent(cloudRecommendationGrid);
    }

    @Listen(Events.ON_CLICK + " = #privateRecommendationCheckedCheckbox")
    public void onClickPrivateInstanceTypeCheckbox(final Event evt) {
        // Re-derives the select-all box from the rows: it is checked only when every private entry
        // is checked. With an empty model, 0 equals 0, so it ends up checked.
        int privateCount = 0;
        for (InstanceTypeDetails instanceTypeDetails : privateInstanceTypeModel) {
            if (instanceTypeDetails.getIsChecked()) {
                privateCount++;
            }
        }
        if (privateCount == privateInstanceTypeModel.getSize()) {
            privateTypes.setChecked(true);
        } else {
            privateTypes.setChecked(false);
        }
    }

    @Listen(Events.ON_CLICK + " = #cloudRecommendationCheckedCheckbox")
    public void onClickCloudInstanceTypeCheckbox(final Event evt) {
        // With three cloud entries of which two are checked, cloudCount is 2 against a size of 3,
        // so the select-all box is cleared.
        int cloudCount = 0;
        for (InstanceTypeDetails instanceTypeDetails : cloudInstanceTypeModel) {
            if (instanceTypeDetails.getIsChecked()) {
                cloudCount++;
            }
        }
        if (cloudCount == cloudInstanceTypeModel.getSize()) {
            cloudTypes.setChecked(true);
        } else {
            cloudTypes.setChecked(false);
        }
    }

    /**
     * Generate summary report from set of alerts
     */
    protected void generateReportSummary() {
        // Summary export always uses the dashboard report over the full list, even when an
        // instance was passed in.
        report = new DashboardRecommendationReport(ELFunctions
                .getLabel("Messages.health-check-recommendations"), subTitleAddation
                + ELFunctions.getLabel("Labels.sqlinventorymanager.summary-of-recommendation-categories-dot"),
                DASHBOARD_RECOMMENDATION_FILE_NAME);

        report.setDataForSummary(recommendationList);
        generateReports();
    }

    /**
     * Generate detailed report from set of alerts
     */
    protected void generateDetailedReport() {
        // With an instance, the detailed data is filled inside getInstanceDetailedReport; without
        // one, the dashboard report receives the full list directly.
        if (sqlelementsInstance != null) {
            report = getInstanceDetailedReport(ELFunctions
                            .getLabel("Messages.health-check-recommendations"),
                    subTitleAddation + ELFunctions
                            .getLabel("Labels.details-for-all-recommendations"),
                    DASHBOARD_RECOMMENDATION_FILE_NAME, recommendationList, sqlelementsInstance);
        } else {
            report = new DashboardRecommendationReport(ELFunctions
                    .getLabel("Messages.health-check-recommendations"), subTitleAddation
                    + ELFunctions.getLabel("Labels.details-for-all-recommendations"),
                    DASHBOARD_RECOMMENDATION_FILE_NAME);
            report.setDataForDetailedReport(recommendationList);
        }
        generateReports();
    }

    /**
     * Generate report only selected set from list of alerts
     */
    protected void generateSelectedReport() {


        // Collects the items behind the grid rows the user ticked, keeping the severity order from
        // doAfterCompose.
        List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>> selectedList =
                new ArrayList<BaseActionItemsListComposer.ActionItem<SQLRecommendation>>();
        for (ExplorerView.SelectedEntry tmpEntry : recommendationsListModel) {
            if (tmpEntry.getIsSelected()) {
                selectedList
                        .add((BaseActionItemsListComposer.ActionItem<SQLRecommendation>) tmpEntry
                                .getData());
            }
        }
        // Nothing ticked raises a WrongValueException on the recommendations grid, so no report is
        // built and the dialog stays open.
        if (selectedList.isEmpty()) {
            throw new WrongValueException(recommendationsGrid, ELFunctions
                    .getMessage("Labels.select-category-to-export"));
        }
        if (sqlelementsInstance != null) {
            report = getInstanceDetailedReport(ELFunctions
                            .getLabel("Messages.health-check-recommendations"),
                    subTitleAddation + ELFunctions
                            .getLabel("Labels.details-for-selected-categories"),
                    DASHBOARD_RECOMMENDATION_FILE_NAME, selectedList, sqlelementsInstance);
        } else {
            report = new DashboardRecommendationReport(ELFunctions
                    .getLabel("Messages.health-check-recommendations"), subTitleAddation
                    + ELFunctions.getLabel("Labels.details-for-selected-categories"),
                    DASHBOARD_RECOMMENDATION_FILE_NAME);
            report.setDataForDetailedReport(selectedList);
        }
        generateReports();
    }

    /**
     * Generate reports into various format
     * Supported XLS, PDF, XML
     */
    protected void generateReports() {
        try {
            // Exactly one format is rendered. If none of the three radios is checked, nothing is
            // generated, yet the caller still closes the dialog.
            if (exportAsPDFRadio.isChecked()) {
                report.generatePDF();
            } else if (exportAsXLSRadio.isChecked()) {
                report.generateXLSReport();
            } else if (exportAsXMLRadio.isChecked()) {
                report.generateXMLReport();
            }
        } catch (JRException | IOException | TransformerException | ParserConfigurationException ex) {
            // The failure is logged and shown to the user; it does not propagate, so the export
            // handler still closes the dialog.
            logger.error(ex, "Labels.failed-to-export-report");
            WebUtil.showErrorBox(ex, "Labels.failed-to-export-report");
        }
    }

    /**
     * Exports recommendations fetched for the ticked instance types instead of the caller's list.
     * It collects the ticked type IDs, fetches the matching recommendations, keeps those the user
     * may see, merges repeats, and passes both the items and the IDs to the report.
     */
    private void generateInstanceTypeSelectedReport() {
        List<String> selectedTypes = new ArrayList<String>();
        List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>> selectedList =
                new ArrayList<BaseActionItemsListComposer.ActionItem<SQLRecommendation>>();

        // Private types add only their own ID as a string.
        for (InstanceTypeDetails tmpEntry : privateInstanceTypeModel) {
            if (tmpEntry.getIsChecked()) {
                selectedTypes.add(String.valueOf(tmpEntry.getInstanceTypeId()));
            }
        }
        for (InstanceTypeDetails tmpEntry : cloudInstanceTypeModel) {
            if (tmpEntry.getIsChecked()) {
                // Cloud IDs 3 and 8 are always added as a pair, and so are 4 and 9, so ticking
                // either member of a pair requests both. Ticking both members adds the pair twice.
                if (tmpEntry.getInstanceTypeId() == 3 || tmpEntry.getInstanceTypeId() == 8) {
                    selectedTypes.add("3");
                    selectedTypes.add("8");
                } else if (tmpEntry.getInstanceTypeId() == 4 || tmpEntry.getInstanceTypeId() == 9) {
                    selectedTypes.add("4");
                    selectedTypes.add("9");
                } else {
                    selectedTypes.add(String.valueOf(tmpEntry.getInstanceTypeId()));
                }

            }
        }

        // Fetch only the summary of recommendations for the selected instance types
        try {
            // If the facade throws RestException, the trace is printed and selectedList stays
            // empty, which leads to the WrongValueException below.
            List<SQLRecommendation> recommendations =
                    SQLelementsInstanceFacade.getRecommendations(selectedTypes);
            // Filtering by user runs before merging, so the merged counts include only alerts for
            // instances the user is allowed to see.
            recommendations = getSummarizeDAlerts(getFilteredAlertsByUserRole(recommendations));
            selectedList =
                    new BindingListModelList(new ArrayList(BaseAlertsListComposer
                            .generateActionItemsFromRecommendations(recommendations)), false);
        } catch (RestException e) {
            e.printStackTrace();
        }

        // The error is attached to recommendationsGrid, just as in generateSelectedReport, so an
        // empty result keeps the dialog open.
        if (selectedList.isEmpty()) {
            throw new WrongValueException(recommendationsGrid, ELFunctions
                    .getMessage("Labels.select-category-to-export"));
        }

        report = new DashboardRecommendationReport(ELFunctions
                .getLabel("Messages.health-check-recommendations"), subTitleAddation
                + ELFunctions.getLabel("Labels.details-for-selected-categories"),
                DASHBOARD_RECOMMENDATION_FILE_NAME);
        try {
            // A RestException here is printed and the report is still rendered with whatever data
            // was set.
            report.setDataForInstanceTypeDetailedReport(selectedList, selectedTypes);
        } catch (RestException e) {
            e.printStackTrace();
        }

        generateReports();
    }

    /**
     * Builds an instance report and fills its detailed data for the given instance in one step;
     * both the detailed and the selected exports use it when an instance was passed in.
     */
    protected InstanceDetailsRecommendationReport getInstanceDetailedReport(String title,
            String subtitle, String fileName,
            List<BaseActionItemsListComposer.ActionItem<SQLRecommendation>> data,
            SQLelementsInstance instance) {
        InstanceDetailsRecommendationReport tmpreport =
                new InstanceDetailsRecommendationReport(title, subtitle, fileName);
        tmpreport.setDataForDetailedReport(data, instance);
        return tmpreport;
    }

    /**
     * Get filtered alert list based on user access
     * @param alerts list of alerts
     * @return filtered alert list based on user access permission
     */
    protected List<SQLRecommendation> getFilteredAlertsByUserRole(List<SQLRecommendation> alerts) throws RestException {
        // The list of instance names the user is limited to, for the current product.
        List<String> userInstances = WebUtil.getUserInstances(currentUser, currentProduct);
        //check if user is specific to any instances
        if (userInstances.isEmpty()) {
            return alerts;
        }
        List<SQLRecommendation> filteredAlertList = new ArrayList<SQLRecommendation>();
        // Keeps each alert whose instance name is in the user's list, in the original order;
        // alerts on other instances are dropped.
        for (SQLRecommendation alert : alerts) {
            if (userInstances.contains(alert.getInstanceName())) {
                filteredAlertList.add(alert);
            }
        }
        return filteredAlertList;
    }

    // Merge alerts with the same metric and severity into a single summary entry with a count
    private List<SQLRecommendation> getSummarizeDAlerts(List<SQLRecommendation> alerts){
        List<SQLRecommendation> summarizedAlerts = new ArrayList<SQLRecommendation>();
        // Used as a record of the (metric, severity) pairs seen so far; the first alert for each
        // pair is both stored here and kept in summarizedAlerts.
        MultiKeyMap metricMap = new MultiKeyMap();
        // A null input is treated as empty and yields an empty result instead of failing.
        List<SQLRecommendation> list = (alerts == null) ? new ArrayList<SQLRecommendation>() : alerts;
        for (SQLRecommendation alert: list) {
            // For a pair already seen, every kept alert with that metric and severity is updated.
            // For example, two DETAIL alerts with the same metric and severity leave one entry
            // whose value is 2, whose category is SUMMARY and whose translated value is "2".
            if (metricMap.containsKey(alert.getMetric(), alert.getSeverity())){
                for (SQLRecommendation sumAlert : summarizedAlerts) {
                    if (sumAlert.getMetric().equals(alert.getMetric()) && (sumAlert.getSeverity().equals(alert.getSeverity()))){
                        if(sumAlert.getType().equals(SQLActionItemType.DETAIL)){
                            sumAlert.setValue((double) 2);
                            sumAlert.setCategory(SQLActionItemType.SUMMARY);
                        }else{
                            sumAlert.setValue(sumAlert.getValue() + 1.0);
                        }
                        // The translated value is the whole-number part of the count, as text.
                        sumAlert.setValueTranslated(new Integer(sumAlert.getValue().intValue()).toString());
                        // Keeps the severity with the larger ordinal of the two; the match above
                        // already requires equal severities.
                        sumAlert.setSeverity((alert.getSeverity().ordinal()>sumAlert.getSeverity().ordinal()) ? alert.getSeverity():sumAlert.getSeverity());
                    }
                }
            }else {
                // The first alert object for a pair is kept itself rather than copied, so later
                // merges change that object in place.
                summarizedAlerts.add(alert);
                metricMap.put(alert.getMetric(), alert.getSeverity(), alert);
            }
        }
        return summarizedAlerts;
    }

}
