/*
 * Holds one NFC voucher: code, generation time, personal number, zero-padded card id and
 * restaurant id. The static methods treat the app's shared preferences as one slot for the current
 * voucher. saveVoucher overwrites the fixed keys, loadTheSavedVoucher rebuilds a voucher from them
 * and caches it in RiksApp.nfcVoucher, and deleteVoucher clears both the cache and the keys.
 */
package lk.mazarin.model;

import android.app.Activity;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lk.mazarin.RiksApp;
import lk.mazarin.RiksConstants;
import lk.mazarin.util.StringUtil;

public class NFCVoucherModel {
	private String voucherCode;
	/**
	 * Not set by the constructor and not persisted, so a reloaded voucher has it null.
	 */
	private String restName;
	private Date genTime;
	/**
	 * Not persisted; a reloaded voucher takes the logged-in user name instead.
	 */
	private String personalNumber;
	private String cardId;
	private long restId;
	
	
	
	public String getRestName() {
		return restName;
	}

	public void setRestName(String restName) {
		this.restName = restName;
	}

	public String getPersonalNumber() {
		return personalNumber;
	}

	public void setPersonalNumber(String personalNumber) {
		this.personalNumber = personalNumber;
	}

	public long getRestId() {
		return restId;
	}

	public void setRestId(long restId) {
		this.restId = restId;
	}

	public NFCVoucherModel(String vCode, Date time, String pNum, String card,
			long rest) {
		super();
		this.voucherCode = vCode;
		this.genTime = time;
		this.personalNumber = pNum;
		// The card id is padded by StringUtil.addLeadingZeros, here and in setCardId alike.
		this.cardId=StringUtil.addLeadingZeros(card);
		this.restId = rest;
	}
	
	
	public String getVoucherCode() {
		return voucherCode;
	}
	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}
	public Date getGenTime() {
		return genTime;
	}
	public void setGenTime(Date genTime) {
		this.genTime = genTime;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = StringUtil.addLeadingZeros(cardId) ;
	}
	
	
	/**
	 * Writes only code, time, card id and restaurant id; commit writes synchronously and replaces
	 * any earlier voucher.
	 */
	public static void saveVoucher(NFCVoucherModel theVoucher){
		
		// data saved: 
		// voucher code
		// generated time 
		// related card id 
		// rest id 
		
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(RiksConstants.RIKS_NFC_CURRENT_VOUCHER, theVoucher.getVoucherCode());
		
		// The store format must match the one loadTheSavedVoucher parses with, or reloading fails.
		SimpleDateFormat dateFormat=new SimpleDateFormat (RiksConstants.RIKS_VOUCHER_STORE_DATE_FORMAT);
		String storedTime = dateFormat.format(theVoucher.getGenTime());
				editor.putString(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_GEN_TIME,storedTime);
		editor.putString(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_CARDID, theVoucher.getCardId());
		editor.putLong(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_REST, theVoucher.getRestId());
		editor.commit();
		
	}
	
	/**
	 * Clears the in-memory copy before the stored keys, then leaves the NFC use screen if it is
	 * showing.
	 */
	public static void deleteVoucher(){
		RiksApp.nfcVoucher=null; 
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER);
		editor.remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_GEN_TIME);
		editor.remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_CARDID);
		editor.remove(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_REST);
		editor.commit();
		if(RiksApp.onNFCuseScreen && RiksApp.getTheactivityRef() instanceof Activity){ // a service or the widget may have set its own context
			((Activity)RiksApp.getTheactivityRef()).onBackPressed();
		}
   	}
	
	
	/**
	 * Returns null when no code is stored, when the card id is missing, when the restaurant id is
	 * 0 or when the time cannot be parsed; only a complete voucher is cached in
	 * RiksApp.nfcVoucher.
	 */
	public static NFCVoucherModel loadTheSavedVoucher(){
		
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		NFCVoucherModel theSavedVoucher=null;
		String voucherCode=sp.getString(RiksConstants.RIKS_NFC_CURRENT_VOUCHER, null);
		if(voucherCode!=null){
			String generatedTime=sp.getString(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_GEN_TIME,null);
            SimpleDateFormat dateForemat=new SimpleDateFormat (RiksConstants.RIKS_VOUCHER_STORE_DATE_FORMAT);
			String storedVoucherCardID=sp.getString(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_CARDID, null);
			// An id of 0 doubles as "not stored", so a voucher saved with restaurant 0 never
			// reloads.
			Long storedVoucherRestID=sp.getLong(RiksConstants.RIKS_NFC_CURRENT_VOUCHER_REST,0);
			try {
				Date createdTime=dateForemat.parse(generatedTime);
				if(storedVoucherCardID!=null && storedVoucherRestID!=0){
					theSavedVoucher=
						new NFCVoucherModel(voucherCode, createdTime, RiksApp.getLoggedInUserName(), storedVoucherCardID, storedVoucherRestID);
					RiksApp.nfcVoucher=theSavedVoucher;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return theSavedVoucher;
	}
	
	
	/**
	 * Checks only the code key, so this can be true while loadTheSavedVoucher returns null.
	 */
	public static boolean voucherAvailable(){
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		String voucherCode=sp.getString(RiksConstants.RIKS_NFC_CURRENT_VOUCHER, null);
		return voucherCode!=null;
	}
	
}
