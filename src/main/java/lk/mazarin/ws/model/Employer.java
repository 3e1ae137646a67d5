package lk.mazarin.ws.model;

import java.util.ArrayList;
import java.util.List;

public class Employer {
	
    protected List<SmartPhoneCardDataDTO> cardNoList;
    protected Long employerId;
    protected String employerName;

    /**
     * Gets the value of the cardNoList property, with the default card moved
     * to the front.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. It may be null if no card was added.
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SmartPhoneCardDataDTO }
     * 
     * 
     */
    public List<SmartPhoneCardDataDTO> getCardNoList() {
    	// Calling this getter mutates cardNoList, so any other holder of the same list sees its
    	// order change.
    	setDefaultCardFirst();
        return this.cardNoList;
    }
    
    /**
     * Creates the list on first use; duplicates are not filtered.
     */
    public void addCardNumberToEmployer(SmartPhoneCardDataDTO cardNo){
    	if (cardNoList == null) {
    		cardNoList = new ArrayList<SmartPhoneCardDataDTO>();
        }
    	cardNoList.add(cardNo);
    }

    /**
     * Gets the value of the employerId property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getEmployerId() {
        return employerId;
    }

    /**
     * Sets the value of the employerId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setEmployerId(Long value) {
        this.employerId = value;
    }

    /**
     * Gets the value of the employerName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmployerName() {
        return employerName;
    }

    /**
     * Sets the value of the employerName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmployerName(String value) {
        this.employerName = value;
    }
    
    // not implemented: always returns false
    public boolean containsEmployer(final String employerId){
    	boolean containsEmployer = false;
    	
    	return containsEmployer;
    }

	/**
	 * Moves only the first default card to index 0 and keeps the others in order, e.g. [A, B*, C]
	 * becomes [B, A, C]. With no default card nothing changes.
	 */
	public void setDefaultCardFirst() {
		if(!(cardNoList==null) && !cardNoList.isEmpty()){
			int i = -1;
			for(SmartPhoneCardDataDTO sp: cardNoList){
				i=i+1;
				if(sp.isDefaultCard()){
					// The break right after this move is required: the for-each iterator would
					// throw ConcurrentModificationException on its next step once the list has
					// changed.
					cardNoList.remove(i);
					cardNoList.add(0, sp);
					break;
				}			
			}
		}		
	}

}
