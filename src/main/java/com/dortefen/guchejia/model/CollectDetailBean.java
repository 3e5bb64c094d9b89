package com.dortefen.guchejia.model;

import java.io.Serializable;

/**
 * Answers of the collect calls (/appapi/collectInfoNew for cars, /appapi/collectEvalUser for
 * appraisers): code "100" done (or collected, for a query), "0" refused with desc, "-1" not signed
 * in.
 */
public class CollectDetailBean implements Serializable {

    /**
     * A car's collect state.
     */
    public static class CollectCarBean implements Serializable {
        private String code;
        private String desc;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * An appraiser's collect state; it comes as the data of a BaseResponse, whose code tells it.
     */
    public static class CollectGoldBean implements Serializable {
    }
}
