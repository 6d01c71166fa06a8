/*
 * Stand-in for the app's web service (android.asmx, namespace http://tempuri.org/), which can't be had here.
 * A small SOAP 1.1 server on 127.0.0.1 for the six operations the master screens call: Insert_* keeps the
 * row it receives for that loginname and answers a result whose first child is the message; *List answers,
 * as text, the rows kept so far as the DataSet XML the screens parse. Anything else is a SOAP fault.
 * Run by itself: java -cp target/classes asmx.AndroidService PORT
 */
package asmx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class AndroidService {

    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    /* table -> its columns, each followed by the Insert_ parameter it is kept from */
    private static final Map<String, String[]> COLUMNS = Map.of(
            "Company", new String[]{"CompanyName", "CompanyNAme", "Address", "addresss", "Phone", "Phoneno"},
            "Department", new String[]{"Dept_Name", "Department"},
            "Designation", new String[]{"Desig_Name", "Designation"});

    /* loginname/table -> rows kept, each a <sharad> element */
    private final Map<String, List<String>> rows = new HashMap<>();
    private final HttpServer server;

    private AndroidService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/android.asmx", this::handle);
        server.start();
    }

    /* port 0 takes a free one */
    public static AndroidService start(int port) throws IOException {
        return new AndroidService(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("android.asmx stand-in on 127.0.0.1:" + start(Integer.parseInt(args[0])).getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element operation = firstElement(factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS(ENV, "Body").item(0));
            String name = operation.getLocalName();
            if (!NAMESPACE.equals(operation.getNamespaceURI())
                    || !("\"" + NAMESPACE + name + "\"").equals(exchange.getRequestHeaders().getFirst("SOAPAction"))) {
                throw new IllegalArgumentException("Server did not recognize the operation " + name);
            }
            Map<String, String> parameters = new HashMap<>();
            for (Node n = firstElement(operation); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) parameters.put(n.getLocalName(), n.getTextContent());
            }
            reply = "<" + name + "Response xmlns=\"" + NAMESPACE + "\"><" + name + "Result>"
                    + answer(name, parameters) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String operation, Map<String, String> parameters) {
        String key = required(parameters, "loginname") + "/";
        required(parameters, "username");
        if (operation.startsWith("Insert_") && COLUMNS.containsKey(operation.substring(7))) {
            String table = operation.substring(7);
            String[] columns = COLUMNS.get(table);
            StringBuilder row = new StringBuilder("<sharad>");
            for (int i = 0; i < columns.length; i += 2) {
                row.append('<').append(columns[i]).append('>').append(escape(required(parameters, columns[i + 1])))
                        .append("</").append(columns[i]).append('>');
            }
            rows.computeIfAbsent(key + table, k -> new ArrayList<>()).add(row.append("</sharad>").toString());
            return "<string>" + table + " Saved Successfully</string>";
        }
        String table = operation.replaceFirst("List$", "");
        if (!operation.equals(table) && COLUMNS.containsKey(table)) {
            return escape("<NewDataSet>" + String.join("", rows.getOrDefault(key + table, List.of())) + "</NewDataSet>");
        }
        throw new IllegalArgumentException("Server did not recognize the operation " + operation);
    }

    private static String required(Map<String, String> parameters, String name) {
        String value = parameters.get(name);
        if (value == null) throw new IllegalArgumentException("Missing parameter " + name);
        return value;
    }

    private static Element firstElement(Node node) {
        Node child = node.getFirstChild();
        while (child != null && !(child instanceof Element)) {
            child = child.getNextSibling();
        }
        return (Element) child;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
