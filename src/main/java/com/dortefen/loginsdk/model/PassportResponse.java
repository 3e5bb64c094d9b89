/*
 * Response bean that adds redirect URL, tip, retry count and session fields to PassportCommonBean.
 * The overridden message and code accessors read and write this class's own errorMsg and errorCode
 * fields, so on a PassportResponse getMsg and getCode return what was stored through these
 * setters.
 */
package com.dortefen.loginsdk.model;

public class PassportResponse extends PassportCommonBean implements Bean{

    private String errorMsg;
    private int errorCode;

    private String redirectUrl;
    private String tip;
    private int retries;
    private String session;

    /**
     * Overridden so the message is held in errorMsg.
     */
    @Override
    public String getMsg() {
        return errorMsg;
    }

    @Override
    public void setMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public int getCode() {
        return errorCode;
    }

    @Override
    public void setCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getRetries() {
        return retries;
    }

    public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}
}
