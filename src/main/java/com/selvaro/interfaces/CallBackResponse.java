/*
 * Callback that receives a single response string from its caller.
 */
package com.selvaro.interfaces;

public interface CallBackResponse {
    void getRespomse(String responce);
}
