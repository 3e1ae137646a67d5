/*
 * Wraps the card service's SOAP operations (accepting terms, login, balance, card lists and
 * transaction lists) as static calls. Each call builds a request, sends it through the private
 * callSoapWS and maps the reply onto model objects. callSoapWS builds a SOAP 1.1 envelope and
 * posts it over HTTPS to the production host on port 8443. It passes on only Vector, SoapPrimitive
 * or SoapObject replies and turns anything else into null. The list methods accept either a Vector
 * of items or a single bare SoapObject. A null result means no usable reply, while transport and
 * parse failures reach the caller as exceptions.
 */
package lk.mazarin.ws.client;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import lk.mazarin.util.DateComparator;
import lk.mazarin.ws.model.AccessInfo;
import lk.mazarin.ws.model.CardBalanceDTO;
import lk.mazarin.ws.model.CardInfoForIPhone;
import lk.mazarin.ws.model.CardTransactionData;
import lk.mazarin.ws.model.SmartPhoneCardDataDTO;
import lk.mazarin.ws.util.HttpsTransportSE;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Webservice related general method are in this file
 *
 */
public class GeneralWS {

    public static final Integer ERROR_NUM = -1001;

    // *********************  NEW WS constants ****************************
    public static final int TIMEOUT = 10000;

    /**
     * Endpoint path, passed together with HOST_PRODUCTION and port 8443 to the transport in
     * callSoapWS.
     */
    public static final String HOST_FILE = "/rkchws/PhoneService";
    public static final String NAME_SPACE = "PhoneService";
    /**
     * All METHOD_NAME constants share one value, and it fills the namespace slot of ksoap2's
     * SoapObject(namespace, name) constructor; the operation itself is chosen by the matching
     * SOAP_ACTION name.
     */
    public static final String METHOD_NAME_LOGIN = "urn:PhoneService";
    public static final String METHOD_NAME_CHK_BAL = "urn:PhoneService";
    public static final String METHOD_NAME_TRANSCTNS = "urn:PhoneService";
    public static final String METHOD_NAME_TRANSCTNS_BYSET = "urn:PhoneService";
    public static final String METHOD_NAME_GET_CARD_LIST = "urn:PhoneService";
    public static final String METHOD_NAME_ACCEPT_TC = "urn:PhoneService";
    public static final String METHOD_NAME_GET_MOBILE_ENABLE_CARDS = "urn:PhoneService";
    /**
     * These are the element names of the requests; both transaction methods send
     * getTransactionsList and differ only in how they read the reply.
     */
    public static final String SOAP_ACTION_ACCEPT_TC = "acceptTC";
    public static final String SOAP_ACTION_LOGIN = "authenticateAndGetAccessInfo";
    public static final String SOAP_ACTION_CHK_BAL = "getBalance";
    public static final String SOAP_ACTION_TRANSCTNS = "getTransactionsList";
    public static final String SOAP_ACTION_TRANSCTNS_BYSET = "getTransactionsList";
    public static final String SOAP_ACTION_GET_CARD_LIST = "getCardList";
    public static final String SOAP_ACTION_GET_MOBILE_ENABLE_CARDS = "getMobilePaymentEnableCardList";
    private static final String TAG = "NEW_WS_MAIN_PHONESERVICE";

    public static final String HOST_DEV_SERVER = "dev1.dev-host.example";
    public static final String HOST_STAGING = "qa.staging-host.example";
    public static final String HOST_PRODUCTION = "www.prod-host.example";
    public static final String SERVICE_URL = "https://service.dev-host.example:8080/rkchws/PhoneService";

    /**
     * For granting access
     *
     * @param personalNum
     * @throws Exception
     */
    public static void callAcceptTermsWS(String personalNum) throws Exception {
        // The only property sent is personalNumber; the reply carries nothing this method uses.
        SoapObject tempRequest = new SoapObject(METHOD_NAME_ACCEPT_TC, SOAP_ACTION_ACCEPT_TC);
        tempRequest.addProperty("personalNumber", personalNum);

        // NAME_SPACE is what callSoapWS hands to the transport as the SOAP action; every method in
        // this class passes that same value.
        Object tempsoap = callSoapWS(tempRequest, NAME_SPACE);

        // A null reply is only logged, so the caller learns of a failed call only through an
        // exception thrown by callSoapWS.
        if (tempsoap == null) {
            Log.d(TAG, "AcceptTerms tempsoap is null");
        }
    }

