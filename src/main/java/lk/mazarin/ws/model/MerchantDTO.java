package lk.mazarin.ws.model;

public class MerchantDTO {
	private Long outletId;
	private String outletName;
	private String street;
	private String postalCode;
	private Integer mainRestId;
	private String mainRestName;
	private Long mainRestOrgId;
	
	
	/**
	 * Derives every field from id, e.g. 7 gives outletId, mainRestId and mainRestOrgId 7,
	 * outletName "branch name7", mainRestName "rest main Name 7", street "Main street" and
	 * postalCode "12345". A null id throws NullPointerException.
	 */
	public MerchantDTO(Integer id){
		this.outletId = id.longValue();		
		this.outletName = "branch name"+id;
		this.street = "Main street";
		this.postalCode = "12345";
		this.mainRestId = id;
		this.mainRestName = "rest main Name " + id;
		this.mainRestOrgId = id.longValue();
	}
	
	/**
	 * restFullName is stored as mainRestName. All values are kept as given, including null.
	 */
	public MerchantDTO(Long outletId, String outletName,
			final String street, String postalCode, Integer mainRestId, String restFullName,
			Long mainRestOrgId) {
		super();
		this.outletId = outletId;
		this.outletName = outletName;
		this.street = street;
		this.postalCode = postalCode;
		this.mainRestId = mainRestId;
		this.mainRestName = restFullName;
		this.mainRestOrgId = mainRestOrgId;
	}

	/**
	 * @return the outletId
	 */
	public Long getOutletId() {
		return outletId;
	}

	/**
	 * @param outletId the outletId to set
	 */
	public void setOutletId(Long outletId) {
		this.outletId = outletId;
	}

	/**
	 * @return the outletName
	 */
	public String getOutletName() {
		return outletName;
	}

	/**
	 * @param outletName the outletName to set
	 */
	public void setOutletName(String outletName) {
		this.outletName = outletName;
	}

	public String getStreet() {
		return street;
	}

	/**
	 * Unlike BasicRestaurantDTO, the setters here keep null and empty input unchanged.
	 */
	public void setStreet(final String street) {
		this.street = street;
	}

	/**
	 * @return the postalCode
	 */
	public String getPostalCode() {
		return postalCode;
	}

	/**
	 * @param postalCode the postalCode to set
	 */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	/**
	 * @return the mainRestId
	 */
	public Integer getMainRestId() {
		return mainRestId;
	}

	/**
	 * @param mainRestId the mainRestId to set
	 */
	public void setMainRestId(Integer mainRestId) {
		this.mainRestId = mainRestId;
	}

	/**
	 * @return the mainRestName
	 */
	public String getMainRestName() {
		return mainRestName;
	}

	/**
	 * @param mainRestName the mainRestName to set
	 */
	public void setMainRestName(String mainRestName) {
		this.mainRestName = mainRestName;
	}

	/**
	 * @return the mainRestOrgId
	 */
	public Long getMainRestOrgId() {
		return mainRestOrgId;
	}

	/**
	 * @param mainRestOrgId the mainRestOrgId to set
	 */
	public void setMainRestOrgId(Long mainRestOrgId) {
		this.mainRestOrgId = mainRestOrgId;
	}

}
