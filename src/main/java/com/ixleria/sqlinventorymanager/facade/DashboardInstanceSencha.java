/*
 * Holds one list of dashboard instances with a separate total count, through plain getters and
 * setters that store references without checks.
 */
package com.ixleria.sqlinventorymanager.facade;

import java.util.ArrayList;

public class DashboardInstanceSencha {

	private int total;
	private ArrayList<DashboardInstance> diList;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public ArrayList<DashboardInstance> getDiList() {
		return diList;
	}
	public void setDiList(ArrayList<DashboardInstance> diList) {
		this.diList = diList;
	}
}