    /**
     * New login
     *
     * @param usrName
     * @param password
     * @return
     * @throws Exception
     */
    public static AccessInfo callLoginNewWS(String usrName, String password) throws Exception {
        AccessInfo aUser;
        SoapObject tempRequest = new SoapObject(METHOD_NAME_LOGIN, SOAP_ACTION_LOGIN);
        tempRequest.addProperty("username", usrName);
        tempRequest.addProperty("password", password);

        // Only the user name is logged; the password goes into the request alone.
        Log.d(TAG, "login ws usrName " + usrName);

        Object tempsoap = callSoapWS(tempRequest, NAME_SPACE);

        // A null from callSoapWS, meaning an empty or unexpected reply, gives a null AccessInfo
        // instead of an exception.
        if (tempsoap == null) {
            Log.d(TAG, "login ws tempsoap is null");
            aUser = null;
        } else {

            aUser = new AccessInfo((SoapObject) tempsoap);
        }
        return aUser;
    }

    /*
        * Check balance service for the push card
		*
		*/

    /**
     * @param strCardnum
     * @return
     * @throws Exception
     * @throws SoapFault
     */
    public static CardBalanceDTO callChkBalanceNewWS(String strCardnum) throws Exception, SoapFault {

        SoapObject tempRequest = new SoapObject(METHOD_NAME_CHK_BAL, SOAP_ACTION_CHK_BAL);
        tempRequest.addProperty("cardNo", strCardnum);

        // The cast expects a single SoapObject reply; a null from callSoapWS becomes a null
        // balance.
        SoapObject tempsoap = (SoapObject) callSoapWS(tempRequest, NAME_SPACE);
        return (tempsoap == null ? null : new CardBalanceDTO(tempsoap));
    }


    /*
        * Returns the number of the first card of the user
		*
		*/

    /**
     * @param username
     * @return
     * @throws Exception
     */
    public static String callGetCardsNewWS(String username) throws Exception {
        SoapObject tempRequest;

        String cardNum = null;
        // Uses the same getCardList operation as callGetCardList but keeps only the card number of
        // the first entry; a null reply, an empty Vector or a SoapPrimitive reply all yield null.
        tempRequest = new SoapObject(METHOD_NAME_GET_CARD_LIST, SOAP_ACTION_GET_CARD_LIST);
        tempRequest.addProperty("username", username);

        Object tempObject = callSoapWS(tempRequest, NAME_SPACE);

        if (tempObject != null) {
            // Several cards arrive as a Vector; the loop returns on its first pass, so only
            // element 0 is converted.
            if (tempObject instanceof Vector<?>) {
                @SuppressWarnings("unchecked")

                Vector<SoapObject> rootObject = (Vector<SoapObject>) tempObject;

                int count = rootObject.size();
                // An empty Vector means the user has no cards, and null is returned.
                if (count == 0) {
                    return cardNum;
                }

                ArrayList<CardInfoForIPhone> cardList = new ArrayList<CardInfoForIPhone>();

                for (int i = 0; i < count; i++) {
                    SoapObject tempSoapObj = rootObject.elementAt(i);
                    CardInfoForIPhone tempCardinfo = new CardInfoForIPhone(tempSoapObj);

                    // only first Card number
                    return tempCardinfo.getCardNo().toString();
                }
            }

            // A single card arrives as a bare SoapObject instead of a one-element Vector.
            if (tempObject instanceof SoapObject) {
                SoapObject tempSoapObj = (SoapObject) tempObject;
                CardInfoForIPhone tempCardinfo = new CardInfoForIPhone(tempSoapObj);

                // only first Card number
                return tempCardinfo.getCardNo().toString();
            }
        }

        return cardNum;
    }

    /*
         * This method will do the WS call to get TC enable cards
		 * 
		 * */


    @SuppressWarnings("unchecked")
    public static List<SmartPhoneCardDataDTO> callGetMobilePaymentEnableCardList(String personNumber) throws Exception {
        List<SmartPhoneCardDataDTO> cardList = null;
        SoapObject tempRequest;
        // Asks for the cards tied to personalNumber and turns each returned item into a
        // SmartPhoneCardDataDTO.
        tempRequest = new SoapObject(METHOD_NAME_GET_MOBILE_ENABLE_CARDS, SOAP_ACTION_GET_MOBILE_ENABLE_CARDS);
        tempRequest.addProperty("personalNumber", personNumber);
        Object tempObject = callSoapWS(tempRequest, NAME_SPACE);

        // A null reply, an empty Vector and a reply that is neither Vector nor SoapObject all
        // return null, so this method never returns an empty list.
        if (tempObject == null) {
            return null;
        }
        cardList = new ArrayList<SmartPhoneCardDataDTO>();
        if (tempObject instanceof Vector<?>) {
            Vector<SoapObject> rootObject = (Vector<SoapObject>) tempObject;

            int count = rootObject.size();

            if (count == 0) {
                return null;
            }

            for (int i = 0; i < count; i++) {
                SoapObject tempSoapObj = rootObject.elementAt(i);
                SmartPhoneCardDataDTO tempCardInfo = new SmartPhoneCardDataDTO(tempSoapObj);
                cardList.add(tempCardInfo);
            }
        } else if (tempObject instanceof SoapObject) {
            // One card comes back as a bare SoapObject and becomes a one-element list.
            SmartPhoneCardDataDTO cardDTO = new SmartPhoneCardDataDTO((SoapObject) tempObject);
            cardList.add(cardDTO);
        } else {
            return null;
        }
        return cardList;

    }

