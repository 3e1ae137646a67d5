/*
 * Describes one card held by a smartphone user: number, employer, service format, Status, type and
 * whether it is the default card. It is built either from explicit values or from a ksoap2
 * SoapObject, whose string properties are parsed into the boxed number types and the enum.
 * hasEmployerAlreadyIn lets a caller look up the card's employer in a list of Employer objects.
 */
package lk.mazarin.ws.model;

import java.util.Iterator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SmartPhoneCardDataDTO {
    protected Integer 	cardNo;
    protected Long 		employerId;
    protected String 	employerName;
    protected Integer	serviceFormat;
    protected Status 	status;
    protected Short 	type;
    protected boolean defaultCard;
    
    public SmartPhoneCardDataDTO(
    		Integer cardNo,
    		Long employerId,
    		String employerName,
    		Integer serviceFormat,
    		Status  status,
    		Short	type,
    		boolean	 defaultCard
    		)
    {
    	this.cardNo		= cardNo;
    	this.employerId = employerId;
    	this.employerName = employerName;
    	this.serviceFormat = serviceFormat;
    	this.status = status;
    	this.type = type;
    	this.defaultCard = defaultCard;
    }
    
    
    
    public SmartPhoneCardDataDTO(SoapObject soapObj)
    {
    	// Each numeric property is parsed from its text, and non-numeric text throws
    	// NumberFormatException, so no object is produced.
    	this.cardNo 		= Integer.parseInt(soapObj.getPropertyAsString("cardNo"));
    	this.employerId		= Long.parseLong(soapObj.getPropertyAsString("employerId"));
    	this.employerName	= soapObj.getPropertyAsString("employerName");
    	this.serviceFormat 	= Integer.parseInt(soapObj.getPropertyAsString("serviceFormat"));
    	// status is sent as the enum's ordinal
    	SoapPrimitive statusInSoapPrimitive = ((SoapPrimitive)soapObj.getProperty("status"));
    	// The ordinal indexes Status.values(), so "2" gives ACTIVE and "12" gives BLOCKED_TOPUP.
    	// Any number outside 0 to 12 throws ArrayIndexOutOfBoundsException, and reordering the
    	// enum constants would change the mapping.
    	this.status = Status.values()[Integer.valueOf(statusInSoapPrimitive.toString()).intValue()];
    	this.type   = Short.parseShort(soapObj.getPropertyAsString("type"));
    	String def  = soapObj.getPropertyAsString("defaultCard");
    	// parseBoolean is true only for "true" in any letter case; any other text, including null,
    	// yields false.
    	this.defaultCard = Boolean.parseBoolean(def);
    	
    	
    	
    }
    /**
     * Scans the list in order and returns the first Employer whose identifier equals this card's
     * employerId. It returns null when there is no match or the list is empty.
     */
    public Employer hasEmployerAlreadyIn(List<Employer> employerList)
    {
    	Employer emp =null;
    		for (Iterator iterator = employerList.iterator(); iterator
					.hasNext();) {
				emp = (Employer ) iterator.next();
				if(emp.getEmployerId().equals(this.getEmployerId()))
				{
					return emp;
				}
			}
    		return null;
	
}
    
    /**
     * Sets only the card number: all object fields stay null and defaultCard is false.
     */
    public SmartPhoneCardDataDTO(Integer cardNo) {
        this.cardNo = cardNo;
    }

    public Integer getCardNo() {
        return cardNo;
    }

    public void setCardNo(Integer value) {
        this.cardNo = value;
    }

	public Integer getServiceFormat() {
		return serviceFormat;
	}

	public void setServiceFormat(Integer serviceFormat) {
		this.serviceFormat = serviceFormat;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Long getEmployerId() {
		return employerId;
	}

	public void setEmployerId(Long employerId) {
		this.employerId = employerId;
	}

	public String getEmployerName() {
		return employerName;
	}

	public void setEmployerName(String employerName) {
		this.employerName = employerName;
	}

	public boolean isDefaultCard() {
		return defaultCard;
	}

	public void setDefaultCard(boolean defaultCard) {
		this.defaultCard = defaultCard;
	}
}
