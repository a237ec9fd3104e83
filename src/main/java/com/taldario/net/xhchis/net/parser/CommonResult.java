/*
 * Complete response envelope: the top-level error fields plus a Body with typed Data.
 */
package com.taldario.net.xhchis.net.parser;

public class CommonResult<T> extends BaseResult {


    public CommonBody<T> Body;
}
