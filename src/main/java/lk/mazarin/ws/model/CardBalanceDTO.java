/*
 * Carries a card's balance as a double and its last top-up date as text, read from a SOAP reply or
 * given directly.
 */
package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CardBalanceDTO {
	    private double balance;
	    private String lastTopupDate;
	    
	    /**
	     * A null SoapObject leaves balance at 0.0 and the date null. Otherwise amount must be a
	     * SoapPrimitive whose text parses as a double, so "125.50" gives 125.5.
	     */
	    public CardBalanceDTO(SoapObject soapObject){
	    	if(soapObject!=null){
		    	SoapPrimitive sp = (SoapPrimitive)soapObject.getProperty("amount");
		    	this.balance = Double.parseDouble((sp.toString()));		
		    	this.lastTopupDate = soapObject.getProperty("lastTopUpDate").toString();
	    	}
	    }

		public CardBalanceDTO(double balance, String lastTopupDate) {
			this.balance = balance;
			this.lastTopupDate = lastTopupDate;

		}
		
		public CardBalanceDTO(double balance) {
			this.balance = balance;
			this.lastTopupDate = "";
		}
		
		/**
		 * Non-numeric text throws NumberFormatException; the date becomes "".
		 */
		public CardBalanceDTO(String value) {
			this.balance = Double.parseDouble(value);
			this.lastTopupDate = "";
		}

		/**
		 * @return the balance
		 */
		public double getBalance() {
			return balance;
		}

		/**
		 * @param value the balance to set
		 */
		public void setBalance(double value) {
			this.balance = value;
		}

		/**
		 * @return the lastTopupDate
		 */
		public String getLastTopupDate() {
			return lastTopupDate;
		}

		/**
		 * @param value the lastTopupDate to set
		 */
		public void setLastTopupDate(String value) {
			this.lastTopupDate = value;
		}
	    		
	}
