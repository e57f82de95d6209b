// Stand-in for the outside framework's unnamed type of DashboardBaseWidgetComposer.config (not served).
package com.ixleria.common.dashboard.Composers;

import java.io.Serializable;

import com.ixleria.cwf.model.Product;

/**
 * What the host page tells a widget: its id, the product it shows and the data path (relative to
 * the product's REST URL).
 */
public class DashboardWidgetConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final Product product;
	private final String dataURI;

	public DashboardWidgetConfig(int id, Product product, String dataURI) {
		this.id = id;
		this.product = product;
		this.dataURI = dataURI;
	}

	public int getId() {
		return id;
	}

	public Product getProduct() {
		return product;
	}

	public String getDataURI() {
		return dataURI;
	}
}
