package car.wuba.saas.baseRes;

import java.io.Serializable;

/**
 * Common head of the server's JSON replies: respCode (-10 when the PPU is no longer valid) and
 * errMsg. Reply beans extend it; the JSON parsers fill it through the setters.
 */
public class BaseResult implements Serializable {

    private long respCode;
    private String errMsg;

    public long getRespCode() {
        return respCode;
    }

    public void setRespCode(long respCode) {
        this.respCode = respCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
