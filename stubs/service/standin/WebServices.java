/*
 * Stand-in for the two Riks web services, PhoneService and RiksRstChDeviceWS, which can't be had:
 * a small SOAP 1.1 service over HTTPS on 127.0.0.1:8443 (stubs/server.p12, for www.prod-host.example)
 * that answers from stubs/riks-data.xml in the element names and order that the app's DTOs read.
 * It dispatches on the name of the request's body element; a list comes as one <return> per item.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServices {

    public static final int PORT = 8443;
    private static final File DIR = new File(System.getProperty("standin.dir", "stubs"));
    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /** the card statuses that accept payments: active, active detached, active free agent, transferred, blocked top-up */
    private static final Set<String> PAYING_STATUSES = Set.of("2", "6", "9", "11", "12");

    /** the personal numbers that accepted the terms and conditions */
    public static final Set<String> acceptedTerms = Collections.synchronizedSet(new HashSet<String>());
    /** the voucher codes given, with their card and restaurant */
    public static final Map<String, String> vouchers = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private static final SecureRandom random = new SecureRandom();
    private static HttpsServer server;
    private static Element data;

    /** starts the service here unless it is already running */
    public static synchronized void ensureRunning() throws Exception {
        if (server != null) {
            return;
        }
        try (InputStream in = new FileInputStream(new File(DIR, "riks-data.xml"))) {
            data = parse(in);
        }
        HttpsServer started = HttpsServer.create();
        try {
            started.bind(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return; // another stand-in is running
        }
        started.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        started.createContext("/rkchws/PhoneService", WebServices::handle);
        started.createContext("/riksrst-services/RiksRstChDeviceWS", WebServices::handle);
        started.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "web-services-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        started.start();
        server = started;
    }

    /** stops the service started here, so that it is unreachable */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            keys.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Element request = firstChild(firstChild(parse(exchange.getRequestBody())));
            Map<String, String> params = new HashMap<String, String>();
            for (Element param = firstChild(request); param != null; param = nextSibling(param)) {
                params.put(param.getLocalName(), param.getTextContent().trim());
            }
            StringBuilder reply = new StringBuilder("<n0:").append(request.getLocalName()).append("Response xmlns:n0=\"")
                    .append(escape(request.getNamespaceURI())).append("\">");
            for (String item : answer(request.getLocalName(), params)) {
                reply.append(item);
            }
            body = reply.append("</n0:").append(request.getLocalName()).append("Response>").toString();
        } catch (Exception e) {
            status = 500;
            body = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soapenv:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV
                + "\"><soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static List<String> answer(String operation, Map<String, String> params) throws Exception {
        List<String> items = new ArrayList<String>();
        switch (operation) {
            case "authenticateAndGetAccessInfo": {
                Element user = user(params.get("username"));
                boolean authenticated = user != null && user.getAttribute("password").equals(params.get("password"));
                boolean mobilePayment = authenticated && "true".equals(user.getAttribute("mobilePayment"));
                items.add(item("authenticationStatus", authenticated ? "1" : "0",
                        "mobilePaymentAccessRightOption", mobilePayment ? "1" : "0"));
                break;
            }
            case "getBalance": {
                Element card = card(params.get("cardNo"));
                items.add(item("amount", card.getAttribute("balance"), "lastTopUpDate", card.getAttribute("lastTopUp")));
                break;
            }
            case "getTransactionsList": {
                Element card = card(params.get("cardNo"));
                if (!PAYING_STATUSES.contains(card.getAttribute("status"))) {
                    throw new Exception("Card " + card.getAttribute("cardNo") + " is not active");
                }
                List<Element> transactions = children(card, "transaction");
                Collections.reverse(transactions); // newest first, a page at a time
                for (Element transaction : transactions) {
                    String day = transaction.getAttribute("date").substring(0, 10);
                    if (day.compareTo(params.get("fromDate")) >= 0 && day.compareTo(params.get("toDate")) <= 0) {
                        items.add(item("amount", transaction.getAttribute("amount"), "date", transaction.getAttribute("date"),
                                "state", transaction.getAttribute("state"), "type", transaction.getAttribute("type")));
                    }
                }
                return page(items, params.get("offset"), params.get("noOfTransactions"));
            }
            case "getCardList":
                items.addAll(cards(user(params.get("username")), false));
                break;
            case "getMobilePaymentEnableCardList":
                items.addAll(cards(user(params.get("personalNumber")), true));
                break;
            case "acceptTC":
                acceptedTerms.add(params.get("personalNumber"));
                break;
            case "getQREnabledRestaurants": {
                for (Element restaurant : page(children(data, "restaurant"), params.get("offset"), params.get("limit"))) {
                    items.add(item("city", restaurant.getAttribute("city"), "id", restaurant.getAttribute("id"),
                            "name", restaurant.getAttribute("name"), "postalCode", restaurant.getAttribute("postalCode"),
                            "street", restaurant.getAttribute("street"), "streetNumber", restaurant.getAttribute("streetNumber")));
                }
                break;
            }
            case "getQRCode": {
                String restaurantId = params.get("restaurantId");
                if (children(data, "restaurant").stream().noneMatch(r -> r.getAttribute("id").equals(restaurantId))) {
                    throw new Exception("Restaurant " + restaurantId + " cannot be found");
                }
                Element card = card(params.get("cardId"));
                if (!PAYING_STATUSES.contains(card.getAttribute("status"))) {
                    throw new Exception("Card " + card.getAttribute("cardNo") + " cannot pay");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                vouchers.put(code, card.getAttribute("cardNo") + "@" + restaurantId);
                items.add("<return>" + code + "</return>");
                break;
            }
            default:
                throw new Exception("Unknown operation " + operation);
        }
        return items;
    }

    private static List<String> cards(Element user, boolean onlyMobilePayment) {
        List<String> items = new ArrayList<String>();
        if (user == null) {
            return items;
        }
        for (Element card : children(user, "card")) {
            if (!onlyMobilePayment || "true".equals(card.getAttribute("mobilePaymentEnabled"))) {
                items.add(item("cardNo", card.getAttribute("cardNo"), "employerId", card.getAttribute("employerId"),
                        "employerName", card.getAttribute("employerName"), "serviceFormat", card.getAttribute("serviceFormat"),
                        "status", card.getAttribute("status"), "type", card.getAttribute("type"),
                        "defaultCard", card.getAttribute("defaultCard")));
            }
        }
        return items;
    }

    private static Element user(String personalNumber) {
        for (Element user : children(data, "user")) {
            if (user.getAttribute("personalNumber").equals(personalNumber)) {
                return user;
            }
        }
        return null;
    }

    private static Element card(String cardNumber) throws Exception {
        String digits = cardNumber == null ? "" : cardNumber.replace(" ", "");
        if (!digits.matches("\\d{1,8}") || Integer.parseInt(digits) == 0) {
            throw new Exception("'" + cardNumber + "' is not a card number");
        }
        for (Element user : children(data, "user")) {
            for (Element card : children(user, "card")) {
                if (Integer.parseInt(card.getAttribute("cardNo")) == Integer.parseInt(digits)) {
                    return card;
                }
            }
        }
        throw new Exception("Card " + digits + " cannot be found");
    }

    private static String item(String... namesAndValues) {
        StringBuilder item = new StringBuilder("<return>");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            item.append('<').append(namesAndValues[i]).append('>').append(escape(namesAndValues[i + 1]))
                    .append("</").append(namesAndValues[i]).append('>');
        }
        return item.append("</return>").toString();
    }

    /** the items from offset on, at most limit of them */
    private static <T> List<T> page(List<T> all, String offset, String limit) {
        int from = Math.min(Integer.parseInt(offset), all.size());
        return all.subList(from, Math.min(from + Integer.parseInt(limit), all.size()));
    }

    private static Element parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(in).getDocumentElement();
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> found = new ArrayList<Element>();
        for (Element child = firstChild(parent); child != null; child = nextSibling(child)) {
            if (child.getLocalName().equals(name)) {
                found.add(child);
            }
        }
        return found;
    }

    private static Element firstChild(Element parent) {
        return element(parent.getFirstChild());
    }

    private static Element nextSibling(Element element) {
        return element(element.getNextSibling());
    }

    private static Element element(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
