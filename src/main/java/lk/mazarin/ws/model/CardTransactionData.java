package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;

/**
 * <p>Java class for cardTransactionData complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="cardTransactionData">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="amount" type="{http://www.w3.org/2001/XMLSchema}double" minOccurs="0"/>
 *         &lt;element name="date" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="state" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
public class CardTransactionData {

    protected Double amount;
    protected String date;
    protected String state;
    protected String type;

    
    /**
     * Leaves every field null, including amount, which callers must check before unboxing.
     */
    public CardTransactionData(){
    	
    }
    
    /**
     * Properties are read by position in the schema's sequence: 0 amount, 1 date, 2 state, 3 type.
     * All four must be present in that order, since a missing element shifts the rest or leaves
     * too few to read.
     */
    public  CardTransactionData(SoapObject soapObject){
        // A non-numeric amount throws NumberFormatException.
        this.amount = Double.parseDouble((soapObject.getProperty(0).toString()));
        this.date = soapObject.getProperty(1).toString();
        this.state = soapObject.getProperty(2).toString();
        this.type = soapObject.getProperty(3).toString();
    }

    /**
     * Stores the values as given; nulls are kept.
     */
    public CardTransactionData(Double amount, String date, String state, String type){
    	this.amount = amount;
    	this.date = date;
    	this.state = state;
    	this.type = type;
    	
    }
    
	/**
	 * Fills date, state and type with empty strings rather than null, so their getters return
	 * non-null text.
	 */
	public CardTransactionData(Double amount){
    	this.amount = amount;
    	this.date = "";
    	this.state = "";
    	this.type = "";
    	
    }

	/**
     * Gets the value of the amount property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getAmount() {
        return amount;
    }

    /**
     * Sets the value of the amount property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setAmount(Double value) {
        this.amount = value;
    }

    /**
     * Gets the value of the date property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDate(String value) {
        this.date = value;
    }

    /**
     * Gets the value of the state property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getState() {
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setState(String value) {
        this.state = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

}
