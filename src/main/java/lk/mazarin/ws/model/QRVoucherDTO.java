/*
 * Holds a QR voucher's amount, card number and voucher id, read from a SOAP reply or given
 * directly.
 */
package lk.mazarin.ws.model;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class QRVoucherDTO {
	private double voucherAmount;
	private String cardNo;
	private String voucherId;
		
	/**
	 * A null SoapObject leaves the amount at 0.0 and both strings null; otherwise voucherAmount
	 * must be a SoapPrimitive holding a double.
	 */
	public QRVoucherDTO(SoapObject soapObject){
		if(soapObject!=null){
			SoapPrimitive sp = (SoapPrimitive)soapObject.getProperty("voucherAmount");
	    	this.voucherAmount = Double.parseDouble((sp.toString()));
	    	System.out.println(sp.toString());
	    	
	    	// The card number is kept as received, without the zero padding that CardInfoForIPhone
	    	// applies.
	    	this.cardNo = soapObject.getProperty("cardNo").toString();
	    	this.voucherId = soapObject.getProperty("voucherId").toString();
		}
		
	}

	public QRVoucherDTO() {
		
	}
	
	/**
	 * Unboxing the Double means a null amount throws NullPointerException.
	 */
	public QRVoucherDTO(Double amount, String cardNo, String voucherId){
		this.voucherAmount = amount;
    	this.cardNo = cardNo;
    	this.voucherId = voucherId;
	}

	public void setVoucherAmount(double voucherAmount) {
		this.voucherAmount = voucherAmount;
	}

	public double getVoucherAmount() {
		return voucherAmount;
	}

	public void setCardNo(final String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setVoucherId(final String voucherId) {
		this.voucherId = voucherId;
	}

	public String getVoucherId() {
		return voucherId;
	}

}
