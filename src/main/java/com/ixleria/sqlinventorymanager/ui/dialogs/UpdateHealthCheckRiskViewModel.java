/*
 * Backs a dialog that edits the warning and critical thresholds of one space alert, chosen by a
 * RiskTypeStrategy: database data, database log or volume. show opens the page with the strategy
 * and an optional Listener as arguments. afterCompose wires the components, sets the mode tips,
 * loads the first threshold for the strategy's metric and selects the percentage or flat radio
 * from its severity value type. The getters build the title and texts from label keys, and
 * onRadioCheck switches mode. save copies the active mode's inputs into the threshold, validates
 * them, stores the threshold, notifies the listener, closes the dialog and refreshes instance
 * data.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.facade.AlertThresholdFacade;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstanceFacade;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.zkoss.bind.annotation.AfterCompose;
import org.zkoss.bind.annotation.BindingParam;
import org.zkoss.bind.annotation.Command;
import org.zkoss.bind.annotation.ContextParam;
import org.zkoss.bind.annotation.ContextType;
import org.zkoss.bind.annotation.ExecutionArgParam;
import org.zkoss.bind.annotation.Init;
import org.zkoss.bind.annotation.NotifyChange;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.Selectors;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

/**
 * View model of the dialog for updating health check risk thresholds.
 */
public class UpdateHealthCheckRiskViewModel {

    private static Logger log = Logger.getLogger(UpdateHealthCheckRiskViewModel.class);

    /**
     * Keys under which show passes the strategy and listener to the page and under which
     * afterCompose reads them back.
     */
    protected static final String RISK_TYPE_STRATEGY_ARG = "risk_type_strategy_arg";
    protected static final String LISTENER_ARG = "listener_arg";

    public static final String ZUL_PATH = "dialogs/updateHealthCheckRiskDialog.zul";
    public static final int DEFAULT_WARNING_PERCENTAGE_VALUE = 1;
    public static final int DEFAULT_WARNING_FLAT_VALUE = 1;
    public static final int DEFAULT_CRITICAL_PERCENTAGE_VALUE = 1;
    public static final int DEFAULT_CRITICAL_FLAT_VALUE = 1;
    public static final String SPACE = " ";

    /**
     * close skips detaching when this field is null.
     */
    @Wire("#updateHealthCheckRiskDialog")
    private Window window;
    @Wire private Label usePercentageTip;
    @Wire private Label flatValueTip;

    private Listener listener;
    private RiskTypeStrategy riskTypeStrategy;

    /**
     * True while the percentage radio is selected. It decides which pair of inputs save uses,
     * which comparison validates them and how the texts are worded.
     */
    private boolean isPercentageEnable;
    private AlertThreshold threshold;

    /**
     * Each mode keeps its own pair of inputs: percentages are whole numbers and flat values are
     * doubles. Only the active pair is copied into the threshold on save.
     */
    private int warningPercentageValue;
    private int criticalPercentageValue;
    private double warningFlatValue;
    private double criticalFlatValue;

    /** Setting up enabling check-box for drive volume settings dialog **/
    @Wire private Div riskDiv;
    @Wire private Label excludeDriveCountLabel;
    private ListModelList<Radio> radioModel;
    
    /**
     * The ids are the values stored as the threshold's severity value type: FLAT is 1 and
     * PERCENTAGE is 2. Each label is resolved once, when the enum constants are created.
     */
    public static enum Radio {
        PERCENTAGE(2, ELFunctions.getLabel("Labels.sql-im.use-percentage")),
        FLAT(1, ELFunctions.getLabel("Labels.sql-im.use-flat-value")),
        ;

        private int id;
        private String label;

        private Radio(int id, String label) {
            this.id = id;
            this.label = label;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Linear scan over the constants; an id with no constant, for example 3, returns null.
         */
        static public Radio getById(int id) {
            Radio result = null;
            for(Radio e : Radio.values()) {
                if(e.id == id) {
                    result = e;
                    break;
                }
            }
            return result;
        }

        /**
         * Turns an unknown id into a RuntimeException so that afterCompose never continues without
         * a selected radio.
         */
        static public Radio getByIdOrException(int id) {
            Radio result = getById(id);
            if(result == null) {
                throw new RuntimeException(" Item with id -> " + id + " not found! ");
            }
            return result;
        }
    }

