/*
 * Holds the full details of one restaurant outlet: address, opening hours, parent restaurant,
 * outlet type, coordinates and URL. It is usually built from a ksoap2 SoapObject, property by
 * property. Numeric identifiers are parsed from the SOAP text into Integer or Long, while hours
 * and coordinates stay as strings. The other constructors give an empty object or one holding only
 * the outlet identifier, to be completed through the setters.
 */
package lk.mazarin.ws.model;

import android.util.Log;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class RestOutletFullDetailsDTO  implements Serializable{
	/**
	 * Tag for the debug log line written while parsing.
	 */
	private static final String TAG 					= "REST_OUTLET_FULL_DTO";
	private Long outletId;
	private String outletName;
	private String street;
	private String postalCode;
	private String city;
	private String wkdayOpenHrs;
	private String wkendOpenHrs;
	private Integer mainRestId;
	private String mainRestName;
	private Long mainRestOrgId;
	private String outletTp;
	private String longitudes;
	private String latitudes;
	private String outletUrl;
	
	
	public RestOutletFullDetailsDTO(SoapObject promoCoordinateSoapObject) {
		// With a null SoapObject every field stays null.
		if (promoCoordinateSoapObject != null) {
			// Coordinates and URL are read inside their own try, so any exception here is printed
			// and swallowed. Fields after the failing read stay null: if latitudes fails,
			// longitudes and outletUrl are also left null, yet construction continues.
			try {
				this.latitudes = promoCoordinateSoapObject.getProperty("latitudes").toString();
				this.longitudes = promoCoordinateSoapObject.getProperty("longitudes").toString();	
				this.outletUrl  = promoCoordinateSoapObject.getProperty("outletUrl").toString();
			} catch(Exception e)
			{
				e.printStackTrace();
			}
			Log.d(TAG, "rest full ut let details " + this.latitudes);
			// These reads are outside the try, so a failure here reaches the caller. Numeric
			// properties such as mainRestId parse "12" to 12 but throw NumberFormatException when
			// the text is not a number.
			this.city = promoCoordinateSoapObject.getProperty("city").toString();
			this.mainRestId = Integer.parseInt(promoCoordinateSoapObject.getProperty("mainRestId").toString());
			this.mainRestName = promoCoordinateSoapObject.getProperty("mainRestName").toString();
			this.mainRestOrgId = Long.parseLong(promoCoordinateSoapObject.getProperty("mainRestOrgId").toString());
			this.outletId = Long.parseLong(promoCoordinateSoapObject.getProperty("outletId").toString());
			this.outletName = promoCoordinateSoapObject.getProperty("outletName").toString();
			this.outletTp = promoCoordinateSoapObject.getProperty("outletTp").toString();
			this.postalCode = promoCoordinateSoapObject.getProperty("postalCode").toString();
			this.street = promoCoordinateSoapObject.getProperty("street").toString();
			this.wkdayOpenHrs = promoCoordinateSoapObject.getProperty("wkdayOpenHrs").toString();
			this.wkendOpenHrs    = promoCoordinateSoapObject.getProperty("wkendOpenHrs").toString();
			
		}
	}
	
	
	

	public RestOutletFullDetailsDTO() {
	}
	
	/**
	 * Sets only the identifier, and every other field is null.
	 */
	public RestOutletFullDetailsDTO(Long outletId){
		this.outletId = outletId;
	}
	
	public Long getOutletId() {
		return outletId;
	}

	public void setOutletId(Long outletId) {
		this.outletId = outletId;
	}

	public String getOutletName() {
		return outletName;
	}

	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWkdayOpenHrs() {
		return wkdayOpenHrs;
	}

	public void setWkdayOpenHrs(String wkdayOpenHrs) {
		// Null is stored as an empty string, so after this setter the getter returns a non-null
		// value. The SoapObject constructor assigns the field directly and does not apply this
		// rule.
		if(wkdayOpenHrs== null) {
			wkdayOpenHrs = "";
		} 
		this.wkdayOpenHrs = wkdayOpenHrs;
	}

	public String getWkendOpenHrs() {
		return wkendOpenHrs;
	}

	public void setWkendOpenHrs(String wkendOpenHrs) {
		// Same null-to-empty rule as the weekday setter.
		if(wkendOpenHrs== null) {
			wkendOpenHrs = "";
		} 
		this.wkendOpenHrs = wkendOpenHrs;
	}

	public Integer getMainRestId() {
		return mainRestId;
	}

	public void setMainRestId(Integer mainRestId) {
		this.mainRestId = mainRestId;
	}

	public String getMainRestName() {
		return mainRestName;
	}

	public void setMainRestName(String mainRestName) {
		this.mainRestName = mainRestName;
	}

	public Long getMainRestOrgId() {
		return mainRestOrgId;
	}

	public void setMainRestOrgId(Long mainRestOrgId) {
		this.mainRestOrgId = mainRestOrgId;
	}

	public String getOutletTp() {
		return outletTp;
	}

	public void setOutletTp(String outletTp) {
		this.outletTp = outletTp;
	}


	public String getLongitudes() {
		return longitudes;
	}


	public void setLongitudes(String longitudes) {
		this.longitudes = longitudes;
	}


	public String getLatitudes() {
		return latitudes;
	}


	public void setLatitudes(String latitudes) {
		this.latitudes = latitudes;
	}


	public String getOutletUrl() {
		return outletUrl;
	}


	public void setOutletUrl(String outletUrl) {
		this.outletUrl = outletUrl;
	}

	

}
