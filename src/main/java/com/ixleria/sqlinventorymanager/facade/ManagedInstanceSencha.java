/*
 * Pairs a list of ManagedInstance rows with a total count. The count is set independently of
 * miList, and nothing here checks that the two agree.
 */
package com.ixleria.sqlinventorymanager.facade;

import java.util.List;

public class ManagedInstanceSencha {
	private int total;
	private List<ManagedInstance> miList;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<ManagedInstance> getMiList() {
		return miList;
	}

	public void setMiList(List<ManagedInstance> miList) {
		this.miList = miList;
	}

}
