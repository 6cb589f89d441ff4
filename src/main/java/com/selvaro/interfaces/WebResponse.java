package com.selvaro.interfaces;

import com.android.volley.VolleyError;

/**
 * Volley result callbacks. The tag is passed along with each result.
 */
public interface WebResponse {
    void WResponse(String response, String tag);

    void ErrorResponse(VolleyError error, String tag);

}
