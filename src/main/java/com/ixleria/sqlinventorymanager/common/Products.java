package com.ixleria.sqlinventorymanager.common;

/**
 * Products known to the core; the name is the abbreviation the product is registered under.
 */
public enum Products {
	/**
	 * Code and name are fixed per constant; with one constant, values() returns a single product.
	 */
	SQL_INVENTORY_MANAGER(1, "SQLInventoryManager");

	private final int productCode;
	private final String productName;

	private Products(int productCode, String productName) {
		this.productCode = productCode;
		this.productName = productName;
	}

	public int getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}
}
