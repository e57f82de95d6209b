package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.ccl.IxleriaWizard;
import com.ixleria.ccl.IxleriaWizardStepBaseComposer;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.facade.ProductConfigurationFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;

import mazz.i18n.LoggerFactory;

import org.apache.log4j.Logger;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Radio;

/**
 * Wizard step for choosing how discovered instances are registered.
 */
public class DiscoveryStepComposer extends IxleriaWizardStepBaseComposer implements WelcomeWizardInterface {
  /**
   * The Constant serialVersionUID.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The Constant logger.
   */
  protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(DiscoveryStepComposer.class);

  /**
   * The Constant debug.
   */
  protected static final Logger debug = Logger.getLogger(DiscoveryStepComposer.class);

  /** Manually register discovered instances Radio button. */
  @Wire
  protected Radio manuallyRegisterRadio;

  /** Register all discovered instances Radio button. */
  @Wire
  protected Radio autoRegisterRadio;

  @Override
  public void doAfterCompose(Component comp) throws Exception {
    super.doAfterCompose(comp);
    loadData();
  }

  /**
   * Load data.
   */
  private void loadData() {
    // Saved wizard state wins over server configuration, so choices survive going back and forth
    // between steps.
    if (state.containsKey("autoRegisterRadio")) {
      autoRegisterRadio.setChecked((Boolean) state.get("autoRegisterRadio"));
      // The manual radio is restored only when the auto radio was also saved; otherwise it keeps
      // its markup default.
      if (state.containsKey("manuallyRegisterRadio")) {
        manuallyRegisterRadio.setChecked((Boolean) state.get("manuallyRegisterRadio"));
      }
    } else {
      // First visit: reads the product setting from the server instead.
      loadAutoRegistrationConfiguration();
    }
  }

  private void loadAutoRegistrationConfiguration() {
    try {
      ProductConfiguration productConfiguration = ProductConfigurationFacade.getProductConfiguration();
      // A missing configuration counts as manual registration; exactly one radio ends up checked.
      final boolean autoRegisterInstances = productConfiguration != null
          && productConfiguration.getAutoRegisterDiscoveredInstances();
      autoRegisterRadio.setChecked(autoRegisterInstances);
      manuallyRegisterRadio.setChecked(!autoRegisterInstances);
    } catch (InstanceException ex) {
      WebUtil.showErrorBox(ex, "Messages.exception-occurred-getting-product-configuration", new Object[0]);
      // The step cannot continue without configuration, so it is detached after the error.
      getSelf().detach();
    }
  }

  /**
   * Saves the state and moves on; users that are neither guest nor admin skip to step 4.
   *
   */
  public void onClickNext(Event event) throws Exception {
    // State is saved before navigating so loadData can restore it when the step is shown again.
    updateState();

    // Guest and admin users go to the next step; all other users jump straight to step 4.
    if (SessionUtil.isGuest() || SessionUtil.isAdmin()) {
      gotoNextStep();
    } else {
      gotoStep(4);
    }
    // Title is reset after each navigation because moving between steps can change it.
    setIxleriaWizardTitle();
  }

  /**
   * Overridden onClickBack method. Calls parents method to go back, resets title.
   * 
   */
  @Override
  public void onClickBack(Event event) throws Exception {
    updateState();
    super.onClickBack(event);
    setIxleriaWizardTitle();
  }

  /**
   * Update wizard state based on values which entered on this step.
   * 
   */
  private void updateState() {
    // Both flags are stored, matching the keys loadData reads.
    state.put("manuallyRegisterRadio", manuallyRegisterRadio.isChecked());
    state.put("autoRegisterRadio", autoRegisterRadio.isChecked());
    setState(state);
  }

  /**
   * Sets the wizard title.
   */
  private void setIxleriaWizardTitle() {
    IxleriaWizard ixleriaWizard = (IxleriaWizard) state.get("welcomeIxleriaWizardObject");
    if (ixleriaWizard != null) {
      ixleriaWizard.getWizardPanel().setTitle("Acme SQL Inventory Manager Setup Wizard");
    }
  }

  /**
   * Called when user clicks the "Cancel" button. Shows the confirmation dialog,
   * cancel the process based on the users response.
   */
  public void onClickCancel(Event event) throws Exception {
    // State is saved even if the user then declines to close.
    updateState();
    final boolean are_you_sure = WebUtil.showConfirmationBoxWithWarning("Messages.Main.are-you-sure-you-want-to-close-the-wizard",
        "Messages.close-wizard");
    if (are_you_sure) {
      cancel(null);
      getSelf().detach();
    } else {
      // Declining returns to step 2.
      gotoStep(2);
    }
  }

}
