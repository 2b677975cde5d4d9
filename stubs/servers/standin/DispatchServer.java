// Stand-in for the taxi dispatch SOAP web service (Service1.asmx) and its verification socket (port 1101):
// answers the methods this app calls from stubs/dispatch-data.json and in-memory state, on 127.0.0.1 only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Serves a fake dispatch service on two loopback ports. start() loads the JSON data file, seeds
 * the customer list and nextId from it, then binds the verification socket on 1101 and HTTP on
 * 8095; if either port is taken, it assumes another copy is running and serves nothing. Each SOAP
 * request is reduced to a method name and the text of its child elements. call() handles it under
 * the class lock and wraps the result in a Response/Result envelope; an unknown method gets a 500
 * SOAP fault instead. A sign-up waits in pending until AuthorizeAppUser matches its four-digit
 * code, and then becomes a customer with the next id. Customers and password changes live only in
 * memory, so stop() followed by start() reloads the file. Codes and device ids are stored in
 * system properties, which lastCodeFor and deviceOf read back.
 */
public class DispatchServer {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>";
    private static final Random random = new Random();
    private static HttpServer http;
    private static ServerSocket socket;
    private static JSONObject data;
    private static final List<JSONObject> customers = new ArrayList<>();
    // Sign-ups waiting for their code: UserName, Email, PhoneNo, Password, Code.
    private static final List<JSONObject> pending = new ArrayList<>();
    private static int nextId = 5001;

