/*
 * Modal window with two close paths. The standard onClose event first runs the client script
 * closeWindowWithSenchaGridReset and then detaches, while the custom onClickCloseDialog event
 * detaches the wired window directly without that script.
 */
package com.ixleria.sqlinventorymanager.ui.dialogs;

import com.ixleria.sqlinventorymanager.ui.widgets.ModalDialogTemplate;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Div;
import org.zkoss.zul.Window;

public class ExcludedDriveForVolumeAtRiskDialog extends ModalDialogTemplate {

	static final long serialVersionUID = 1L;

	public static final String ZUL_URL = "dialogs/excludedDriveForVolumeAtRiskDialog.zul";

	@Wire("#excludedDriveForVolumeAtRiskDialog")
	private Window window;

	@Wire
	protected Div excludeDirveGridId;

	@Override
	public void doAfterCompose(Window component) throws Exception {
		super.doAfterCompose(component);
		
	}

	@Override
	@Listen("onClose = #excludedDriveForVolumeAtRiskDialog")
	public void closeWindow() {
		Clients.evalJavaScript("closeWindowWithSenchaGridReset()");
		((Window) getSelf()).detach();
	}

	@Listen("onClickCloseDialog = #excludedDriveForVolumeAtRiskDialog")
	public void onClickCloseDialog(Event event) {
		// The window is injected by the #excludedDriveForVolumeAtRiskDialog selector; if nothing
		// was wired, the null check skips detaching.
		if (window != null) {
			window.detach();
		}

	}

}
