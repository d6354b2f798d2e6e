// Stand-in for ksoap2-android's SoapSerializationEnvelope: dotNet flag and the response read back from bodyIn.
package org.ksoap2.serialization;

import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The child of the ...Response element (the ...Result): null if none, a Vector if several. */
    public Object getResponse() {
        SoapObject body = (SoapObject) bodyIn;
        if (body == null || body.getPropertyCount() == 0) return null;
        if (body.getPropertyCount() == 1) return body.getProperty(0);
        Vector<Object> all = new Vector<>();
        for (int i = 0; i < body.getPropertyCount(); i++) all.add(body.getProperty(i));
        return all;
    }

    /** The SOAP 1.1 request text; with dotNet the parameters take the operation's namespace. */
    public String writeRequest() {
        SoapObject op = (SoapObject) bodyOut;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Header /><v:Body>");
        String tag = dotNet ? op.name : "n0:" + op.name; // dotNet: parameters qualified by the default namespace
        b.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(op.namespace).append("\">");
        for (int i = 0; i < op.names.size(); i++) {
            String n = op.names.get(i);
            Object v = op.values.get(i);
            if (v == null) { b.append('<').append(n).append(" i:null=\"true\" />"); continue; }
            String type = v instanceof Integer ? "d:int" : "d:string";
            b.append('<').append(n).append(" i:type=\"").append(type).append("\">")
                    .append(v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</").append(n).append('>');
        }
        return b.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the answer: bodyIn becomes the first element of the SOAP Body. */
    public void parseResponse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element body = (Element) f.newDocumentBuilder().parse(in)
                .getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element first = firstChild(body);
        if (first == null || first.getLocalName().equals("Fault"))
            throw new Exception("SOAP fault: " + (first == null ? "empty body" : first.getTextContent()));
        bodyIn = read(first);
    }

    private static Element firstChild(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) return (Element) c;
        return null;
    }

    /** An element with element children, or an empty one, is a SoapObject; a text-only one a SoapPrimitive. */
    private static Object read(Element e) {
        if (firstChild(e) == null && !e.getTextContent().isEmpty())
            return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), e.getTextContent());
        SoapObject o = new SoapObject(e.getNamespaceURI(), "anyType");
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) o.addProperty(c.getLocalName(), read((Element) c));
        return o;
    }
}
