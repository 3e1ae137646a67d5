package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;

/**
 * <p>Java class for cardInfoForIPhone complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="cardInfoForIPhone">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="businessType" type="{http://www.w3.org/2001/XMLSchema}short" minOccurs="0"/>
 *         &lt;element name="cardNo" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}short" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
public class CardInfoForIPhone {

    protected Short businessType;
    protected String cardNo;
    protected Short type;

    /**
     * Reads by position, not in schema order: 0 is cardNo, 1 businessType, 2 type. Both shorts
     * throw NumberFormatException on non-numeric text or values outside -32768..32767.
     */
    public CardInfoForIPhone(SoapObject soapObj) {
		this.businessType = Short.parseShort(soapObj.getProperty(1).toString());
		this.cardNo = soapObj.getProperty(0).toString();
		
		// left-pad short card numbers with zeros to eight digits
		if(cardNo.length() < 8){
			// Nine zeros cover any length from 0 to 7, and keeping the last eight characters gives
			// e.g. "1234" -> "0000000001234" -> "00001234"; an empty number becomes "00000000".
			cardNo = "000000000"+cardNo;
			cardNo = cardNo.substring(cardNo.length()-8, cardNo.length());
		}
		
		this.type = Short.parseShort(soapObj.getProperty(2).toString());
	}
    
    /**
     * No padding happens here or in setCardNo, so 1234 is stored as "1234". A null cardNo throws
     * NullPointerException.
     */
    public CardInfoForIPhone(Short businessType, Integer cardNo, Short type) {
		this.businessType = businessType;
		this.cardNo = cardNo.toString();
		this.type = type;
	}

    /**
     * Gets the value of the businessType property.
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getBusinessType() {
        return businessType;
    }

    /**
     * Sets the value of the businessType property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setBusinessType(Short value) {
        this.businessType = value;
    }

    /**
     * Gets the value of the cardNo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCardNo() {
        return cardNo;
    }

    /**
     * Sets the value of the cardNo property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCardNo(Integer value) {
        this.cardNo = value.toString();
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link Short }
     *     
     */
    public Short getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link Short }
     *     
     */
    public void setType(Short value) {
        this.type = value;
    }

}
