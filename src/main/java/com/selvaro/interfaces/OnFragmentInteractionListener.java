/*
 * Callback through which a caller hands over a URL, post parameters and a tag.
 */
package com.selvaro.interfaces;

import java.util.HashMap;

public interface OnFragmentInteractionListener {
    void WebapiRequest(String url, HashMap<String, String> poststring, String tag);
}
