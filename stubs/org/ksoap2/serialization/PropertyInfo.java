/*
 * Replacement for ksoap2-android's PropertyInfo (not served): the name of a SoapObject property.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;

    PropertyInfo(String name) {
        this.name = name;
    }
}
