// Stand-in for the outside framework class com.ixleria.common.Comparators (not served).
package com.ixleria.common;

import java.util.Collections;
import java.util.Comparator;

public class Comparators {

	public static <T> Comparator<T> getComparator(boolean ascending, Comparator<T> base) {
		return ascending ? base : Collections.reverseOrder(base);
	}

	/**
	 * Null sorts before any value; strings compare ignoring case.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static int compareLogic(Comparable a, Comparable b) {
		if (a == null || b == null) {
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		if (a instanceof String && b instanceof String) {
			return ((String) a).compareToIgnoreCase((String) b);
		}
		return a.compareTo(b);
	}

	/**
	 * Compares a and b; when they are equal, tieA and tieB decide.
	 */
	@SuppressWarnings("rawtypes")
	public static int compareLogic(Comparable a, Comparable b, Comparable tieA, Comparable tieB) {
		int result = compareLogic(a, b);
		return result != 0 ? result : compareLogic(tieA, tieB);
	}
}
