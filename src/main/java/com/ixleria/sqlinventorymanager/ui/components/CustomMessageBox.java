package com.ixleria.sqlinventorymanager.ui.components;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.SelectorComposer;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Window;

/**
 * Composer of a message box window with Yes/OK/No buttons. The button pressed is stored on the
 * window as the attribute USER_RESPONSE (null when the box is closed with No or the close icon),
 * then the window is detached; WebUtil.showBox reads it after the modal window ends.
 */
public class CustomMessageBox extends SelectorComposer<Window> {

	private static final long serialVersionUID = 2961573480551260641L;

	public static final String USER_RESPONSE = "userResponse";

	/**
	 * No has no value here: a missing attribute is the No answer.
	 */
	public enum UserResponse {
		YES, OK
	}

	protected AnnotateDataBinder binder;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);
		// Created after super.doAfterCompose, once the window's children are composed and wired.
		binder = new AnnotateDataBinder(comp);
	}

	@Listen("onClick = #yesButton")
	public void onClickYesButton(Event evt) {
		getSelf().setAttribute(USER_RESPONSE, UserResponse.YES);
		// The attribute is set before detaching, so it is already there when the modal window
		// ends.
		getSelf().detach();
	}

	@Listen("onClick = #okButton")
	public void onClickOkButton(Event evt) {
		getSelf().setAttribute(USER_RESPONSE, UserResponse.OK);
		getSelf().detach();
	}

	@Listen("onClick = #noButton")
	public void onClickNoButton(Event evt) {
		// Leaves USER_RESPONSE unset, so the reader sees null, as when the box is closed from its
		// close icon.
		getSelf().detach();
	}
}
