/*
 * Client for the restaurant and promotion SOAP service: each public method builds a request, sends
 * it through the private callSoapWS and maps the reply onto DTOs. callSoapWS posts a SOAP 1.1
 * envelope over HTTPS to the production host on port 8443. It passes on only Vector, SoapPrimitive
 * or SoapObject replies and returns null for anything else. The list methods run the reply through
 * asVector, so a single item and a Vector of items are handled alike. Each call passes its own
 * METHOD_NAME constant as the SOAP action.
 */
package lk.mazarin.ws.client;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lk.mazarin.ws.model.BasicRestaurantDTO;
import lk.mazarin.ws.model.PromoDetailDTO;
import lk.mazarin.ws.model.RestCoordinatesDTO;
import lk.mazarin.ws.model.RestOutletFullDetailsDTO;
import lk.mazarin.ws.util.HttpsTransportSE;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This file contains all the Web service related general compnent
 *
 */
public class RestaurantWS {

    /**
     * Handed to the HTTPS transport as its timeout argument in callSoapWS.
     */
    public static final int TIMEOUT = 10000;

    /**
     * Endpoint path, passed with HOST_PRODUCTION and port 8443 when the transport is built.
     */
    public static final String HOST_FILE = "/riksrst-services/RiksRstChDeviceWS";
    public static final String NAME_SPACE = "RiksRstChDeviceWS";
    public static final String NAME_SPACE_PROMOS = "urn:RiksRstChDeviceWS";
    /**
     * Every METHOD_NAME constant has the same value and fills both the namespace slot of the
     * SoapObject constructor and the SOAP action given to the transport.
     */
    public static final String METHOD_NAME_GET_PROMODETAILS = "urn:RiksRstChDeviceWS";
    public static final String METHOD_NAME_GET_REST_LOCATIONS = "urn:RiksRstChDeviceWS";
    public static final String METHOD_NAME_GET_ALL_PROMO = "urn:RiksRstChDeviceWS";
    public static final String METHOD_NAME_GET_CATAGORIES = "urn:RiksRstChDeviceWS";
    public static final String METHOD_NAME_GET_VOUCHER = "urn:RiksRstChDeviceWS";
    public static final String METHOD_NAME_GET_QRREST = "urn:RiksRstChDeviceWS";
    public static final String METHOD_NAME_GET_OUTLETDETAILS = "urn:RiksRstChDeviceWS";
    /**
     * Operation names used as the request element names; each pairs with the METHOD_NAME constant
     * of the same suffix.
     */
    public static final String SOAP_ACTION_GET_PROMODETAILS = "getDetailsForPromoID";
    public static final String SOAP_ACTION_GET_REST_LOCATIONS = "getRestsWithPromosForMap";
    public static final String SOAP_ACTION_GET_ALL_PROMO = "getValidPromosForCategory";
    public static final String SOAP_ACTION_GET_CATAGORIES = "getAllCateogryList";
    public static final String SOAP_ACTION_GET_VOUCHER = "getQRCode";
    public static final String SOAP_ACTION_GET_QRREST = "getQREnabledRestaurants";
    public static final String SOAP_ACTION_GET_OUTLETDETAILS = "getFullOutletDetailsForOutletID";
    private static final String TAG = "WS_PROMOS";
    public static final String HOST_DEV_SERVER = "dev2.dev-host.example";
    public static final String HOST_STAGING = "qa.staging-host.example";
    public static final String HOST_PRODUCTION = "www.prod-host.example";


