// Stand-in for ksoap2-android's SoapPrimitive: an element that holds only text; toString() is the text.
package org.ksoap2.serialization;

public class SoapPrimitive {
    final String namespace, name, value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String toString() {
        return value;
    }
}
