/*
 * Parses SQL Server build numbers into four integers and orders them numerically, one part at a
 * time. Both constructors fill the same four-element array, and equals, hashCode and toString all
 * read it.
 */
package com.ixleria.sqlinventorymanager.common;

/**
 * A SQL Server build number (major.minor.build.revision), ordered part by part. Missing or
 * non-numeric parts count as 0, so "15.0" equals "15.0.0.0".
 */
public class SQLVersion implements Comparable<SQLVersion> {

	private final int[] parts = new int[4];

	public SQLVersion(String version) {
		String[] tokens = version.trim().split("\\.");
		for (int i = 0; i < parts.length && i < tokens.length; i++) {
			try {
				// Tokens past the fourth are never read. For example "15.0.x" stores 15 and 0,
				// then 0 for the bad token, and the fourth part keeps its default 0.
				parts[i] = Integer.parseInt(tokens[i].trim());
			} catch (NumberFormatException e) {
				parts[i] = 0;
			}
		}
	}

	public SQLVersion(int major, int minor, int build, int revision) {
		parts[0] = major;
		parts[1] = minor;
		parts[2] = build;
		parts[3] = revision;
	}

	@Override
	public int compareTo(SQLVersion other) {
		for (int i = 0; i < parts.length; i++) {
			// Parts compare as numbers, so 15.0.4000 sorts before 15.0.10000, the reverse of their
			// order as text.
			int result = Integer.compare(parts[i], other.parts[i]);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SQLVersion && compareTo((SQLVersion) obj) == 0;
	}

	@Override
	public int hashCode() {
		// Equal versions have equal arrays, so this hash agrees with equals.
		return java.util.Arrays.hashCode(parts);
	}

	@Override
	public String toString() {
		return parts[0] + "." + parts[1] + "." + parts[2] + "." + parts[3];
	}
}