    /**
     * This method for polimorphic call to ws
     *
     * @param tempRequest
     * @param tempLocation
     * @return
     * @throws Exception,SoapFault
     */
    private static Object callSoapWS(SoapObject tempRequest, String tempLocation) throws Exception {
        Object responseObject;
        // create SOAP 1.1 envelope(110)
        SoapSerializationEnvelope soapSerializeObj = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        soapSerializeObj.dotNet = false;
        soapSerializeObj.setOutputSoapObject(tempRequest);

        // to get actual value of the returned double
        MarshalDouble md = new MarshalDouble();
        // Registered before the call so that it applies when the response is parsed.
        md.register(soapSerializeObj);

        // Always the production host, whatever operation is being called.
        HttpsTransportSE androidTrnsprt = new HttpsTransportSE(RestaurantWS.HOST_PRODUCTION, 8443, HOST_FILE, TIMEOUT, "KEYSTORE_PASSWORD", "CH");

        androidTrnsprt.debug = true;

        try {
            androidTrnsprt.call(tempLocation, soapSerializeObj);
            // getResponse yields the body's single child or a Vector of several children, and
            // throws SoapFault for a fault body.
            responseObject = soapSerializeObj.getResponse();

            if (responseObject instanceof Vector<?> || responseObject instanceof SoapPrimitive || responseObject instanceof SoapObject) {
                // If  returned a Vector<?> object then the return object is valid
                // SoapObject is returned for QueryCardDTO and userDTO
                return responseObject;

            } else {
                // A null response, such as an empty body, also ends here and reaches callers as
                // null.
                Log.e(TAG, "callSoapWS invalid obj ");
                return null;
            }

        } catch (SoapFault e) {
            // SoapFault is rethrown unchanged; the catches below wrap other failures in an
            // Exception that keeps the cause.
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception(e);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw new Exception(e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception(e);
        }
    }


    /**
     * A single restaurant comes as itself: this makes it a list of one; anything else that is no list is null
     */
    @SuppressWarnings("unchecked")
    private static Vector<SoapObject> asVector(Object returnedObject) {
        if (returnedObject instanceof SoapObject) {
            Vector<SoapObject> single = new Vector<SoapObject>();
            single.add((SoapObject) returnedObject);
            return single;
        }
        // The cast is unchecked, so every element is assumed to be a SoapObject; null or a
        // SoapPrimitive gives null.
        return returnedObject instanceof Vector<?> ? (Vector<SoapObject>) returnedObject : null;
    }

    /**
     * This is to get the location for all the restaurants
     * with active promotions
     *
     * @return
     * @throws Exception
     */
    public static List<RestCoordinatesDTO> callGetRestCoordinatesWS() throws Exception {
        List<RestCoordinatesDTO> resList = null;
        // No parameters are sent; every restaurant in the reply becomes one RestCoordinatesDTO.
        SoapObject tempRequest = new SoapObject(METHOD_NAME_GET_REST_LOCATIONS, SOAP_ACTION_GET_REST_LOCATIONS);
        Vector<SoapObject> rootObject = asVector(callSoapWS(tempRequest, METHOD_NAME_GET_REST_LOCATIONS));

        // Null means the reply was null or a SoapPrimitive; an empty Vector yields an empty list
        // instead.
        if (rootObject == null) {
            resList = null;
        } else {
            resList = new ArrayList<RestCoordinatesDTO>();
            for (int i = 0; i < rootObject.size(); i++) {

                SoapObject tempObj = rootObject.elementAt(i);
                RestCoordinatesDTO coordinates = new RestCoordinatesDTO(tempObj);
                resList.add(coordinates);

            }
        }
        return resList;
    }


    /**
     * This is to get the details of the selected outlet SOAP_ACTION_GET_OUTLETDETAILS
     *
     * @param outletID
     * @return
     * @throws Exception
     */
    public static RestOutletFullDetailsDTO callGetRestFullDetaisWS(Long outletID) throws Exception {
        SoapObject tempRequest = new SoapObject(METHOD_NAME_GET_OUTLETDETAILS, SOAP_ACTION_GET_OUTLETDETAILS);

        // The outlet ID is sent under the name restaurantId.
        tempRequest.addProperty("restaurantId", outletID);

        // The cast expects a single SoapObject reply; a null reply gives a null DTO.
        SoapObject tempObj = (SoapObject) callSoapWS(tempRequest, METHOD_NAME_GET_OUTLETDETAILS);
        return tempObj == null ? null : new RestOutletFullDetailsDTO(tempObj);
    }


    /**
     * This service provides the QR enabled restaurants
     *
     * @return
     * @throws Exception
     */
    public static List<BasicRestaurantDTO> callGetAllQRRestaurantsWS() throws Exception {
        List<BasicRestaurantDTO> restList = null;

        SoapObject tempRequest = new SoapObject(METHOD_NAME_GET_QRREST, SOAP_ACTION_GET_QRREST);

        // The window is fixed to the first page of at most 10 restaurants; callers cannot ask for
        // later pages.
        tempRequest.addProperty("offset", 0);
        tempRequest.addProperty("limit", 10);

        Object returnedObject = asVector(callSoapWS(tempRequest, METHOD_NAME_GET_QRREST));

        // asVector returns either a Vector or null, so the first branch is taken only for a null
        // or SoapPrimitive reply; an empty Vector gives an empty list.
        if (returnedObject == null || !(returnedObject instanceof Vector<?>)) {
            restList = null;
        } else {
            @SuppressWarnings("unchecked")
            Vector<SoapObject> rootObject = (Vector<SoapObject>) returnedObject;
            restList = new ArrayList<BasicRestaurantDTO>();
            for (int i = 0; i < rootObject.size(); i++) {

                SoapObject tempObj = rootObject.elementAt(i);
                BasicRestaurantDTO cat = new BasicRestaurantDTO(tempObj);
                restList.add(cat);

            }
        }
        return restList;
    }


    /**
     * This will get the details of the promotions rusing promotion Id
     *
     * @param thePromoId
     * @return
     * @throws Exception
     */
    public static PromoDetailDTO callGetPromosDetailsWS(Long thePromoId) throws Exception {

        SoapObject tempRequest;
        SoapObject tempObject;
        tempRequest = new SoapObject(METHOD_NAME_GET_PROMODETAILS, SOAP_ACTION_GET_PROMODETAILS);

        // The promotion is looked up by its ID alone.
        tempRequest.addProperty("promotionId", thePromoId);

        // The reply is cast to SoapObject; a null from callSoapWS gives a null PromoDetailDTO.
        tempObject = (SoapObject) callSoapWS(tempRequest, METHOD_NAME_GET_PROMODETAILS);
        return tempObject == null ? null : new PromoDetailDTO(tempObject);
    }


    /**
     * SOAP_ACTION_GET_VOUCHER
     *
     * @param cardId
     * @param restID
     * @param amount
     * @return
     * @throws Exception
     */
    public static String callGetVoucherCode(String cardId, final long restID, final double amount) throws Exception {
        SoapPrimitive soap;
        SoapObject tempRequest = new SoapObject(METHOD_NAME_GET_VOUCHER, SOAP_ACTION_GET_VOUCHER);

        tempRequest.addProperty("cardId", cardId);
        tempRequest.addProperty("restaurantId", restID);
        // The amount is sent as a double under txAmount, next to the card ID and the restaurant
        // ID.
        tempRequest.addProperty("txAmount", amount);

        // The reply is expected to be a SoapPrimitive, and its text is both logged and returned as
        // the voucher code.
        soap = (SoapPrimitive) callSoapWS(tempRequest, METHOD_NAME_GET_VOUCHER);
        Log.i("QRCODE", soap.toString());
        return (soap.toString());
    }

    public static Boolean callCheckNFCTransactionStatus(String voucherCode, String time
            , String personnalNum, String cardID) {

        return true;

    }
}
