/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: only the members the app calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /* .NET services want the parameters in the request's namespace */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /* the first child of the reply's operation element, such as its XResult */
    public Object getResponse() {
        return ((SoapObject) bodyIn).getProperty(0);
    }
}
