/*
 * Response body for an A/B test lookup, adding an ID and description to the inherited code.
 */
package com.dortefen.guchejia.net.Response;

public class ABTestResponse extends BaseResponse {

    public String abId;
    public String desc;
}
