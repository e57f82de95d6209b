// Stand-in for ZK Charts' org.zkoss.chart.model.CategoryModel (not served).
package org.zkoss.chart.model;

import java.util.Collection;
import java.util.List;

/**
 * Values by series and category.
 */
public interface CategoryModel {

	void setValue(Comparable<?> series, Comparable<?> category, Number value);

	Number getValue(Comparable<?> series, Comparable<?> category);

	/** The [series, category] pairs that have a value, in insertion order. */
	Collection<List<Comparable<?>>> getKeys();

	void clear();
}
