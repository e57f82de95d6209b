/*
 * Builds a modal window showing one computer's hardware details, its volumes and its SQL Server
 * instances. When ZK composes the window, doAfterCompose reads the computer id from the execution
 * argument and loads a ComputerDetails through ComputerDetailsFacade. It fills two labels directly
 * and hands the rest to an AnnotateDataBinder under the names computer, configuration, driveModel
 * and instanceModel. The list models are rebuilt before the binder is created, and the close
 * button detaches the window.
 */
package com.ixleria.sqlinventorymanager.ui.computerdetails;

import com.ixleria.sqlinventorymanager.facade.Aliases;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.ComputerDetailsFacade;
import com.ixleria.sqlinventorymanager.facade.ComputerInstance;
import com.ixleria.sqlinventorymanager.facade.ComputerVolume;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zkplus.databind.BindingListModelList;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelList;
import org.zkoss.zul.Window;

import util.NonLocalizedByteSizeFormatter;

public class ComputerDetailsDialog extends ModalDialogTemplate {
    public ComputerDetailsDialog() {
    }

    static final long serialVersionUID = 1L;

    public static final String ZUL_URL = "computerDetails/computerDetailsDialog.zul";

    protected static final Logger logger = LoggerFactory.getLogger(ComputerDetailsDialog.class);
    /**
     * Argument key for the computer id; its value matches the literal key that doAfterCompose
     * looks up.
     */
    public static final String COMPUTER = "computerId";
    /**
     * Orders volumes by drive letter ignoring case, so c and C compare equal;
     * StringUtils.upperCase passes null through, and CompareToBuilder places a null letter before
     * any non-null one.
     */
    protected static final Comparator<ComputerVolume> COMPUTER_VOLUME_COMPARATOR = new Comparator<ComputerVolume>() {
        @Override
        public int compare(ComputerVolume o1, ComputerVolume o2) {
            return new CompareToBuilder().append(StringUtils.upperCase(o1.getDriveLetter()), StringUtils.upperCase(o2.getDriveLetter())).toComparison();
        }
    };
    protected int computerId;
    protected AnnotateDataBinder dataBinder;
    /**
     * Empty placeholders until doAfterCompose swaps in models built from the fetched lists; the
     * binder is attached only after that swap.
     */
    public ListModelList<ComputerVolume> driveModel = new BindingListModelList(new ArrayList(), false);
    public ListModelList<ComputerInstance> instanceModel = new BindingListModelList(new ArrayList(), false);
    @Wire
    protected Label NICs;
    @Wire
    protected Label labelPhysicalMemory;
    @Wire
    protected Button closeButton;

    @Override
    public void doAfterCompose(Window comp) throws Exception {
        super.doAfterCompose(comp);

        try {
            ComputerDetails cd = null;
            // The argument is expected to be a HashMap holding an Integer under computerId; if the
            // key is absent the id keeps its prior value, which is 0 for a fresh dialog.
            HashMap<String, Object> map = (HashMap) Executions.getCurrent().getArg();
            if(map.containsKey("computerId")) {
                this.computerId = ((Integer)map.get("computerId")).intValue();
            }

            // A failed fetch shows an error box and removes the window, returning before any label
            // or binding is touched.
            try {
                cd = ComputerDetailsFacade.getComputerDetails(this.computerId);
            } catch (Exception ex) {
                logger.error(ex, "Messages.exception-occurred-getting-computer-details", new Object[0]);
                WebUtil.showErrorBox(ex, "Messages.exception-occurred-getting-computer-details", new Object[0]);
                ((Window)this.getSelf()).detach();
                return;
            }

            int nics = cd.getNetworkAdapterCount();
            this.NICs.setValue(Integer.toString(nics));
            this.labelPhysicalMemory.setValue(NonLocalizedByteSizeFormatter.getFriendlyString(Long.valueOf(cd.getComputerConfiguration().TotalPhysicalMemory())));
            List<ComputerVolume> volumeList = cd.getComputerVolumes();
            this.driveModel = new BindingListModelList(volumeList, false);
            // The true flag sorts ascending, so a volume on C comes before one on D.
            this.driveModel.sort(COMPUTER_VOLUME_COMPARATOR, true);
            List<ComputerInstance> instanceList = cd.getComputerInstances();
            // Append the instance's aliases to its displayed server name
            for(ComputerInstance computerInstance : instanceList) {
                // Instances with no aliases keep their name; for SQL1 with aliases A and B the
                // name becomes SQL1 (A,B), changed on the instance objects themselves before they
                // are wrapped in the model.
                if(!computerInstance .getAliases().isEmpty()) {
                    List<String> aliasesString = new ArrayList<String>();
                    for(Aliases alis : computerInstance.getAliases()) {
                        aliasesString.add(alis.getAlias_name());
                    }
                    computerInstance.setSqlServerName(computerInstance.getSQLServerName()+" (" + StringUtils.join(aliasesString, ",") + ")");
                }
            }
            this.instanceModel = new BindingListModelList(instanceList, false);
            // The binder is created last so bindBean receives the rebuilt models rather than the
            // empty placeholders; loadAll then pushes every bound value into the components.
            this.dataBinder = new AnnotateDataBinder(comp);
            this.dataBinder.bindBean("computer", cd.getComputer());
            this.dataBinder.bindBean("configuration", cd.getComputerConfiguration());
            this.dataBinder.bindBean("driveModel", this.driveModel);
            this.dataBinder.bindBean("instanceModel", this.instanceModel);
            this.dataBinder.loadAll();
            this.closeButton.setFocus(true);
        } catch (Exception ex) {
            // Any later failure is only logged, so the window stays open with whatever was filled
            // before the error.
            logger.error(ex, "Messages.exception-occurred-getting-computer-details", new Object[0]);
        }
    }

    @Listen("onClick = #closeButton")
    public void closeButtonEventHandler() {
        ((Window)this.getSelf()).detach();
    }
}