    /**
     * Each constant ties an alert metric to the label keys for the top text, the risk name used in
     * the title and the tips, plus a help address. Both database constants share the same top
     * label key.
     */
    public static enum RiskTypeStrategy {
        DATABASE_RISK_DATA(AlertMetrics.DATABASE_DATA_GETTING_FULL,
                "Labels.sql-im.currently-the-database-of-risk-data-text",
                "Labels.sql-im.database-at-risk-data",
                "http://help.example/x/CoDJAw",
                "Labels.sql-im.database-at-risk-data-tips"
        ),
        DATABASE_RISK_LOG(AlertMetrics.DATABASE_LOG_GETTING_FULL,
                "Labels.sql-im.currently-the-database-of-risk-data-text",
                "Labels.sql-im.database-at-risk-log",
                "http://help.example/x/DIDJAw",
                "Labels.sql-im.database-at-risk-logs-tips"
        ),
        VOLUME_RISK(AlertMetrics.VOLUME_GETTING_FULL,
                "Labels.sql-im.currently-the-volume-of-risk-text",
                "Labels.sql-im.volume-at-risk",
                "http://help.example/x/DoDJAw",
                "Labels.sql-im.volume-at-risk-tips"
        ),
        ;

        private AlertMetrics alertMetric;
        private String topLabelName;
        private String riskTypeLabelName;
        private String helpLink;
        private String tips;

        RiskTypeStrategy(AlertMetrics alertMetric,
                String topLabelName,
                String riskTypeLabelName,
                String helpLink,
                String tips) {
            this.alertMetric = alertMetric;
            this.topLabelName = topLabelName;
            this.riskTypeLabelName = riskTypeLabelName;
            this.helpLink = helpLink;
            this.tips = tips;
        }

        public AlertMetrics getAlertMetric() {
            return alertMetric;
        }

        public String getTopLabelName() {
            return topLabelName;
        }

        public String getRiskTypeLabelName() {
            return riskTypeLabelName;
        }

        public String getHelpLink() {
            return helpLink;
        }

        public String getTips() {
            return tips;
        }
    }

    /**
     * Return model of radios
     */
    public ListModelList<Radio> getRadioModel() {
        return radioModel;
    }

    @Init
    public void init() throws Exception {
    }

    @AfterCompose
    public void afterCompose(
            @ContextParam(ContextType.VIEW) Component view,
            @ExecutionArgParam(RISK_TYPE_STRATEGY_ARG) RiskTypeStrategy riskTypeStrategy,
            @ExecutionArgParam(LISTENER_ARG) Listener listener) throws RestException {

        // Checked before anything else so a dialog opened without a strategy fails at once rather
        // than in the switch below.
        if(riskTypeStrategy == null) {
            throw new RuntimeException(" Risk strategy must not be null! ");
        }
        // Wiring has to come before the switch, because it fills the tip labels that the switch
        // writes to.
        Selectors.wireComponents(view, this, false);
        this.riskTypeStrategy = riskTypeStrategy;
        this.listener = listener;

        // init values for labels which are depended from whether the risk data or risk log
        switch (riskTypeStrategy) {
            case DATABASE_RISK_LOG :
                usePercentageTip.setValue(//
                        ELFunctions.getLabel("Labels.sqlinventorymanager.data-at-risk-logs-use-percentage"));
                flatValueTip.setValue(//
                        ELFunctions.getLabel("Labels.sqlinventorymanager.data-at-risk-logs-use-flat-value"));
                break;
            case DATABASE_RISK_DATA :
                usePercentageTip.setValue(//
                        ELFunctions.getLabel("Labels.sqlinventorymanager.data-at-risk-data-use-percentage"));
                flatValueTip.setValue(//
                        ELFunctions.getLabel("Labels.sqlinventorymanager.data-at-risk-data-use-flat-value"));
                break;
            case VOLUME_RISK :
                usePercentageTip.setValue(//
                        ELFunctions.getLabel("Labels.sqlinventorymanager.volume-at-risk-use-percentage"));
                flatValueTip.setValue(//
                        ELFunctions.getLabel("Labels.sqlinventorymanager.volume-at-risk-use-flat-value"));
                break;
            default :
                // no operations
        }

        // Only the first threshold returned for the metric is edited; an empty result makes get(0)
        // throw IndexOutOfBoundsException.
        List<AlertThreshold> thresholdListResult = AlertThresholdFacade.getThreshold(//
                riskTypeStrategy.getAlertMetric());

        threshold = thresholdListResult.get(0);
        radioModel = new ListModelList<Radio>(Radio.values());

        // Example: a stored severity value type of 1 selects FLAT, 2 selects PERCENTAGE, and any
        // other value throws.
        int severityValueType = threshold.getSeverityValueType();
        Radio selectedRadio = Radio.getByIdOrException(severityValueType);

        radioModel.setSelection(Arrays.asList(selectedRadio));
        // fill object which is depended from percentage check-box
        calcPercentageEnable(selectedRadio);

        // initValues reads isPercentageEnable, so calcPercentageEnable has to run first.
        initValues();
    }

