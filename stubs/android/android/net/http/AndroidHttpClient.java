// Stand-in for the platform's legacy android.net.http.AndroidHttpClient, which android-all 15
// lacks. Volley links it but never calls it (it uses HttpURLConnection), so it does nothing.
package android.net.http;

public abstract class AndroidHttpClient implements org.apache.http.client.HttpClient {

    public static AndroidHttpClient newInstance(String userAgent) {
        throw new UnsupportedOperationException("legacy HTTP client is not available");
    }
}
