/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: only the members the app calls.
 * An element of a reply that holds only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    public final String namespace;
    public final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