    /**
     * Loads the stored warning and critical into the active mode's fields and 1 into the other
     * mode's fields. Percentages are cast to int, so a stored 56.7 shows as 56.
     */
    private void initValues() {
        if(this.isPercentageEnable) {
            this.warningPercentageValue = (int) this.threshold.getWarning();
            this.criticalPercentageValue = (int) this.threshold.getCritical();
            this.warningFlatValue = 1;
            this.criticalFlatValue = 1;
        } else {
            this.warningPercentageValue = 1;
            this.criticalPercentageValue = 1;
            this.warningFlatValue = this.threshold.getWarning();
            this.criticalFlatValue = this.threshold.getCritical();
        }
    }

    public int getCriticalPercentageValue() {
        return criticalPercentageValue;
    }

    public void setCriticalPercentageValue(int val) {
        this.criticalPercentageValue = val;
    }

    public double getCriticalFlatValue() {
        return criticalFlatValue;
    }

    public void setCriticalFlatValue(double val) {
        this.criticalFlatValue = val;
    }

    public int getWarningPercentageValue() {
        return warningPercentageValue;
    }

    public void setWarningPercentageValue(int val) {
        this.warningPercentageValue = val;
    }

    public double getWarningFlatValue() {
        return warningFlatValue;
    }

    public void setWarningFlatValue(double val) {
        this.warningFlatValue = val;
    }

    /**
     * Resolves the strategy's tip key on each call.
     */
    public String getTips(){
        return ELFunctions.getLabel(riskTypeStrategy.getTips());
    }

    public String getHelpUrl() {
        return riskTypeStrategy.getHelpLink();
    }

    /**
     * The title label is filled with the resolved risk-type name of the strategy.
     */
    public String getTitle() {
        return ELFunctions.getLabelWithParams("Labels.sql-im.update-health-checks-title", //
                ELFunctions.getLabel(riskTypeStrategy.getRiskTypeLabelName()));
    }

    /**
     * Builds five arguments for the strategy's top label. Example in percentage mode with warning
     * 56 and critical 75: args[0] is the prefix, a space, 56 and the percent label; args[1] is 75,
     * the percent label, a space and the suffix; args[2] is the prefix, a space and the same text
     * as args[1]. The prefix is the is label for volumes and the are label otherwise. Flat mode
     * uses the has and remaining labels instead, with a space before the GB label.
     */
    public String getTopText() {
        String criticalVal = getCriticalValue();
        String warningVal = getWarningValue();

        String valName;
        String prefix;
        String suffix;

        if(isPercentageEnable) {
            valName = ELFunctions.getLabel("Messages.sqlinventorymanager.UI.percent");
            switch (riskTypeStrategy) {
            case VOLUME_RISK:
                prefix = ELFunctions.getLabel("Labels.sql-im.is");
                break;
            default:
                prefix = ELFunctions.getLabel("Labels.sql-im.are");
                break;
            }
            suffix = ELFunctions.getLabel("Labels.sql-im.full");
        } else {
            valName = SPACE + ELFunctions.getLabel("Messages.sqlinventorymanager.UI.gb");
            prefix = ELFunctions.getLabel("Labels.sql-im.has");
            suffix = ELFunctions.getLabel("Labels.sql-im.remaining");
        }

        Object[] args = new Object[5];
        args[0] = prefix + SPACE + warningVal + valName;        // are 56%
        args[1] = criticalVal + valName + SPACE + suffix;       // 75% full
        args[2] = prefix + SPACE + criticalVal + valName //
                + SPACE + suffix;                               // are 75% full
        // For volumes args[3] stays null; only the two database strategies supply their risk name
        // here.
        if(riskTypeStrategy != RiskTypeStrategy.VOLUME_RISK) {
            args[3] = ELFunctions.getLabel(riskTypeStrategy.getRiskTypeLabelName());
        }

        // Only the log strategy gets the logs word in args[4]; the other strategies get an empty
        // string.
        if(riskTypeStrategy == RiskTypeStrategy.DATABASE_RISK_LOG) {
            args[4] = ELFunctions.getLabel("Labels.sql-im.logs");
        } else {
            args[4] = "";
        }

        return ELFunctions.getLabelWithParams(riskTypeStrategy.getTopLabelName(), args);
    }

