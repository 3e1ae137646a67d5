package lk.mazarin.model;

import android.app.Activity;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lk.mazarin.RiksApp;
import lk.mazarin.util.StringUtil;

public class NFCVoucherModel {
	private String voucherCode;
	private String restName;
	private Date genTime;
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
	
	
	public static void saveVoucher(NFCVoucherModel theVoucher){
		
		// data saved: 
		// voucher code
		// generated time 
		// related card id 
		// rest id 
		
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("nfcCurrentVoucher", theVoucher.getVoucherCode());
		
		SimpleDateFormat dateFormat=new SimpleDateFormat ("yyyyMMddHHmmss");
		String storedTime = dateFormat.format(theVoucher.getGenTime());
				editor.putString("voucher generated time",storedTime);
		editor.putString("voucherCardID", theVoucher.getCardId());
		editor.putLong("voucherRestaurant", theVoucher.getRestId());
		editor.commit();
		
	}
	
	public static void deleteVoucher(){
		RiksApp.nfcVoucher=null; 
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("nfcCurrentVoucher");
		editor.remove("voucher generated time");
		editor.remove("voucherCardID");
		editor.remove("voucherRestaurant");
		editor.commit();
		if(RiksApp.onNFCuseScreen){
			((Activity)RiksApp.getTheactivityRef()).onBackPressed();
		}
   	}
	
	
	public static NFCVoucherModel loadTheSavedVoucher(){
		
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		NFCVoucherModel theSavedVoucher=null;
		String voucherCode=sp.getString("nfcCurrentVoucher", null);
		if(voucherCode!=null){
			String generatedTime=sp.getString("voucher generated time",null);
            SimpleDateFormat dateForemat=new SimpleDateFormat ("yyyyMMddHHmmss");
			String storedVoucherCardID=sp.getString("voucherCardID", null);
			Long storedVoucherRestID=sp.getLong("voucherRestaurant",0);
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
	
	
	public static boolean voucherAvailable(){
		SharedPreferences sp = RiksApp.getTheSharedPreferences();
		String voucherCode=sp.getString("nfcCurrentVoucher", null);
		return voucherCode!=null;
	}
	
}
