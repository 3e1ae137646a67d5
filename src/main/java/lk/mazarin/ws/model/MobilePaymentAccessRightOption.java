package lk.mazarin.ws.model;

/**
 * <p>Java class for MobilePaymentAccessRightOption.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="MobilePaymentAccessRightOption">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="DISABLED"/>
 *     &lt;enumeration value="ENABLED"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
public enum MobilePaymentAccessRightOption {

	DISABLED,
    ENABLED;

    public String value() {
        return name();
    }

    public static MobilePaymentAccessRightOption fromValue(String v) {
        return valueOf(v);
    }

}
