// Stand-in for the outside framework class com.ixleria.ccl.IxleriaSearch (not served).
package com.ixleria.ccl;

import java.util.List;

import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.SimpleListModel;

/**
 * A search box that suggests values from its model while typing and fires onSearch (data: the
 * text) when the text is changed or Enter is pressed.
 */
public class IxleriaSearch extends Combobox {

	private static final long serialVersionUID = 1L;

	public static final String ON_SEARCH = "onSearch";

	/** The request that last fired onSearch, so a change and an Enter in one request fire once. */
	private transient Execution searchedIn;

	public IxleriaSearch() {
		setAutodrop(true);
		setButtonVisible(false);
		addEventListener(Events.ON_CHANGE, event -> search());
		addEventListener(Events.ON_OK, event -> search());
	}

	public void setModel(List<String> suggestions) {
		setModel(new SimpleListModel<String>(suggestions));
	}

	private void search() {
		Execution current = Executions.getCurrent();
		if (current != searchedIn) {
			searchedIn = current;
			Events.postEvent(ON_SEARCH, this, getValue());
		}
	}
}
