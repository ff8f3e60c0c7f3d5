/*
 * Describes one HTTP request: host, endpoint, method, headers, timeout, body data and an OTA
 * service mode. A request is built from the nested Builder, whose constructor adds one default
 * header and whose setters return the builder for chaining. build passes the builder to the
 * constructor, which copies its fields, and toBuilder goes back the other way so a request can be
 * copied and altered. The header map is handed over by reference each time, so a request, the
 * builder it came from and any builder made by toBuilder share one map.
 */
package com.caldefen.android.secure.net;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.OtaServiceMode;

import java.util.HashMap;
import java.util.Map;

public class VGHttpRequest {

    private final String hostname;

    private final String endpoint;

    private final HttpMethod method;

    public static final String HEADER_DOWNLOAD_CUCKOO_FILTER_KEY = "Accept-Encoding";

    public static final String HEADER_DOWNLOAD_CUCKOO_FILTER_VALUE = "gzip,compress,deflate";

    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    public static final String HEADER_AUTHENTICATION = "WWW-Authenticate";

    public static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Same map object as the builder's; a later addHeader on that builder, or a put through
     * getHeaders, shows up here.
     */
    private final Map<String, String> headers;

    /**
     * Always positive: the builder starts at 15000 and ignores non-positive values.
     */
    private final int timeoutInMilliseconds;

    private final Object data;

    private OtaServiceMode otaServiceMode;

    private static long[] constants;

    public VGHttpRequest(Builder builder) {
        hostname = builder.hostname;
        endpoint = builder.endpoint;
        method = builder.method;
        headers = builder.headers;
        timeoutInMilliseconds = builder.timeoutInMilliseconds;
        data = builder.data;
        otaServiceMode = builder.otaServiceMode;
    }

    public Object getData() {
        return data;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Returns whatever the map gives; with the builder's default HashMap, an absent key or one in
     * different letter case yields null.
     */
    public String getHeader(String key) {
        return headers.get(key);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getHostname() {
        return hostname;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public OtaServiceMode getOtaServiceMode() {
        return otaServiceMode;
    }

    public int getTimeoutInMilliseconds() {
        return timeoutInMilliseconds;
    }

    /**
     * The new builder's constructor adds its default header, then setHeaders swaps in this
     * request's map, so the result shares this map and holds only the headers it holds.
     */
    public Builder toBuilder(){
        Builder builder = new Builder(hostname, endpoint, method);
        builder.setData(data).setHeaders(headers).setTimeoutInMilliseconds(timeoutInMilliseconds).enableOtaService(otaServiceMode);
        return builder;
    }

	@Override
	public String toString() {
		// Labels between fields come from decodeString; headers and data print through their own
		// toString, and null data prints as "null".
		return new StringBuilder(decodeString(""))
				.append(hostname).append(decodeString("")).append(headers).append(decodeString(""))
				.append(endpoint).append(decodeString("")).append(data).append(decodeString("")).append(timeoutInMilliseconds).toString();
	}

    public static class Builder {

        final String hostname;

        final String endpoint;

        final HttpMethod method;

        /**
         * Kept when setTimeoutInMilliseconds is never called or only gets non-positive values.
         */
        int timeoutInMilliseconds = 15000;

        /**
         * A fresh map per builder; setHeaders replaces it rather than merging into it.
         */
        Map<String, String> headers = new HashMap<>();

        Object data;

        OtaServiceMode otaServiceMode = OtaServiceMode.DEFAULT;

        public Builder(String hostname, String endpoint, HttpMethod method) {
            this.hostname = hostname;
            this.endpoint = endpoint;
            this.method = method;
            // The name and value come from decodeBuilderString; a later setHeaders drops this
            // entry, and addHeader with the same name overwrites it.
            addHeader(decodeBuilderString(""), decodeBuilderString(""));
        }

        public Builder addHeader(String name, String value) {
            this.headers.put(name, value);
            return this;
        }

        public VGHttpRequest build() {
            // The request keeps this builder's map, so addHeader calls made after build still
            // change the built request.
            return new VGHttpRequest(this);
        }

        public Builder enableOtaService(OtaServiceMode otaServiceMode) {
            this.otaServiceMode = otaServiceMode;
            return this;
        }

        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            // Stores the caller's map itself; with null, later addHeader or getHeader calls throw
            // NullPointerException.
            this.headers = headers;
            return this;
        }

        public Builder setTimeoutInMilliseconds(int timeoutInMilliseconds) {
            // For example, setTimeoutInMilliseconds(0) or -5 leaves the previous value, such as
            // 15000.
            if (timeoutInMilliseconds > 0){
                this.timeoutInMilliseconds = timeoutInMilliseconds;
            }
            return this;
        }

        private static long[] constants;

        static {
            constants = new long[]{ 710677989L, 1726940244L, 1332210569L, 994909043L };
        }

        // Decodes an obfuscated string literal; each character is additionally mixed with its position.
        public static String decodeBuilderString(String s) {
            StringBuilder sb = new StringBuilder();
            // Each char, with key and step, goes to a_2.c, and the result is XORed with i modulo a
            // derived divisor, so one input char can decode differently at different positions.
            int i = (int) constants[0] ^ 0x2a5c15e5;
            while(i < s.length()){
                char c = s.charAt(i);
                int key = (int) constants[1] ^ 0x66ef6d1d;
                int step = (int) constants[2] ^ 0x4f67eb88;
                int notC = ~c;
                sb.append((char) (a_2.c(c + key + step, ~key | notC, key + c, key + c + step + (~key | notC))
                        ^ i % ((int) constants[3] ^ 0x3b4de48c)));
                int notI = ~i;
                i = i + step + step + (~step | notI) + (step + i - (step + i + step + (~step | notI)));
            }
            return sb.toString();
        }
    }

    static {
        constants = new long[]{ 1747424146L, 107117002L, 1799810967L };
    }

    // Decodes an obfuscated string literal.
    public static String decodeString(String s) {
        StringBuilder sb = new StringBuilder();
        // Same steps as decodeBuilderString without the position term, so each output char depends
        // only on its input char.
        int i = (int) constants[0] ^ 0x68279392;
        while(i < s.length()){
            char c = s.charAt(i);
            int key = (int) constants[1] ^ 0x662f9a3;
            int step = (int) constants[2] ^ 0x6b46ef96;
            int notC = ~c;
            sb.append((char) a_2.c(c + key + step, notC | ~key, key + c, key + c + step + (~key | notC)));
            int notI = ~i;
            i = i + step + step + (~step | notI) + (step + i - (step + i + step + (~step | notI)));
        }
        return sb.toString();
    }

}