    /**
     * Reads the threshold object, not the input fields. In percentage mode the value is truncated
     * to a whole number; in flat mode the double is printed as it is, so 10 shows as 10.0.
     */
    private String getCriticalValue() {
        return isPercentageEnable ? Integer.valueOf((int)threshold.getCritical()).toString()
                : threshold.getCritical() + "";
    }

    private String getWarningValue() {
        return isPercentageEnable ? Integer.valueOf((int)threshold.getWarning()).toString()
                : threshold.getWarning() + "";
    }

    public String getMiddleText() {
        return ELFunctions.getLabel("Labels.sql-im.to-change-this-settings-text");
    }

    /**
     * Besides returning the text, this shows the excluded-drives area only for volumes, and for
     * volumes it queries the excluded count on every call.
     */
    public String getBottomText() throws RestException {
        String bottomText = "";
        switch (riskTypeStrategy) {
        case DATABASE_RISK_LOG:
            riskDiv.setVisible(false);
            bottomText = ELFunctions.getLabelWithParams("Labels.sql-im.alert-on-bottom-text-logs");
            break;
        case DATABASE_RISK_DATA:
            riskDiv.setVisible(false);
            bottomText = ELFunctions.getLabelWithParams("Labels.sql-im.alert-on-bottom-text-data");;
            break;
        case VOLUME_RISK:
            riskDiv.setVisible(true);
            checkExlcudedInstancesCount();
            bottomText = ELFunctions.getLabelWithParams("Labels.sql-im.alert-on-bottom-text-volume");
            break;
        }
        return bottomText;
    }

    /**
     * Fetches the number of instances with excluded drives and writes it to the label; a
     * RestException passes to the caller.
     */
    public void checkExlcudedInstancesCount() throws RestException {
        int count = SQLelementsInstanceFacade.getExludedDriveInstanceCountFromDB();
        String value = count + " instances have drives excluded from Volume at Risk Alert.";
        excludeDriveCountLabel.setValue(value);
    }
    /**
     * Also stores the radio id as the threshold's severity value type, so a save keeps the chosen
     * mode. The threshold must already be loaded, which afterCompose does first.
     */
    public void calcPercentageEnable(Radio radio) {
        this.isPercentageEnable = (radio == Radio.PERCENTAGE);
        threshold.setSeverityValueType(radio.getId());
    }

    /**
     * Each mode's inputs are enabled only when that mode is selected and SessionUtil.canAccess()
     * returns true.
     */
    public boolean isPercentageEnableAndCanAccess() {
        return isPercentageEnable && SessionUtil.canAccess();
    }

    public boolean isPercentageDisableAndCanAccess() {
        return !isPercentageEnable && SessionUtil.canAccess();
    }

    /**
     * Only the mode flag and the threshold type change; both pairs of field values are kept, so
     * switching back and forth loses no input.
     */
    @Command
    @NotifyChange({"percentageEnableAndCanAccess", "percentageDisableAndCanAccess"})
    public void onRadioCheck(@BindingParam("val") Radio radio) {
        calcPercentageEnable(radio);
    }

    private void close() {
        if(window != null) {
            window.detach();
        }
    }

    /**
     * Handles the cancel command of the dialog.
     */
    @Command
    public void cancel() {
        // The listener is optional; show without one passes null.
        if(listener != null) {
            listener.onCancel();
        }
        close();
    }

