/*
 * Looks up classpath resources through this class's class loader, as an open stream or a URL, with
 * names resolved from the classpath root and written without a leading slash.
 */
package com.ixleria.sqlinventorymanager.helpers;

import java.io.InputStream;
import java.net.URL;

public class GetResource {

    public static InputStream getResource(String image) {
        ClassLoader classLoader = GetResource.class.getClassLoader();
        // Returns null when no resource matches, and the caller must close any stream it gets.
        return  classLoader.getResourceAsStream(image);
    }

    public static URL getResourceURL(String image) {
        ClassLoader classLoader = GetResource.class.getClassLoader();
        return  classLoader.getResource(image);
    }
}