    /**
     * This service is common to the both Push and TC enabled cards
     *
     * @param username
     * @return
     */
    public static List<SmartPhoneCardDataDTO> callGetCardList(String username) throws Exception {
        List<SmartPhoneCardDataDTO> cardList;
        SoapObject tempRequest;

        // Same operation as callGetCardsNewWS, but every entry is converted instead of only the
        // first.
        tempRequest = new SoapObject(METHOD_NAME_GET_CARD_LIST, SOAP_ACTION_GET_CARD_LIST);
        tempRequest.addProperty("username", username);

        Object tempObject = callSoapWS(tempRequest, NAME_SPACE);

        if (tempObject == null) {
            return null;
        }
        cardList = new ArrayList<SmartPhoneCardDataDTO>();
        if (tempObject instanceof Vector<?>) {
            Vector<SoapObject> rootObject = (Vector<SoapObject>) tempObject;

            int count = rootObject.size();

            // An empty Vector gives null, whereas a SoapPrimitive reply matches neither branch
            // below and yields an empty list.
            if (count == 0) {
                return null;
            }

            for (int i = 0; i < count; i++) {
                SoapObject tempSoapObj = rootObject.elementAt(i);
                SmartPhoneCardDataDTO tempCardInfo = new SmartPhoneCardDataDTO(tempSoapObj);
                cardList.add(tempCardInfo);
            }
        }
        if (tempObject instanceof SoapObject) {// In case there is only one card this will help to read the values
            SmartPhoneCardDataDTO cardDTO = new SmartPhoneCardDataDTO((SoapObject) tempObject);
            cardList.add(cardDTO);
        }
        return cardList;
    }

    //*****************************
    // Transactions serviced New 
    //*****************************

    /**
     * @param cardnumber
     * @param fromDate
     * @param toDate
     * @param offset
     * @param limit
     * @return
     * @throws Exception
     */
    public static List<CardTransactionData> callTransactionsNewWS(int cardnumber, String fromDate, String toDate, int offset, final int limit) throws Exception {

        List<CardTransactionData> tempTxnArray = null;
        SoapObject tempRequest;

        // Requests one page of a card's transactions between fromDate and toDate; offset and
        // noOfTransactions select the window, and the card number goes as an int, while
        // callTransactionsBySetsNewWS sends it as a string.
        tempRequest = new SoapObject(METHOD_NAME_TRANSCTNS, SOAP_ACTION_TRANSCTNS);
        tempRequest.addProperty("cardNo", cardnumber);
        tempRequest.addProperty("fromDate", fromDate);
        tempRequest.addProperty("toDate", toDate);
        tempRequest.addProperty("offset", offset);
        tempRequest.addProperty("noOfTransactions", limit);

        Log.d(TAG, "callTransactionsNewWS request.toString(): " + tempRequest.toString());
        // Here the reply is read as one SoapObject whose child properties are the transactions,
        // each cast to SoapObject in the loop below.
        SoapObject tempObj = (SoapObject) callSoapWS(tempRequest, NAME_SPACE);
        if (tempObj == null) {
            tempTxnArray = null;
        } else {
            int count = tempObj.getPropertyCount();
            Log.d("cardinfo","calling  WS "+tempObj.getPropertyCount());
            tempTxnArray = new ArrayList<CardTransactionData>();
            // A reply with no children gives null rather than an empty list, so callers must
            // handle null for no transactions as well as for no reply.
            if (count == 0) {
                Log.d("cardtxn", "count txn zero");
                tempTxnArray = null;
            } else {
                for (int i = 0; i < count; i++) {
                    SoapObject soapObj = (SoapObject) tempObj.getProperty(i);
                    CardTransactionData tempTxnModel = new CardTransactionData(soapObj);
                    tempTxnArray.add(tempTxnModel);
                }
            }
        }
        return tempTxnArray;
    }

