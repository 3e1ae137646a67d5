/*
 * Carries one promotion's identifier, title, subtitle, restaurant name and coordinate strings. It
 * is filled either from a ksoap2 SoapObject returned by the service or from plain constructor
 * arguments. Coordinates are kept as the text received and are not parsed into numbers, and the
 * class implements Serializable.
 */
package lk.mazarin.ws.model;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/*
 * Holds a promotion's title, restaurant name and the restaurant's coordinates.
 */

public class RestCoordinatesDTO implements Serializable {
	private Long pPromoID;
	private String pTitle;
	private String pSubTitle;
	private String pRestName;

	private String longitudes;
	private String latitudes;

	public RestCoordinatesDTO() {

	}

	/*
	 *This is for creating the RestCoordinatesDTO object  from the Soap Object cols returned by the 
	 *	service layer.        
	 */
	public RestCoordinatesDTO(SoapObject restCoordinateSoapObject)
	{
		// A null SoapObject leaves every field null rather than failing.
		if (restCoordinateSoapObject != null) {
			this.latitudes = restCoordinateSoapObject.getProperty("latitudes").toString();
			this.longitudes = restCoordinateSoapObject.getProperty("longitudes").toString();	
			this.pRestName = restCoordinateSoapObject.getProperty("pRestName").toString();
			this.pSubTitle = restCoordinateSoapObject.getProperty("pSubTitle").toString();
			this.pTitle = restCoordinateSoapObject.getProperty("pTitle").toString();
			// The identifier arrives as a SoapPrimitive whose text is parsed, so "42" becomes 42L.
			// Non-numeric text throws NumberFormatException out of the constructor, after the
			// string fields have already been set.
			SoapPrimitive s = (SoapPrimitive)restCoordinateSoapObject.getProperty("pPromoID");
			this.pPromoID = Long.parseLong(s.toString());
			
		}
	}
	
	/**
	 * Leaves pPromoID null, so a caller that needs an identifier must use another constructor or
	 * call setpPromoID.
	 */
	public RestCoordinatesDTO( String pTitle, String pSubTitle, String pRestName
							, String longitudes, String latitudes){	
		this.pTitle = pTitle;
		this.pSubTitle = pSubTitle;
		this.pRestName = pRestName;
		this.longitudes = longitudes;
		this.latitudes = latitudes;

		
	}
	
	public RestCoordinatesDTO( Long pPromoID, String pTitle, String pSubTitle, String pRestName, String pRestID
							, String longitudes, String latitudes){	
		this.pPromoID = pPromoID;
		this.pTitle = pTitle;
		this.pSubTitle = pSubTitle;
		this.pRestName = pRestName;
		this.longitudes = longitudes;
		this.latitudes = latitudes;

		
	}
	public String getpTitle() {
		return pTitle;
	}
	public void setpTitle(String pTitle) {
		this.pTitle = pTitle;
	}
	public String getpSubTitle() {
		return pSubTitle;
	}
	public void setpSubTitle(String pSubTitle) {
		this.pSubTitle = pSubTitle;
	}
	public String getpRestName() {
		return pRestName;
	}
	public void setpRestName(String pRestName) {
		this.pRestName = pRestName;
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

	public Long getpPromoID() {
		return pPromoID;
	}

	public void setpPromoID(Long pPromoID) {
		this.pPromoID = pPromoID;
	}

}