    /**
     * Handles the save command of the dialog.
     */
    @Command
    public void save() throws RestException {
        // Copies the active mode's inputs into the threshold first, so validation checks exactly
        // the values that would be stored.
        applyValuesDueToRadio();

        // When validation fails nothing is stored and the dialog stays open, but the threshold
        // object already holds the rejected values.
        if(isValidValuesForType()) {
            doSave();
            AlertThresholdFacade.refreshThreshold();

            if(listener != null) {
                listener.onSave();
            }

            // The dialog closes before the instance refresh; failures during that refresh are only
            // printed and never shown to the user.
            close();
            // refresh information of all instances
            try{
                // Collects the id of each instance the REST client returns and asks the facade to
                // refresh them. The UI refresh event fires even if that call threw
                // InstanceException.
                List<SQLelementsInstance> instances = (new SQLInventoryManagerRestClient()).getInstances();
                List<Integer> instanceList = new ArrayList<Integer>();
                for (SQLelementsInstance sqLelementsInstance : instances) {
                    instanceList.add(sqLelementsInstance.getId());
                }
                try {
                    SQLelementsInstanceFacade.refreshInstanceInformation(instanceList);
                } catch (InstanceException e) {
                    e.printStackTrace();
                }
                WebUtil.triggerInstanceRefreshEvent();
            } catch(Exception e){
                e.printStackTrace();
            }

        } else {

            // The error text names the rule that failed for the current mode.
            if(isPercentageEnable) {
                WebUtil.showErrorBoxWithMessageInBody("Labels.sql-im.threshold-warning-less-than-critical");
            } else {
                WebUtil.showErrorBoxWithMessageInBody("Labels.sql-im.threshold-critical-less-than-warning");
            }
        }
    }

    /**
     * Handles the edit command that opens the excluded drives dialog.
     */
    @Command
    public void edit() throws RestException {
        // Opening is skipped when a component with the dialog's id already exists on this desktop,
        // so only one copy is open at a time.
        if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(), "excludedDriveForVolumeAtRiskDialog") != null) {
            //The dialog has already been opened by someone or another time in this session.
            return;
        }
        // With no parent and no arguments, the page is created as a top-level window and shown
        // highlighted.
        Window window = (Window)Executions.createComponents("dialogs/excludedDriveForVolumeAtRiskDialog.zul", null, null);
        window.doHighlighted();
        //Code is currently exiting Before window is closed
        log.info("CurrentAction : window.getAction()---->"+window.getAction());  
    }

    /**
     * The percentage ints widen to double when stored.
     */
    private void applyValuesDueToRadio() {
        if(isPercentageEnable) {
            threshold.setWarning(warningPercentageValue);
            threshold.setCritical(criticalPercentageValue);
        } else {
            threshold.setWarning(warningFlatValue);
            threshold.setCritical(criticalFlatValue);
        }
    }

    /**
     * Percentage mode needs warning below critical, for example 56 and 75. Flat mode needs
     * critical below warning, for example 5 and 10, since the flat texts speak of what remains.
     * Equal values fail in both modes.
     */
    public boolean isValidValuesForType() {
        boolean result;
        if (isPercentageEnable) {
            result = isWarningValueLessThanCritical();
        } else {
            result = isCriticalValueLessThanWarning();
        }
        return result;
    }

    private boolean isWarningValueLessThanCritical() {
        return threshold.getWarning() < threshold.getCritical();
    }

    private boolean isCriticalValueLessThanWarning() {
        return threshold.getCritical() < threshold.getWarning();
    }

    /**
     * Sends the single edited threshold as a one-element list through the facade's
     * update-or-insert call.
     */
    private void doSave() throws RestException {
        List<AlertThreshold> list = new ArrayList<AlertThreshold>(1);
        list.add(threshold);
        AlertThresholdFacade.updateInsertThreshold(list);
    }
    
    

    /**
     * Opens the dialog page with the strategy and listener as execution arguments, which
     * afterCompose receives through ExecutionArgParam; doHighlighted then shows the window as an
     * overlay.
     */
    public static void show(RiskTypeStrategy riskTypeStrategy, Listener listener) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(RISK_TYPE_STRATEGY_ARG, riskTypeStrategy);
        args.put(LISTENER_ARG, listener);

        Window window = (Window) Executions.createComponents(ZUL_PATH, null, args);
        window.doHighlighted();
    }

    public static void show(RiskTypeStrategy riskTypeStrategy) {
        show(riskTypeStrategy, null);
    }

    /**
     * Callbacks to the opener: onSave runs after the threshold is stored and before the dialog
     * closes, and onCancel runs when cancel is chosen.
     */
    public static interface Listener {
        void onCancel();
        void onSave();
    }
}
