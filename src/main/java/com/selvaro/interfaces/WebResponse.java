package com.selvaro.interfaces;

import com.android.volley.VolleyError;

/**
 * Volley result callbacks. The id is passed along with each result.
 */
public interface WebResponse {
    void WResponse(String response, String id);

    void ErrorResponse(VolleyError response, String id);

}
