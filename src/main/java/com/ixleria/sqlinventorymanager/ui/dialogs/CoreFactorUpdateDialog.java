/*
 * Checks the server for pending core-factor updates and asks the user whether to apply them.
 * doAfterCompose hides every optional part first, then fetches the updates once and shows either
 * the up-to-date message or the not-up-to-date message with Yes and No buttons; a failed fetch
 * reports the error and closes the dialog. Yes applies the updates through CoreFactorFacade and
 * closes, while No or Close just closes.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.CoreFactor;
import com.ixleria.sqlinventorymanager.facade.CoreFactorFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import java.util.List;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.ListModelArray;
import org.zkoss.zul.Window;

public class CoreFactorUpdateDialog extends ModalDialogTemplate {
  public static final String ZUL_URL = "dialogs/coreFactorUpdateDialog.zul";
  private static final long serialVersionUID = 1L;
  /**
   * Applied to the window in both outcomes, and to mainLayout only when there are no updates.
   */
  private static String NO_UPDATES_HEIGHT = "225px";
  protected AnnotateDataBinder binder = null;

  @Wire
  protected Grid coreFactors;

  @Wire
  protected Label titleLabel;

  @Wire
  protected Label upToDateMessage;

  @Wire
  protected Label notUpToDateMessage;

  @Wire
  protected Button saveButton;

  @Wire
  protected Button closeButton;

  @Wire
  protected Hlayout mainLayout;

  protected static final Logger logger = LoggerFactory.getLogger(CoreFactorUpdateDialog.class);

  @Override
  public void doAfterCompose(Window comp) throws Exception {
    super.doAfterCompose(comp);
    // Everything starts hidden, so only the parts chosen below become visible.
    this.coreFactors.setVisible(false);
    this.upToDateMessage.setVisible(false);
    this.notUpToDateMessage.setVisible(false);
    this.saveButton.setVisible(false);
    this.saveButton.setLabel(ELFunctions.getLabel("Messages.sqlinventorymanager.save"));
    this.closeButton.setLabel(ELFunctions.getLabel("Messages.sqlinventorymanager.close"));
    comp.setTitle(ELFunctions.getLabel("Labels.core-factor-table-update"));

    this.binder = new AnnotateDataBinder(comp);

    List<CoreFactor> coreFactorUpdates;
    try {
      coreFactorUpdates = CoreFactorFacade.getCoreFactorUpdates();
    } catch (Exception ex) {
      // The same message key is logged and shown to the user, and the return stops before anything
      // is bound.
      logger.error(ex, "Messages.sqlinventorymanager.exception-while-getting-core-factor-overrides", new Object[0]);
      WebUtil.showErrorBox(ex, "Messages.sqlinventorymanager.exception-while-getting-core-factor-overrides", new Object[0]);
      ((Window)getSelf()).detach();
      return;
    }

    this.binder.bindBean("coreFactors", new ListModelArray(coreFactorUpdates));

    // With updates pending, the save and close buttons are relabelled Yes and No, turning the
    // dialog into a confirmation.
    if (coreFactorUpdates.isEmpty()) {
      this.upToDateMessage.setVisible(true);
      this.mainLayout.setHeight(NO_UPDATES_HEIGHT);
      ((Window)getSelf()).setHeight(NO_UPDATES_HEIGHT);
    } else {
      ((Window)getSelf()).setHeight(NO_UPDATES_HEIGHT);
      this.saveButton.setVisible(true);
      this.saveButton.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.UI.yes"));
      this.closeButton.setLabel(ELFunctions.getLabel("Labels.sqlinventorymanager.UI.no"));
      this.coreFactors.setVisible(false);
      this.notUpToDateMessage.setVisible(true);
    }
    this.binder.loadAll();
  }

  @Listen("onClick = #closeButton")
  public void onClickCloseButton() {
    ((Window)getSelf()).detach();
  }

  @Listen("onClick = #saveButton")
  public void onClickSaveButton() throws RestException {
    // The facade call takes no arguments, so what is applied is decided by the facade and not by
    // this dialog's bound list.
    CoreFactorFacade.applyCoreFactorUpdates();
    ((Window)getSelf()).detach();
  }
}
