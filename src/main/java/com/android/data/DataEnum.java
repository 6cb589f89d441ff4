/*
 * Constant keys; msg and Msg are distinct, differing only by letter case.
 */
package com.android.data;

public enum  DataEnum {
    id,
    Url,
    Title,
    Caption,
    systemDate,
    msg,
    Msg,
    dateon,
    acttype,
    Ctext,
    ImgUrl
}
