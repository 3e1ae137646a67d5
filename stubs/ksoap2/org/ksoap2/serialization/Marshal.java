/*
 * Stand-in for kSOAP2's Marshal: writes the values of one class into a request.
 */
package org.ksoap2.serialization;

public interface Marshal {

    /**
     * Returns the element's text, where kSOAP2's Marshal writes to an XmlSerializer and also reads
     * values back.
     */
    String writeInstance(Object value);

    void register(SoapSerializationEnvelope envelope);
}
