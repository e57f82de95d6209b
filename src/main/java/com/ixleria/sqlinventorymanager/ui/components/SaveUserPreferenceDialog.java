/*
 * A confirmation dialog that can also store one boolean user preference. On compose it reads the
 * window title and an optional preference key from the execution arguments. It then loads the
 * stored value, defaulting to "false", and binds it as "defaultChecked" so the checkbox starts in
 * that state. Clicking the checkbox only arms saving when a non-empty key was supplied. Yes or OK
 * then records the response, writes the checkbox state and closes the window.
 */
package com.ixleria.sqlinventorymanager.ui.components;

import com.ixleria.sqlinventorymanager.server.web.session.InventoryManagerSessionUtil;

import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Window;

public class SaveUserPreferenceDialog extends CustomMessageBox {

	private static final long serialVersionUID = -813178735321027915L;

	public static final String URL = "components/saveUserPreferenceDialog.zul";

	public static final String PREF_KEY = "preferenceKey";

	@Wire
	protected Hlayout showSavePreference;
	@Wire
	protected Checkbox resetPreference;

	protected String preferenceKey;
	protected boolean savePreference = false;

	@Override
	public void doAfterCompose(Window comp) throws Exception {
		super.doAfterCompose(comp);

		Execution execution = Executions.getCurrent();
		String isChecked = "false";
		Object object = execution.getArg().get(PREF_KEY);

		comp.setTitle(execution.getArg().get("title").toString());

		if ((object != null) && (object instanceof String)) {
			preferenceKey = ((String) object);
		}

		// When no String key argument was passed, preferenceKey is still null here and the lookup
		// runs with that null key.
		isChecked = InventoryManagerSessionUtil.getUserPreference(preferenceKey, String.valueOf(false));
		binder.bindBean("defaultChecked", Boolean.parseBoolean(isChecked));

		binder.loadAll();
	}

	@Listen("onClick = #resetPreference")
	public void resetPreference() {

		// Without a key the click is ignored, so saveUserPreference later returns early and
		// nothing is stored.
		if (preferenceKey != null && !preferenceKey.isEmpty()) {
			savePreference = true;
		} else {
			return;
		}

	}

	private void saveUserPreference() {
		if (!savePreference) {
			return;
		}

		// The checkbox is read when the button is pressed, so toggling it several times stores
		// only the final state.
		InventoryManagerSessionUtil.setCurrentUserPreference(preferenceKey, Boolean.toString(resetPreference.isChecked()));
	}

	@Listen("onClick = #yesButton")
	@Override
	public void onClickYesButton(Event evt) {

		((Window) getSelf()).setAttribute("userResponse", UserResponse.YES);
		// The response attribute is set before the preference write and the detach, so it is on
		// the window when it closes.
		saveUserPreference();
		((Window) getSelf()).detach();
	}

	@Listen("onClick = #okButton")
	@Override
	public void onClickOkButton(Event evt) {

		((Window) getSelf()).setAttribute("userResponse", UserResponse.OK);
		saveUserPreference();
		((Window) getSelf()).detach();
	}

}
