/*
 * Callbacks for a chosen HomeData item and for a selected radio-button position.
 */
package com.selvaro.interfaces;

import com.android.data.HomeData;

public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(HomeData item);

    void onRadioButtonSelection(int position);
}
