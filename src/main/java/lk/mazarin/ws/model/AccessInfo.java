package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Built only from a SOAP reply. Both properties arrive as integers that pick an enum constant by
 * declaration position, e.g. authenticationStatus 1 gives SUCCESSFUL.
 */
public class AccessInfo {

    protected AuthenticatedStatus authenticationStatus;
    protected MobilePaymentAccessRightOption mobilePaymentAccessRightOption;
    
    public AccessInfo(SoapObject returnedObject){
        SoapPrimitive authenticateStatusInt = (SoapPrimitive)returnedObject.getProperty("authenticationStatus");
        SoapPrimitive mobilePaymentStatusInt = (SoapPrimitive)returnedObject.getProperty("mobilePaymentAccessRightOption");
        // Non-numeric text throws NumberFormatException, and a number outside 0..1 throws
        // ArrayIndexOutOfBoundsException. Reordering or inserting enum constants changes which
        // value each integer maps to.
        authenticationStatus = AuthenticatedStatus.values()[Integer.valueOf(authenticateStatusInt.toString())];

        mobilePaymentAccessRightOption = MobilePaymentAccessRightOption.values()[Integer.valueOf(mobilePaymentStatusInt.toString())];
    }

    /**
     * Gets the value of the authenticationStatus property.
     * 
     * @return
     *     possible object is
     *     {@link AuthenticatedStatus }
     *     
     */
    public AuthenticatedStatus getAuthenticationStatus() {
        return authenticationStatus;
    }

    /**
     * Sets the value of the authenticationStatus property.
     * 
     * @param value
     *     allowed object is
     *     {@link AuthenticatedStatus }
     *     
     */
    public void setAuthenticationStatus(AuthenticatedStatus value) {
        this.authenticationStatus = value;
    }

    /**
     * Gets the value of the mobilePaymentAccessRightOption property.
     * 
     * @return
     *     possible object is
     *     {@link MobilePaymentAccessRightOption }
     *     
     */
    public MobilePaymentAccessRightOption getMobilePaymentAccessRightOption() {
        return mobilePaymentAccessRightOption;
    }

    /**
     * Sets the value of the mobilePaymentAccessRightOption property.
     * 
     * @param value
     *     allowed object is
     *     {@link MobilePaymentAccessRightOption }
     *     
     */
    public void setMobilePaymentAccessRightOption(MobilePaymentAccessRightOption value) {
        this.mobilePaymentAccessRightOption = value;
    }

}
