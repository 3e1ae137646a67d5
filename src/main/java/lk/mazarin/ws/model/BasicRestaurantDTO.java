/*
 * Holds one restaurant's id, name and address parts, built from a ksoap2 SoapObject by property
 * name, from explicit values, or through setters. The string setters turn null or empty text into
 * "", but the constructors store values as given.
 */
package lk.mazarin.ws.model;

import android.text.TextUtils;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BasicRestaurantDTO {
	private String city;
	private Long id;
	private String name;
	private String postalCode;
	private String street;
	private String streetNumber;
	
	
	/**
	 * Stores every argument unchanged, so null or empty strings here are not replaced by "" as the
	 * setters do.
	 */
	public BasicRestaurantDTO(String city, long id, String name,
			String postalCode, String street, String streetNumber) {
		this.city=city;
		this.id=id;
		this.name=name;		
		this.postalCode=postalCode;
		this.street=street;
		this.streetNumber=streetNumber;
	}
	
	public BasicRestaurantDTO(){
		
	}

	public String getCity() {
		return city;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so either one is stored as ""; the other
	 * string setters keep the same rule.
	 */
	public void setCity(final String city) {
		if(TextUtils.isEmpty(city)){
			this.city="";
		} else {
			this.city = city;
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		if(TextUtils.isEmpty(name)){
			this.name="";
		} else {
			this.name = name;
		}
		
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(final String postalCode) {
		if(TextUtils.isEmpty(postalCode)){
			this.postalCode="";
		} else {
			this.postalCode =  postalCode;
		}
		
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(final String street) {
		if(TextUtils.isEmpty(street)){
			this.street="";
		} else {
			this.street = street;
		}
		
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(final String streetNumber) {
		if(TextUtils.isEmpty(streetNumber)){
			this.streetNumber="";
		} else {
			this.streetNumber = streetNumber;
		}
		
	}
	
    public BasicRestaurantDTO(SoapObject soapObject){
    	this.city = soapObject.getProperty("city").toString();
    	// The id must arrive as a SoapPrimitive with whole-number text: "42" gives 42L, while
    	// non-numeric text makes Long.parseLong throw NumberFormatException.
    	SoapPrimitive sp = (SoapPrimitive)soapObject.getProperty("id");
    	this.id = Long.parseLong((sp.toString()));
    	this.name = soapObject.getProperty("name").toString();
    	this.postalCode = soapObject.getProperty("postalCode").toString();
    	this.street = soapObject.getProperty("street").toString();
    	this.streetNumber = soapObject.getProperty("streetNumber").toString();
    }
	
	public String getAddress(){
		// %S upper-cases the street and city but not the number or postal code, so "12", "Main
		// St", "Colombo", "00300" give "12, MAIN ST, COLOMBO 00300".
		return String.format("%s, %S, %S %s", this.getStreetNumber(), this.getStreet(), this.getCity(), this.getPostalCode());
	}
	
}