    public static synchronized void start() throws Exception {
        if (http != null)
            return;
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("standin.dispatchData", "stubs/dispatch-data.json"))), StandardCharsets.UTF_8));
        customers.clear();
        pending.clear();
        JSONArray list = data.getJSONArray("customers");
        for (int i = 0; i < list.length(); i++) {
            customers.add(list.getJSONObject(i));
            nextId = Math.max(nextId, list.getJSONObject(i).getInt("CustomerId") + 1);
        }
        try {
            socket = new ServerSocket(1101, 50, InetAddress.getByName("127.0.0.1"));
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8095), 0);
        } catch (BindException e) {
            if (socket != null)
                socket.close();
            socket = null;
            log("Dispatch stand-in already running on this machine");
            return;
        }
        http.createContext("/Service1.asmx", DispatchServer::soap);
        http.createContext("/images/", DispatchServer::image);
        http.setExecutor(Executors.newCachedThreadPool(DispatchServer::daemon));
        // the dispatcher thread inherits daemon status from the thread that starts the server
        Thread starter = daemon(http::start);
        starter.start();
        starter.join();
        final ServerSocket server = socket;
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    daemon(() -> verification(client)).start();
                } catch (IOException e) {
                    if (!server.isClosed())
                        e.printStackTrace();
                }
            }
        }).start();
        log("Dispatch stand-in listening on http://127.0.0.1:8095/Service1.asmx and 127.0.0.1:1101");
    }

    /** Stops both servers (the app then meets a refused connection); start() serves again from the data file. */
    public static synchronized void stop() throws IOException {
        if (http == null)
            return;
        http.stop(0);
        socket.close();
        http = null;
        socket = null;
        log("Dispatch stand-in stopped");
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** The last code "sent" to this mobile number or email (kept JVM-wide, so any class loader sees it). */
    public static String lastCodeFor(String mobileOrEmail) {
        return System.getProperty("standin.code." + mobileOrEmail);
    }

    /** The device id that the last sign-up of this mobile number or email came from (JVM-wide, as the codes). */
    public static String deviceOf(String mobileOrEmail) {
        return System.getProperty("standin.device." + mobileOrEmail);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    }

    private static synchronized void log(String line) {
        System.out.println("[dispatch] " + line);
        try {
            Path file = Paths.get("target", "dispatch-standin.log");
            Files.createDirectories(file.getParent());
            Files.write(file, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static List<Element> children(Node node) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i) instanceof Element)
                list.add((Element) nodes.item(i));
        return list;
    }

    private static void soap(HttpExchange ex) throws IOException {
        String method = "";
        Map<String, String> params = new HashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Node body = factory.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            List<Element> call = children(body);
            method = call.get(0).getLocalName();
            for (Element param : children(call.get(0)))
                params.put(param.getLocalName(), param.getTextContent());
        } catch (Exception e) {
            // a malformed request or a body without a method element is an unknown method
        }
        String result = call(method, params);
        log(method + params + " -> " + result);
        if (result == null) {
            String fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape("Unknown method '" + method + "'") + "</faultstring></soap:Fault>";
            send(ex, 500, "text/xml; charset=utf-8", (ENVELOPE + fault + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String answer = "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response>";
        send(ex, 200, "text/xml; charset=utf-8", (ENVELOPE + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length()).replaceFirst("\\.png$", "");
        boolean known = false;
        try {
            JSONArray vehicles = data.getJSONArray("vehicles");
            for (int i = 0; i < vehicles.length(); i++)
                known |= vehicles.getJSONObject(i).getString("Name").equals(name);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (!known) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(70, 108, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 70, 108);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // Reads "request app verification code=<mobile>=<deviceid>=<deviceinfo>" (sent without a newline) and answers one line.
    private static void verification(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            c.setSoTimeout(10000);
            try {
                for (int n; (n = in.read(buffer)) > 0; c.setSoTimeout(300))
                    request.write(buffer, 0, n);
            } catch (SocketTimeoutException e) {
                // a pause ends the request
            }
            String text = new String(request.toByteArray(), StandardCharsets.UTF_8);
            String prefix = "request app verification code=";
            String mobile = text.startsWith(prefix) ? text.substring(prefix.length()).split("=")[0].trim() : "";
            boolean ok = !mobile.isEmpty();
            if (ok) {
                synchronized (DispatchServer.class) {
                    JSONObject signUp = findPending(mobile, "");
                    if (signUp == null) {
                        signUp = new JSONObject().put("PhoneNo", mobile);
                        pending.add(signUp);
                    }
                    sendCode(signUp, mobile);
                }
            }
            log("socket 1101: " + text + " -> " + ok);
            c.getOutputStream().write((ok + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendCode(JSONObject signUp, String to) throws JSONException {
        String code = String.format("%04d", random.nextInt(10000));
        signUp.put("Code", code);
        System.setProperty("standin.code." + to, code);
        log((to.contains("@") ? "EMAIL to " : "SMS to ") + to + ": your code is " + code);
    }

    private static String answer(boolean hasError, String message, String data) {
        return "{\"HasError\":" + hasError + ",\"Message\":" + JSONObject.quote(message) + ",\"Data\":" + JSONObject.quote(data) + "}";
    }

    private static String ok(String data) {
        return answer(false, "", data);
    }

    private static String error(String message) {
        return answer(true, message, "");
    }

    private static JSONObject find(String key, String value) {
        for (JSONObject c : customers)
            if (!value.isEmpty() && c.optString(key).equalsIgnoreCase(value))
                return c;
        return null;
    }

    private static JSONObject findPending(String phone, String email) {
        for (String[] by : new String[][]{{"PhoneNo", phone}, {"Email", email}})
            for (JSONObject p : pending)
                if (!by[1].isEmpty() && p.optString(by[0]).equalsIgnoreCase(by[1]))
                    return p;
        return null;
    }

    private static synchronized String call(String method, Map<String, String> p) {
        try {
            JSONObject j = p.containsKey("jsonString") ? new JSONObject(p.get("jsonString")) : new JSONObject();
            String email = j.optString("Email").trim(), phone = j.optString("PhoneNo").trim();
            switch (method) {
                case "GetInitialDetailsFromDispatch": {
                    if (!data.optString("clientId").equals(p.get("defaultclientId")))
                        return error("Unknown client");
                    String id = p.containsKey("CustomerId") ? p.get("CustomerId") : p.getOrDefault("customerId", "");
                    if (!id.isEmpty() && find("CustomerId", id) == null)
                        return error("Customer not found");
                    JSONObject details = new JSONObject(data.getJSONObject("initialDetails").toString());
                    JSONArray vehicles = new JSONArray(data.getJSONArray("vehicles").toString());
                    for (int i = 0; i < vehicles.length(); i++) {
                        JSONObject v = vehicles.getJSONObject(i);
                        v.put("VehicleImage", "http://127.0.0.1:8095/images/" + URLEncoder.encode(v.getString("Name"), "UTF-8").replace("+", "%20") + ".png");
                    }
                    details.put("VehicleList", vehicles);
                    details.put("BaseAddress", new JSONObject().put("Coordinate", data.getJSONObject("baseAddress")));
                    return ok(details.toString());
                }
                case "ValidateAppUser":
                    if (email.isEmpty())
                        return error("Email required");
                    return ok(find("Email", email) != null ? "false, this email is already registered" : "true");
                case "SignupAppUser": {
                    if (find("PhoneNo", phone) != null)
                        return ok("This mobile number is already registered.");
                    if (find("Email", email) != null)
                        return ok("This email is already registered.");
                    if (phone.isEmpty() && email.isEmpty())
                        return error("Mobile number or email required");
                    JSONObject old;
                    while ((old = findPending(phone, email)) != null)
                        pending.remove(old);
                    JSONObject signUp = new JSONObject().put("UserName", j.optString("UserName")).put("Email", email)
                            .put("PhoneNo", phone).put("Password", j.optString("Passwrd"));
                    pending.add(signUp);
                    sendCode(signUp, phone.isEmpty() ? email : phone);
                    System.setProperty("standin.device." + (phone.isEmpty() ? email : phone), j.optString("UniqueId"));
                    return ok("true");
                }
                case "AuthorizeAppUser": {
                    JSONObject signUp = findPending(phone, email);
                    if (signUp == null || !signUp.optString("Code").equals(j.optString("Code").trim()))
                        return error("The code you entered is not valid.");
                    pending.remove(signUp);
                    JSONObject c = new JSONObject().put("CustomerId", nextId++);
                    for (String key : new String[]{"UserName", "Email", "PhoneNo", "Password"}) {
                        String value = j.optString(key.equals("Password") ? "Passwrd" : key).trim();
                        c.put(key, value.isEmpty() ? signUp.optString(key) : value);
                    }
                    customers.add(c);
                    log("registered customer " + c);
                    return ok("true=" + c.get("CustomerId"));
                }
                case "LoginAppUser": {
                    JSONObject c = find("Email", email);
                    if (c == null || !c.optString("Password").equals(j.optString("Passwrd")))
                        return error("Invalid email or password.");
                    return ok(new JSONObject().put("CustomerId", c.get("CustomerId")).put("UserName", c.optString("UserName"))
                            .put("Email", c.optString("Email")).put("PhoneNo", c.optString("PhoneNo")).toString());
                }
                case "ForgetPasswordAppUser": {
                    JSONObject c = find("Email", email);
                    if (c == null)
                        return error("No account found for this email.");
                    log("EMAIL to " + c.optString("Email") + ": your password reminder");
                    return ok("Password details have been sent to " + c.optString("Email") + ".");
                }
                case "ChangePasswordAppUser": {
                    j = new JSONObject(new String(Base64.getMimeDecoder().decode(p.get("values")), StandardCharsets.UTF_8));
                    JSONObject c = find("CustomerId", j.optString("CustomerId").trim());
                    if (c == null)
                        c = find("Email", j.optString("Email").trim());
                    if (c == null)
                        return error("Customer not found");
                    if (!c.optString("Password").equals(j.optString("Passwrd")))
                        return error("Current password is incorrect.");
                    c.put("Password", j.optString("NewPassword"));
                    return ok("Your password has been changed.");
                }
                case "VerifyAccount": {
                    JSONArray accounts = data.getJSONArray("accounts");
                    for (int i = 0; i < accounts.length(); i++) {
                        JSONObject a = accounts.getJSONObject(i);
                        if (a.getString("AccountNo").equals(p.get("accountNumber")) && a.getString("LoginId").equals(p.get("loginId"))
                                && a.getString("Password").equals(p.get("password")))
                            return "Account," + a.getString("WebId");
                    }
                    return "Account details not recognised";
                }
                default:
                    return null;
            }
        } catch (Exception e) {
            return error("Bad request: " + e.getMessage());
        }
    }
}
