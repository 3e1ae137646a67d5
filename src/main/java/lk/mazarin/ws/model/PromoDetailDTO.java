package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;

public class PromoDetailDTO {
	private String pOpenHrs;
	private Long pPromoID;
	private String pTitle;
	private String pSubTitle;
	private String pRestName;
	private Short pCatId;
	private Long pRestOutletID;
	private Integer validityID;
	private String outletAddress;
	private String outletPhone;
	private String webUrl;
	private String hrsWkDay;
	private String hrsWkEnd;
	
	/**
	 * Values are stored directly, bypassing the null handling in setOutletAddress, setHrsWkDay and
	 * setHrsWkEnd. pOpenHrs is left unset.
	 */
	public PromoDetailDTO(Long pPromoID,
			String pTitle, String pSubTitle, String pRestName,
			Short pCatId, Long pRestOutletID, Integer validityID,
			String outletAddress, String outletPhone, String webUrl, String hrsWkDay, String hrsWkEnd, String pEndDate, String pStartDate) {
		this.pPromoID = pPromoID;
		this.pTitle = pTitle;
		this.pSubTitle = pSubTitle;
		this.pRestName = pRestName;
		this.pCatId = pCatId;
		this.pRestOutletID = pRestOutletID;
		this.validityID = validityID;
		this.outletAddress = outletAddress;
		this.outletPhone = outletPhone;
		this.webUrl = webUrl;
		this.hrsWkDay = hrsWkDay;
		this.hrsWkEnd = hrsWkEnd;
		this.pEndDate = pEndDate;
		this.pStartDate = pStartDate;
	}
	
	public PromoDetailDTO(SoapObject soapObject){
		this.pTitle = soapObject.getProperty("pTitle").toString();
		this.pSubTitle = soapObject.getProperty("pSubTitle").toString();
		this.pRestName = soapObject.getProperty("pRestName").toString();
		// new Short, new Long and new Integer throw NumberFormatException on non-numeric text.
		this.pCatId = new Short(soapObject.getProperty("pCatId").toString());
		this.pRestOutletID = new Long(soapObject.getProperty("pRestOutletID").toString());
		this.validityID = new Integer(soapObject.getProperty("validityID").toString());
		// Goes through setOutletAddress so that text containing "null" is cleared.
		this.setOutletAddress(soapObject.getProperty("outletAddress").toString());
		this.outletPhone = soapObject.getProperty("outletPhone").toString();
		this.hrsWkDay = soapObject.getProperty("hrsWkDay").toString();
		this.hrsWkEnd = soapObject.getProperty("hrsWkEnd").toString();
		this.pEndDate = soapObject.getProperty("pEndDate").toString();
		this.pStartDate = soapObject.getProperty("pStartDate").toString();
		// Only webUrl is read inside a try. If reading it fails it becomes an empty string, while
		// a failure on any earlier property escapes the constructor.
		try {
			this.webUrl = soapObject.getProperty("webUrl").toString();
		} catch (Exception e){
			this.webUrl="";
		}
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


	/**
	 * @return the pRestOutletID
	 */
	public Long getpRestOutletID() {
		return pRestOutletID;
	}


	/**
	 * @param pRestOutletID the pRestOutletID to set
	 */
	public void setpRestOutletID(Long pRestOutletID) {
		this.pRestOutletID = pRestOutletID;
	}


	/**
	 * @return the pEndDate
	 */
	public String getpEndDate() {
		return pEndDate;
	}


	/**
	 * @param pEndDate the pEndDate to set
	 */
	public void setpEndDate(String pEndDate) {
		this.pEndDate = pEndDate;
	}
	
	private String pEndDate;
	
	public PromoDetailDTO() {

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


	/**
	 * @return the validityID
	 */
	public Integer getValidityID() {
		return validityID;
	}


	/**
	 * @param validityID the validityID to set
	 */
	public void setValidityID(Integer validityID) {
		this.validityID = validityID;
	}


	/**
	 * @return the outletAddress
	 */
	public String getOutletAddress() {
		return outletAddress;
	}


	/**
	 * @param outletAddress the outletAddress to set
	 */
	public void setOutletAddress(final String outletAddress) {		
		if(outletAddress==null){
			this.outletAddress="";
		} else if(outletAddress.contains("null")){
			this.outletAddress = "";
		} else {
			this.outletAddress = outletAddress;
		}		
	}
	
		
	/**
	 * Joins the non-null parts, e.g. ("Galle Rd", "Colombo", "00300") gives "Galle Rd, Colombo
	 * 00300" and (null, "Colombo", null) gives "Colombo"; all null gives an empty string. The
	 * "null" text filter does not apply here.
	 */
	public void setOutletAddress(final String street, final String city, final String postalcode){
		String theAddress = "";
		if(street!=null)
			theAddress=street;
		if(city!=null)
			theAddress+=(theAddress.length()>0 ? ", " : "")+city;
		if(postalcode!=null)
			theAddress+=(theAddress.length()>0 ? " " : "")+postalcode;
		
		this.outletAddress = theAddress;
		
	}


	/**
	 * @return the outletPhone
	 */
	public String getOutletPhone() {
		return outletPhone;
	}


	/**
	 * @param outletPhone the outletPhone to set
	 */
	public void setOutletPhone(String outletPhone) {
		this.outletPhone = outletPhone;
	}


	/**
	 * @return the webUrl
	 */
	public String getWebUrl() {
		return webUrl;
	}


	/**
	 * @param webUrl the webUrl to set
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
	
	private String pStartDate;

	/**
	 * @return the pStartDate
	 */
	public String getpStartDate() {
		return pStartDate;
	}


	/**
	 * @param pStartDate the pStartDate to set
	 */
	public void setpStartDate(String pStartDate) {
		this.pStartDate = pStartDate;
	}


	public String getHrsWkDay() {
		return hrsWkDay;
	}


	public void setHrsWkDay(final String hrsWkDay) {
		// Null becomes an empty string; getpOpenHrs needs a non-null hrsWkDay.
		if(hrsWkDay!=null){
			this.hrsWkDay = hrsWkDay;
		} else {
			this.hrsWkDay="";
		}
					
	}


	public String getHrsWkEnd() {
		return hrsWkEnd;
	}


	public void setHrsWkEnd(final String hrsWkEnd) {
		if(hrsWkEnd!=null){
			this.hrsWkEnd = hrsWkEnd;
		} else {
			this.hrsWkEnd="";
		}
	}

	
	/**
	 * Rebuilt from the hours fields on each call, so a value stored by setpOpenHrs is replaced,
	 * e.g. "9-17" and "10-14" give "Mon-Fri:9-17 Sat-Sun:10-14". When hrsWkDay contains "any" the
	 * result is empty and pOpenHrs keeps its old value.
	 */
	public String getpOpenHrs() {
		String s;
		if(hrsWkDay.contains("any")){
			s = "";
		} else {
			pOpenHrs = "Mon-Fri:"+hrsWkDay+" Sat-Sun:"+hrsWkEnd;
			s = pOpenHrs;
		}		
		return s;
	}


	/**
	 * @param openHrs the openHrs to set
	 */
	public void setpOpenHrs(String openHrs) {
		this.pOpenHrs = openHrs;
	}
}