    /**
     * @param cardnumber
     * @param fromDate
     * @param toDate
     * @param offset
     * @param limit
     * @return
     * @throws Exception
     */
    public static List<CardTransactionData> callTransactionsBySetsNewWS(Integer cardnumber, String fromDate, String toDate, int offset, final int limit)
            throws Exception {
        List<CardTransactionData> tempTxnArray;
        SoapObject tempRequest;

        // Same operation as callTransactionsNewWS, but the reply may be a Vector of transactions
        // or a single SoapObject, and a multi-item result is reordered before it is returned.
        tempRequest = new SoapObject(METHOD_NAME_TRANSCTNS_BYSET, SOAP_ACTION_TRANSCTNS_BYSET);
        tempRequest.addProperty("cardNo", cardnumber.toString());
        tempRequest.addProperty("fromDate", fromDate);
        tempRequest.addProperty("toDate", toDate);
        tempRequest.addProperty("offset", offset);
        tempRequest.addProperty("noOfTransactions", limit);

        Log.d(TAG, "callTransactionBySetNewWS request.toString(): " + tempRequest.toString());
        Object tempObject = callSoapWS(tempRequest, NAME_SPACE);

        if (tempObject == null) {
            tempTxnArray = null;
        } else {

            tempTxnArray = new ArrayList<CardTransactionData>();
            if (tempObject instanceof Vector<?>) {
                @SuppressWarnings("unchecked")
                Vector<SoapObject> rootObject = (Vector<SoapObject>) tempObject;
                int count = rootObject.size();
                // An empty Vector is reported as null, not as an empty list.
                if (count == 0) {
                    tempTxnArray = null;
                    Log.i("get trn", "count trn zero");
                } else {
                    for (int i = 0; i < count; i++) {
                        SoapObject soapObj = rootObject.elementAt(i);
                        CardTransactionData tempTxnModel = new CardTransactionData(soapObj);
                        tempTxnArray.add(tempTxnModel);
                    }
                    // Only the Vector path is sorted; it orders the list in place with
                    // DateComparator after every item has been added.
                    Collections.sort(tempTxnArray, new DateComparator());
                }
            } else if (tempObject instanceof SoapObject) {
                // If there is only one transaction received
                CardTransactionData trndata = new CardTransactionData((SoapObject) tempObject);
                tempTxnArray.add(trndata);

            } else {
                // After callSoapWS's filtering the only other reply type is SoapPrimitive, which
                // gives null.
                tempTxnArray = null;
            }

        }
        return tempTxnArray;
    }


    /*
         * Method to call web service
		 * */

    /**
     * @param tempRequest
     * @param tempLocation
     * @return
     * @throws Exception
     * @throws SoapFault
     */
    private static Object callSoapWS(SoapObject tempRequest, String tempLocation) throws Exception, SoapFault {

        Object responseObject;

        // create SOAP 1.1 envelope(110)
        SoapSerializationEnvelope soapSerializeObj = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // dotNet stays false, so the envelope is not adapted to .NET-style services.
        soapSerializeObj.dotNet = false;
        soapSerializeObj.setOutputSoapObject(tempRequest);
        // to get actual value of the returned double
        MarshalDouble md = new MarshalDouble();
        // The marshaller is registered on the envelope before the call, so it applies when the
        // response is parsed.
        md.register(soapSerializeObj);
        // host(server address), port(Integer), url file name(String), timeout(int)
        HttpsTransportSE androidTrnsprt = new HttpsTransportSE(GeneralWS.HOST_PRODUCTION, 8443, HOST_FILE, TIMEOUT, "KEYSTORE_PASSWORD", "CH");

        Log.d(TAG, "call soap WS envelope.toString(): " + soapSerializeObj.toString());

        // The transport always targets HOST_PRODUCTION on port 8443 with HOST_FILE, whatever the
        // caller wants; tempLocation is used only as the SOAP action.
        try {
            androidTrnsprt.call(tempLocation, soapSerializeObj);
            // getResponse gives the body's single child, or a Vector when there are several, and
            // throws SoapFault when the body is a fault.
            responseObject = soapSerializeObj.getResponse();
            if (responseObject instanceof Vector<?> || responseObject instanceof SoapPrimitive || responseObject instanceof SoapObject) {
                // If webservice returned a Vector<?> object then the return object is valid
                // SoapObject is returned for QueryCardDTO and userDTO
                return responseObject;
            } else {
                // A null response also ends up here, so callers see null rather than an exception.
                Log.d(TAG, "call soap ws: invalid obj");
                return null;
            }

        } catch (SoapFault e) {
            // SoapFault is caught before the broader types and rethrown unchanged, so callers keep
            // the server's fault details.
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            // Network and parser failures are wrapped in a plain Exception that keeps the original
            // as its cause.
            throw new Exception(e);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.e(TAG, "XmlPullParserException");
            throw new Exception(e);

        } catch (Exception e) {
            // Anything else, including runtime errors raised during the call, is wrapped the same
            // way.
            e.printStackTrace();
            Log.e(TAG, "Exception");
            throw new Exception(e);

        }
    }


}
