/*
 * Holds an error's code and message, which Gson maps from JSON fields "Code" and "Message".
 */
package com.lanrario.sdk.data.bean;

import com.google.gson.annotations.SerializedName;

public class ErrorData {
    @SerializedName("Code")
    public String Code;

    @SerializedName("Message")
    public String Message;
}
