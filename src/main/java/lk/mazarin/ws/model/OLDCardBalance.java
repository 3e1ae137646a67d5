/*
 * Keeps a card balance and last top-up date both as unparsed text, read from a SOAP reply or given
 * directly.
 */
package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;

public class OLDCardBalance {
		private String balance;
		private String lastTopupDate;
		
		/**
		 * Reads the lastTopupDate property, spelled differently from the lastTopUpDate read by
		 * CardBalanceDTO; a null SoapObject leaves both fields null.
		 */
		public OLDCardBalance(SoapObject soapObject){
	    	if(soapObject!=null){
		    	this.balance = soapObject.getProperty("balance").toString();
		    	this.lastTopupDate = soapObject.getProperty("lastTopupDate").toString();
	    	}
	    }

		public OLDCardBalance(final String balance, final String lastTopupDate) {
			this.balance = balance;
			this.lastTopupDate = lastTopupDate;

		}
		
		/**
		 * With only a balance, the date is set to "" rather than left null.
		 */
		public OLDCardBalance(final String balance) {
			this.balance = balance;
			this.lastTopupDate = "";
		}

		/**
		 * @return the balance
		 */
		public String getBalance() {
			return balance;
		}

		/**
		 * @param balance the balance to set
		 */
		public void setBalance(final String balance) {
			this.balance = balance;
		}

		/**
		 * @return the lastTopupDate
		 */
		public String getLastTopupDate() {
			return lastTopupDate;
		}

		/**
		 * @param lastTopupDate the lastTopupDate to set
		 */
		public void setLastTopupDate(final String lastTopupDate) {
			this.lastTopupDate = lastTopupDate;
		}
	    
	    
	}
