package com.dortefen.guchejia.net.Response;

import com.alibaba.fastjson.JSON;
import com.dortefen.guchejia.cydera.bean.DetailResultBean;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The truck detail answer: status (negative on failure) and the result, whose info sections the
 * detail screen reads as fastjson objects. So the response is read by fastjson even where the
 * callback parses with Gson.
 */
@JsonAdapter(CydeRaResponse.FastJsonAdapter.class)
public class CydeRaResponse {

    private int status;
    private DetailResultBean result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DetailResultBean getResult() {
        return result;
    }

    public void setResult(DetailResultBean result) {
        this.result = result;
    }

    public static class FastJsonAdapter extends TypeAdapter<CydeRaResponse> {

        @Override
        public void write(JsonWriter out, CydeRaResponse value) throws IOException {
            out.jsonValue(JSON.toJSONString(value));
        }

        @Override
        public CydeRaResponse read(JsonReader in) throws IOException {
            return JSON.parseObject(JsonParser.parseReader(in).toString(), CydeRaResponse.class);
        }
    }
}
