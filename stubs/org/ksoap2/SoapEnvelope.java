// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by any registry here): the SOAP version constant and the two bodies.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
