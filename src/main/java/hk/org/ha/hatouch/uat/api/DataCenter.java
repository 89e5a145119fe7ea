package hk.org.ha.hatouch.uat.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * Builds the GET requests to the backend: base URL + API path + append.
 */
public class DataCenter {
    /**
     * The system property that points the app at another backend; AsyncTaskAPI.BASE_URL without it.
     */
    public static final String BASE_URL_PROPERTY = "hatouch.base_url";

    private static DataCenter ourInstance = new DataCenter();

    public static DataCenter getInstance() {
        return ourInstance;
    }

    private DataCenter() {
    }

    public Request<?> getApiData(Response.Listener<String> listener, Response.ErrorListener errorListener,
                                 String apiName, String append) {
        String url = System.getProperty(BASE_URL_PROPERTY, AsyncTaskAPI.BASE_URL) + apiName + append;
        return new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The replies are UTF-8 JSON, whatever charset the server names.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
    }
}
