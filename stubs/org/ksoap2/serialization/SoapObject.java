/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: only the members the app calls.
 * An element of a request or reply with child elements, each kept as a property.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

    public final String namespace;
    public final String name;
    public final ArrayList<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }
}
