package com.ixleria.sqlinventorymanager.ui.components;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlMacroComponent;
import org.zkoss.zkplus.databind.AnnotateDataBinder;

/**
 * Macro component composed from the page the subclass names in getZulUrl (composed when it is
 * built, so wired fields can be used at once), and loaded through the data binder of the page it
 * is placed on.
 */
public abstract class BaseMacroComponent extends HtmlMacroComponent {
	private static final long serialVersionUID = 1L;

	protected AnnotateDataBinder dataBinder;

	public BaseMacroComponent() {
		// Runs before the subclass's field initialisers, so getZulUrl should return a constant
		// rather than read a subclass field.
		setMacroURI(getZulUrl());
		compose();
	}

	protected abstract String getZulUrl();

	public void setAnnotateDataBinder(AnnotateDataBinder dataBinder) {
		this.dataBinder = dataBinder;
		// Setting the binder loads this component's bindings at once.
		loadComponent();
	}

	/**
	 * Reloads this component's bindings; does nothing until a data binder is set.
	 */
	protected void loadComponent() {
		loadComponent(this);
	}

	protected void loadComponent(Component component) {
		if (dataBinder != null) {
			dataBinder.loadComponent(component);
		}
	}
}
