/*
 * Holds a QR transaction's amount and success flag, read from a SOAP reply or given directly.
 */
package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class QRTransactionDTO {
	private double transactionAmount;
	private boolean success;
	

	/**
	 * A null SoapObject leaves the amount at 0.0 and success false; otherwise the raw amount text
	 * is also printed to standard output.
	 */
	public QRTransactionDTO(SoapObject soapObject){
		if(soapObject!=null){
			SoapPrimitive sp = (SoapPrimitive)soapObject.getProperty("transactionAmount");
	    	this.transactionAmount = Double.parseDouble((sp.toString()));
	    	System.out.println(sp.toString());
	    	
	    	SoapPrimitive transactonSucess = (SoapPrimitive)soapObject.getProperty("success");	    	
	    	// parseBoolean gives true only for "true" in any letter case; other text, such as "1",
	    	// gives false.
	    	this.success = Boolean.parseBoolean(transactonSucess.toString());
		}
	}

	public QRTransactionDTO() {
		
	}

	public QRTransactionDTO(double amount, boolean success) {
		
		this.transactionAmount = amount;
		this.success = success;
		
	}

	/**
	 * Unboxing means a null argument throws NullPointerException.
	 */
	public void setTransactionAmount(Double transactionAmount) {
		this.transactionAmount = transactionAmount;
	}

	public Double getTransactionAmount() {
		return transactionAmount;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
