/*
 * Pairs a list of LinkInstance rows with a total count. total is set separately from liList, and
 * nothing here keeps the two in agreement.
 */
package com.ixleria.sqlinventorymanager.facade;

import java.util.List;

public class LinkInstanceSencha {
	private int total;
	private List<LinkInstance> liList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<LinkInstance> getLiList() {
		return liList;
	}

	public void setLiList(List<LinkInstance> liList) {
		this.liList = liList;
	}

}
