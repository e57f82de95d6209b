package com.ixleria.sqlinventorymanager.facade;

import java.util.List;

/**
 * Paged result for the grid: total is the full row count across pages, while idList holds only the
 * current page.
 */
public class InstanceDetailSencha {
	private int total;
	private List<InstanceDetail> idList;

	/**
	 * @return the total
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * @param total
	 *            the total to set
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * @return the idList
	 */
	public List<InstanceDetail> getIdList() {
		return idList;
	}

	/**
	 * @param idList
	 *            the idList to set
	 */
	public void setIdList(List<InstanceDetail> idList) {
		this.idList = idList;
	}

}
