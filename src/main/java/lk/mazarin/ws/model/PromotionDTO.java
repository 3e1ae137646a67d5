package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;

public class PromotionDTO {
	private String pTitle;
	private String pSubTitle;
	private String pRestName;
	private Long pPromoID;
	private Short pCatId;

	
	/**
	 * Leaves pPromoID and pCatId null, so callers unboxing them must check first.
	 */
	public PromotionDTO(String pTitle,
			String pSubTitle, String pRestName) {
		this.pTitle = pTitle;
		this.pSubTitle = pSubTitle;
		this.pRestName = pRestName;
	}
	
	/**
	 * Reads by position, in reverse of the field order: 0 pCatId, 1 pPromoID, 2 pRestName, 3
	 * pSubTitle, 4 pTitle. Both ids throw NumberFormatException on non-numeric text.
	 */
	public PromotionDTO(SoapObject soapObject){
		this.pPromoID = Long.parseLong(soapObject.getProperty(1).toString());
		this.pTitle = soapObject.getProperty(4).toString();
		this.pSubTitle = soapObject.getProperty(3).toString();
		this.pRestName = soapObject.getProperty(2).toString();
		this.pCatId = Short.parseShort(soapObject.getProperty(0).toString());
	}
	
	/**
	 * @return the pPromoID
	 */
	public Long getpPromoID() {
		return pPromoID;
	}


	/**
	 * @param pPromoID the pPromoID to set
	 */
	public void setpPromoID(Long pPromoID) {
		this.pPromoID = pPromoID;
	}


	/**
	 * @return the pTitle
	 */
	public String getpTitle() {
		return pTitle;
	}


	/**
	 * @param pTitle the pTitle to set
	 */
	public void setpTitle(String pTitle) {
		this.pTitle = pTitle;
	}


	/**
	 * @return the pSubTitle
	 */
	public String getpSubTitle() {
		return pSubTitle;
	}


	/**
	 * @param pSubTitle the pSubTitle to set
	 */
	public void setpSubTitle(String pSubTitle) {
		this.pSubTitle = pSubTitle;
	}


	/**
	 * @return the pRestName
	 */
	public String getpRestName() {
		return pRestName;
	}


	/**
	 * @param pRestName the pRestName to set
	 */
	public void setpRestName(String pRestName) {
		this.pRestName = pRestName;
	}


	public PromotionDTO() {

	}


	/**
	 * @return the pCatId
	 */
	public Short getpCatId() {
		return pCatId;
	}


	/**
	 * @param pCatId the pCatId to set
	 */
	public void setpCatId(Short pCatId) {
		this.pCatId = pCatId;
	}

}
