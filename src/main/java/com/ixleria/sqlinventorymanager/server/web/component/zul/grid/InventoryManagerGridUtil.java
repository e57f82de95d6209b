package com.ixleria.sqlinventorymanager.server.web.component.zul.grid;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Column;
import org.zkoss.zul.Grid;

public class InventoryManagerGridUtil {

	/**
	 * Marks the column at the given position with the given sort direction ("ascending" or
	 * "descending") and every other column as "natural", so the header shows one sorted column.
	 * Only the header changes; the model is not sorted here.
	 */
	public static void resetColumnSort(Grid grid, int sortedColumnIndex, String sortDirection) {
		// Counts every child, Column or not, so sortedColumnIndex is a child's position among all
		// children of the columns.
		int index = 0;
		for (Component component : grid.getColumns().getChildren()) {
			if (component instanceof Column) {
				((Column) component).setSortDirection(index == sortedColumnIndex ? sortDirection : "natural");
			}
			index++;
		}
	}
}
