package com.ixleria.sqlinventorymanager.helpers;

import com.ixleria.server.EmailHelper;

public class InventoryManagerEmailHelper extends EmailHelper {

    /**
     * Checks if the port number of the mail server is valid as well if it's in range.
     * @param portNumber Port number of the mail server.
     * @return true if port number is in range, otherwise false.
     */
    public static boolean isValidServerPort(int portNumber) {
        boolean isValid = true;

        // Valid TCP ports are 1 to 65535. Port 0 and anything above 16 bits is rejected.
        if ((portNumber < 1) || (portNumber > 65535)) {
            isValid = false;
        }
        return isValid;
    }
}
