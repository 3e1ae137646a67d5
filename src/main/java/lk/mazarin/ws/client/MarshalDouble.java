/*
 * A ksoap2 Marshal for Double values: register maps xsd:double to Double on the envelope, and
 * writeInstance then formats each value.
 */
package lk.mazarin.ws.client;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Writes doubles as their plain decimal value
 */
public class MarshalDouble implements Marshal {

    /**
     * Uses String.valueOf on the unboxed value, so 1.5 is written as "1.5".
     */
    public String writeInstance(Object value) {
        return String.valueOf(((Double) value).doubleValue());
    }

    /**
     * Applies only to the envelope passed in, so each envelope needs its own call.
     */
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd, "double", Double.class, this);
    }
}
