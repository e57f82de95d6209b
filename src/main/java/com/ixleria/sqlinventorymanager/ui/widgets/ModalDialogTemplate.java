package com.ixleria.sqlinventorymanager.ui.widgets;

import com.ixleria.sqlinventorymanager.server.web.Help;

import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.A;
import org.zkoss.zul.Window;

/**
 * Base of the modal dialogs: points the dialog's help link (if the page has one) at the help page
 * of the dialog's window id, and offers closeWindow for the close handlers.
 */
public abstract class ModalDialogTemplate extends SelectorComposer<Window> {
	private static final long serialVersionUID = 1L;

	@Wire
	protected A dialogHelpLink;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// Null when the dialog's page has no dialogHelpLink.
		if (dialogHelpLink != null) {
			// The help page is chosen by the window id, so the window must have one.
			dialogHelpLink.setHref(Help.getDialogHelpUrl(comp.getId()));
			dialogHelpLink.setTarget("_blank");
		}
	}

	public void closeWindow() {
		getSelf().detach();
	}
}
