// Stand-in for the outside framework class com.ixleria.ServerVersion (not served).
package com.ixleria;

public class ServerVersion {

	public static final int SERVER_VERSION_MAJOR = 3;
	public static final int SERVER_VERSION_MINOR = 0;
	public static final int SERVER_VERSION_MAINT = 0;
}
