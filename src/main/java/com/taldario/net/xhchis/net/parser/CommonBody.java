/*
 * Body part of the envelope, adding a generic Data payload to the inherited fields.
 */
package com.taldario.net.xhchis.net.parser;

import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;

public class CommonBody<T> extends BaseBodyNotDataBean {

    public  T Data;


}
