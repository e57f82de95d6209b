// Stand-in for the outside framework interface com.ixleria.server.web.WebConstants (not served).
package com.ixleria.server.web;

public interface WebConstants {
}
