package com.ixleria.sqlinventorymanager.facade;

import java.util.List;

/**
 * One page of computers for the Sencha grid, plus the total row count used for paging.
 */
public class ComputerSencha {

	/**
	 * Total rows across all pages, not the size of cpList; null until set.
	 */
	private Integer total;

	private List<Computer> cpList;

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public List<Computer> getCpList() {
		return cpList;
	}

	public void setCpList(List<Computer> cpList) {
		this.cpList = cpList;
	}
}
