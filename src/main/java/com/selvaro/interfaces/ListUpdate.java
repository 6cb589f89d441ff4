/*
 * Callback that hands a refreshed list of HomeData items to a listener.
 */
package com.selvaro.interfaces;

import com.android.data.HomeData;

import java.util.ArrayList;

public interface ListUpdate {
    public void update(ArrayList<HomeData> mData);
}
