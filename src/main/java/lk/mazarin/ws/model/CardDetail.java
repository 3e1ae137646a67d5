package lk.mazarin.ws.model;

/**
 * Holds the details of a single card.
 */

public class CardDetail {
	private String cardId;
	private String serviceFormat;
	private String status;
	
	/**
	 * Leaves cardId, serviceFormat and status null until set.
	 */
	public CardDetail() {
	}
	
	/**
	 * All three values are stored as given; nothing is checked, so null or empty strings pass
	 * through.
	 */
	public CardDetail(String cardId, String serviceFormat, String status){
		this.cardId = cardId;
		this.serviceFormat = serviceFormat;
		this.status = status; 
	}
	
	/**
	 * @return the cardId
	 */
	public String getCardId() {
		return cardId;
	}
	/**
	 * @param cardId the cardId to set
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	/**
	 * @return the serviceFormat
	 */
	public String getServiceFormat() {
		return serviceFormat;
	}
	/**
	 * @param serviceFormat the serviceFormat to set
	 */
	public void setServiceFormat(String serviceFormat) {
		this.serviceFormat = serviceFormat;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
}
