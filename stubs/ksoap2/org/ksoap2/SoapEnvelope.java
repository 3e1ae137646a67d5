/*
 * Stand-in for kSOAP2's SoapEnvelope (kSOAP2 is served by no registry here):
 * only the members that the Riks app calls.
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    /** the request: a SoapObject */
    public Object bodyOut;
    /** the reply: its result, or a SoapFault */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
