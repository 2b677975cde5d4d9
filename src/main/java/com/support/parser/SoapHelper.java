/*
 * Builds a SOAP 1.1 envelope as a string and POSTs it with HttpURLConnection to the URL in the
 * dispatch_url string resource. Builder collects the method name and the properties as escaped XML
 * child elements, in call order. getResponse wraps them, sends them, and returns the text of the
 * first <method>Result element. It throws IOException carrying the faultstring or the HTTP status
 * when the reply is not 200. Properties accumulate in one Builder, so a reused Builder resends the
 * earlier ones.
 */
package com.support.parser;

import android.content.Context;
import android.util.Xml;

import base.miscutilities.AesBase64Wrapper;

import com.eurosofttech.kingscars.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Minimal SOAP 1.1 client for the dispatch web service (.NET, namespace http://tempuri.org/).
 */
public class SoapHelper {

    private static final String NAMESPACE = "http://tempuri.org/";

    public static class Builder {
        private int type;
        private Context context;
        private String methodName = "";
        private StringBuilder properties = new StringBuilder();

        /**
         * The context is used here only to read the service URL resource.
         */
        public Builder(int type, Context context) {
            this.type = type;
            this.context = context;
        }

        /**
         * The name is used three times: as the body element, in the SOAPAction header, and as the
         * prefix of the result element looked up in the reply.
         */
        public Builder setMethodName(String name, boolean dotNet) {
            methodName = name;
            return this;
        }

        public Builder addProperty(String name, Object value, Object type) {
            // String.valueOf turns a null value into the text "null". The element name itself is
            // not escaped.
            properties.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                    .append("</").append(name).append('>');
            return this;
        }

        public static String encryptAndEncode(String s) {
            return AesBase64Wrapper.encryptAndEncode(s);
        }

        public String getResponse() throws IOException, XmlPullParserException {
            String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<" + methodName + " xmlns=\"" + NAMESPACE + "\">" + properties + "</" + methodName + ">"
                    + "</soap:Body></soap:Envelope>";
            HttpURLConnection con = (HttpURLConnection) new URL(context.getString(R.string.dispatch_url)).openConnection();
            try {
                // Connecting and reading each get 15 seconds before the call throws.
                con.setConnectTimeout(15000);
                con.setReadTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                con.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
                OutputStream out = con.getOutputStream();
                // The body is sent as UTF-8 to match the charset in the Content-Type header.
                out.write(body.getBytes("UTF-8"));
                out.close();
                int status = con.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    // For example, LoginAppUser is read from LoginAppUserResult. The result is
                    // null if the reply has no such element.
                    return findText(con.getInputStream(), methodName + "Result");
                }
                String fault = null;
                InputStream err = con.getErrorStream();
                try {
                    if (err != null) {
                        // A fault body that is not XML is printed and ignored, so the status-code
                        // message below is thrown instead.
                        fault = findText(err, "faultstring");
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                if (fault != null) {
                    throw new IOException("SOAP fault: " + fault);
                }
                throw new IOException("HTTP request failed with status " + status);
            } finally {
                // The connection is released on every path, including a successful return and
                // every throw.
                con.disconnect();
            }
        }

        // Text of the first element with this local name, or null when there is none.
        private static String findText(InputStream in, String name) throws IOException, XmlPullParserException {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                parser.setInput(in, null);
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && name.equals(parser.getName())) {
                        return parser.nextText();
                    }
                }
                return null;
            } finally {
                in.close();
            }
        }

        private static String escape(String s) {
            // & is replaced first so that the entities added afterwards are not escaped again.
            // Quotes are left alone because values only go into element text.
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }
}
