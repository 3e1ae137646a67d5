package lk.mazarin.ws.model;

/**
 * <p>Java class for AuthenticatedStatus.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="AuthenticatedStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FAILED"/>
 *     &lt;enumeration value="SUCCESSFUL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
public enum AuthenticatedStatus {

	/**
	 * Order is significant: AccessInfo selects a constant by its position, FAILED at 0 and
	 * SUCCESSFUL at 1.
	 */
	FAILED,
    SUCCESSFUL;

    public String value() {
        return name();
    }

    public static AuthenticatedStatus fromValue(String v) {
        return valueOf(v);
    }

}
