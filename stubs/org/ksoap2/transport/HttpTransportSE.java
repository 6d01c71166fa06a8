/*
 * Stand-in for the ksoap2 SOAP client, which no registry here serves: only the members the app calls.
 * call() POSTs the SOAP 1.1 envelope of the request to the URL and reads the reply into the envelope;
 * a SOAP fault or an HTTP error is thrown as an IOException.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    /**
     * This flag is never read here, while in ksoap2 setting it keeps the text of the last request
     * and reply in the transport's requestDump and responseDump fields.
     */
    public boolean debug;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        SoapObject request = (SoapObject) envelope.bodyOut;
        boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
        // The envelope's version is ignored: this stub always writes the SOAP 1.1 envelope
        // namespace and sends text/xml, while ksoap2 uses the SOAP 1.2 namespace and content type
        // for a 1.2 envelope.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(SoapEnvelope.ENV).append("\"><v:Body><").append(request.name)
                .append(" xmlns=\"").append(request.namespace).append("\">");
        for (PropertyInfo p : request.properties) {
            xml.append('<').append(p.name).append(dotNet ? "" : " xmlns=\"\"").append('>')
                    .append(escape(String.valueOf(p.value))).append("</").append(p.name).append('>');
        }
        xml.append("</").append(request.name).append("></v:Body></v:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        Element reply;
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
            reply = firstElement(body);
        } catch (Exception e) {
            throw new IOException("HTTP " + status + ": " + e, e);
        }
        if ("Fault".equals(reply.getLocalName())) {
            throw new IOException("SOAP fault: " + reply.getTextContent().trim());
        }
        if (status >= 400) {
            throw new IOException("HTTP " + status);
        }
        envelope.bodyIn = read(reply, true);
    }

    private static Element firstElement(Node node) {
        Node child = node.getFirstChild();
        while (child != null && !(child instanceof Element)) {
            child = child.getNextSibling();
        }
        return (Element) child;
    }

    /* an element with child elements, or asked for as one, becomes a SoapObject; text alone a SoapPrimitive */
    private static Object read(Element element, boolean asObject) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node child = firstElement(element); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                PropertyInfo property = new PropertyInfo();
                property.name = child.getLocalName();
                property.value = read((Element) child, false);
                object.addProperty(property);
            }
        }
        return asObject || !object.properties.isEmpty() ? object
                : new SoapPrimitive(object.namespace, object.name, element.getTextContent());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
