/*
 * Replacement for ksoap2-android's SoapFault (not served): a soap:Fault in a reply.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultString) {
        super(faultString);
    }
}
