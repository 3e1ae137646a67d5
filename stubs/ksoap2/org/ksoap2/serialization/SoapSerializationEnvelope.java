/*
 * Stand-in for kSOAP2's SoapSerializationEnvelope: writes the request SoapObject as the body
 * of a SOAP 1.1 envelope and reads the reply. A Fault becomes a thrown SoapFault; otherwise
 * the children of the body's first element are the result: one comes back as itself
 * (a SoapObject if it has child elements, else a SoapPrimitive), several as a Vector, none as null.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * Stored but never read in this stub; in kSOAP2, setting dotNet changes how the request body
     * is encoded.
     */
    public boolean dotNet;
    public String xsd = "http://www.w3.org/2001/XMLSchema";

    private final Map<Class<?>, Marshal> marshals = new HashMap<Class<?>, Marshal>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Only the class and its marshal are kept here, and the namespace and name are ignored; kSOAP2
     * also uses them to name the type and to read replies into that class.
     */
    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        marshals.put(clazz, marshal);
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        return bodyIn;
    }

    public byte[] createRequestData() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<soapenv:Envelope xmlns:soapenv=\"").append(ENV).append("\"><soapenv:Body>")
                .append("<n0:").append(request.getName()).append(" xmlns:n0=\"")
                .append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            Object value = request.getProperty(i);
            Marshal marshal = value == null ? null : marshals.get(value.getClass());
            // Each value is written as bare element text, with no xsi:type attribute; kSOAP2 types
            // each element unless implicitTypes is set.
            String text = value == null ? "" : marshal != null ? marshal.writeInstance(value) : value.toString();
            String propertyName = request.getPropertyName(i);
            xml.append('<').append(propertyName).append('>').append(escape(text))
                    .append("</").append(propertyName).append('>');
        }
        xml.append("</n0:").append(request.getName()).append("></soapenv:Body></soapenv:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    public void parseResponse(InputStream reply) throws IOException, XmlPullParserException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(reply).getDocumentElement();
            body = firstChild(envelope);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlPullParserException(e.getMessage());
        }
        Element result = body == null ? null : firstChild(body);
        if (result == null) {
            throw new XmlPullParserException("no SOAP body in the reply");
        }
        if ("Fault".equals(result.getLocalName())) {
            bodyIn = new SoapFault(childText(result, "faultcode"), childText(result, "faultstring"));
            return;
        }
        List<Object> values = new ArrayList<Object>();
        for (Element child = firstChild(result); child != null; child = nextSibling(child)) {
            values.add(read(child));
        }
        bodyIn = values.isEmpty() ? null : values.size() == 1 ? values.get(0) : new Vector<Object>(values);
    }

    private static Object read(Element element) {
        Element child = firstChild(element);
        if (child == null) {
            return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (; child != null; child = nextSibling(child)) {
            object.addProperty(child.getLocalName(), read(child));
        }
        return object;
    }

    private static String childText(Element parent, String localName) {
        for (Element child = firstChild(parent); child != null; child = nextSibling(child)) {
            if (localName.equals(child.getLocalName())) {
                return child.getTextContent();
            }
        }
        return "";
    }

    private static Element firstChild(Element parent) {
        return element(parent.getFirstChild());
    }

    private static Element nextSibling(Element element) {
        return element(element.getNextSibling());
    }

    private static Element element(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
