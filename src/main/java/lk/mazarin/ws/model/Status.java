package lk.mazarin.ws.model;

/**
 * Declaration order is the numeric code sent by the service, so new constants go at the end.
 * Inserting or reordering constants changes how received statuses are read.
 */
public enum Status {
	
	/**
	* 0 - Inactive
	* 1 - Inactive assigned
	* 2 - Active
	* 3 - Blocked
	* 4 - Blocked replaced
	* 5 - Blocked transffered
	* 6 - Active detached
	* 7 - Inactive replaced
	* 8 - Expired
	* 9 - Active free agent
	* 10 - Terminated
	* 11 - Transffered
	* 12 - Blocked top up
	* */
	INACTIVE,        
	INACTIVE_ASSIGNED,   
	ACTIVE,             
	BLOCKED,           
	BLOCKED_REPLACED,  
	BLOCKED_TRANSFFERED, 
	ACTIVE_DETACHED,    
	INACTIVE_REPLACED,   
	EXPIRED,           
	ACTIVE_FREE_AGENT,   
	TERMINATED,         
	TRANSFFERED,         
	BLOCKED_TOPUP;
	
	/**
	 * @return enum Member Name(String)
	 */
    public String value() {
        return name();
    }

    /**
     * 
     * @param v
     * @return Member Name From String
     */
    public static Status fromValue(String v) {
        // Needs the exact, case-sensitive constant name. Unknown text throws
        // IllegalArgumentException.
        return valueOf(v);
    }
    
    /**
     * @param cardStatus
     * @return  true if the card is in a state that accepts payments
     */
    public static boolean paymentAcceptedStatus(Status cardStatus)
    {
    	// Some non-active states still accept payment. A null status returns false.
    	return (
    			cardStatus == Status.ACTIVE ||
    			cardStatus == Status.ACTIVE_DETACHED ||
    			cardStatus == Status.ACTIVE_FREE_AGENT ||
    			cardStatus == Status.BLOCKED_TOPUP ||
    			cardStatus == Status.TRANSFFERED
    		
    			);
    }

}
