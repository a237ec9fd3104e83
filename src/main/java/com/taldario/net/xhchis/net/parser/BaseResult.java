/*
 * Gson target for the envelope's top-level IsError, ErrorMsg and ErrorCode fields.
 */
package com.taldario.net.xhchis.net.parser;

public class BaseResult   {

    public String ErrorMsg;
    public String ErrorCode;
    public boolean IsError;
}
