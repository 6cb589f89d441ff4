/*
 * Callback that passes a clicked list item's DataDetail to its listener.
 */
package com.selvaro.interfaces;

import com.android.data.DataDetail;

public interface MessagingInterface {
    void onListItemClick(DataDetail dataDetail);
}
