/*
 * Replacement for ksoap2-android's SoapSerializationEnvelope (not served): writes the output
 * SoapObject as a SOAP 1.1 envelope and reads a reply's body into SoapObjects, or a SoapFault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope {
    private static final String ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Properties in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    private Object bodyOut;
    private Object bodyIn;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response element: the method's result. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public String write() {
        SoapObject method = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENVELOPE_NS).append("\"><soap:Body>")
                .append(dotNet ? "<" : "<n0:").append(method.name)
                .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(method.namespace).append("\">");
        writeProperties(xml, method);
        return xml.append(dotNet ? "</" : "</n0:").append(method.name)
                .append("></soap:Body></soap:Envelope>").toString();
    }

    private static void writeProperties(StringBuilder xml, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyInfo(i).name;
            Object value = object.getProperty(i);
            xml.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(xml, (SoapObject) value);
            } else {
                xml.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
            }
            xml.append("</").append(name).append('>');
        }
    }

    public void parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            Element body = (Element) root.getElementsByTagNameNS(ENVELOPE_NS, "Body").item(0);
            Element content = firstElement(body);
            if (content != null && "Fault".equals(content.getLocalName())) {
                NodeList faultString = content.getElementsByTagName("faultstring");
                bodyIn = new SoapFault(faultString.getLength() > 0 ? faultString.item(0).getTextContent() : "soap:Fault");
            } else {
                bodyIn = content == null ? null : read(content);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Respuesta SOAP ilegible: " + e.getMessage(), e);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** An element with only text is a text leaf; any other one is a SoapObject. */
    private static Object read(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        String text = element.getTextContent();
        return object.getPropertyCount() == 0 && !text.isEmpty() ? text : object;
    }
}
