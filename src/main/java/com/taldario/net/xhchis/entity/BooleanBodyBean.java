/*
 * Holds a response whose Data is a boolean; with no SerializedName, Gson uses the field names as
 * the keys.
 */
package com.taldario.net.xhchis.entity;

public class BooleanBodyBean {

    public String Code;
    public String Message;
    public boolean Data;
}
