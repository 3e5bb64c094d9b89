package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's servers: the lead forms of valuation.example (sell your car, ask an
 * appraiser).
 * <ul>
 * <li>carsample/sendPhoneCodeNotLogin/{tel}: issues a 6-digit code to a mobile number (11 digits
 * starting with 1), good for 10 minutes; a second one within 60 s is refused. {state 100|-1|-2,
 * code, desc}. The code is sent and kept as the passport's are (PassportHandler.sendCode, under "lead:" and the
 * number), and /__stand-in__/sms?tel= (any host) answers the last code issued to that number.</li>
 * <li>appapi/insertSellingClue (form: phone, code, clueType, deviceId[, userid, modelValue,
 * regTime, miles, cityId, type]): with isCheckCode=1 the code must be the one issued to that
 * phone and is used up; the clue is stored. {state 100, code "100", desc} or state -1.</li>
 * <li>appapi/getSellingClueCount (clueType 0 sell, 1 buy): {code "100", text, desc} counting the
 * clues stored of that type (the same sentence in both: the lead form reads text, the result's
 * lead section desc).</li>
 * <li>appapi/sellingClueConfig: the rows of the buy-request form, stubs/data/fastbuy.json, as
 * {code "100", data:[{name, title, inputType input|select|radio, isFocus, placeholder, tags}]}; the
 * filled form comes back through insertSellingClue.</li>
 * <li>carsample/sms/?seriesValue&amp;userId&amp;dataFrom: a request to be called about a series, stored
 * as a clue.</li>
 * </ul>
 */
public class LeadHandler implements HostHandler {
    private static final long RESEND_MS = 60 * 1000;
    /** The key of a number's lead code among the codes sent. */
    private static final String CODE = "lead:";
    /** Clues stored: the form's fields. */
    static final List<Map<String, String>> CLUES = new CopyOnWriteArrayList<>();

    @Override
    public boolean matches(String host, String path) {
        return path.equals("/__stand-in__/sms") || host.equals("valuation.example") && (path.startsWith("/carsample/sendPhoneCodeNotLogin/")
                || path.equals("/appapi/insertSellingClue") || path.equals("/appapi/getSellingClueCount")
                || path.equals("/appapi/sellingClueConfig")
                || path.matches("/carsample/sms/?"));
    }

    @Override
    public void handle(StubExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        if (ex.path.equals("/__stand-in__/sms")) {
            PassportHandler.Sms c = PassportHandler.sentCode(CODE + ex.param("tel", ""));
            out.addProperty("code", c == null ? "" : c.code);
        } else if (ex.path.startsWith("/carsample/sendPhoneCodeNotLogin/")) {
            send(ex.path.substring(ex.path.lastIndexOf('/') + 1), out);
        } else if (ex.path.equals("/appapi/insertSellingClue")) {
            insert(ex, out);
        } else if (ex.path.equals("/appapi/sellingClueConfig")) {
            out.addProperty("code", "100");
            out.add("data", StubData.read("fastbuy.json").getAsJsonObject().get("form"));
        } else if (ex.path.equals("/appapi/getSellingClueCount")) {
            out.addProperty("code", "100");
            boolean buy = "1".equals(ex.param("clueType"));
            long n = CLUES.stream().filter(c -> ex.param("clueType", "0").equals(c.get("clueType"))).count();
            String text = "已有" + (3560 + n) + (buy ? "位用户提交了买车信息" : "位车主提交了卖车信息");
            out.addProperty("desc", text);
            out.addProperty("text", text);
        } else {
            if (ex.param("seriesValue", "").isEmpty()) {
                result(out, -1, "请选择车系");
            } else {
                CLUES.add(new ConcurrentHashMap<>(ex.params()));
                result(out, 100, "已收到，评估师会尽快联系您");
            }
        }
        ex.json(out);
    }

    private static void send(String tel, JsonObject out) throws IOException {
        if (!tel.matches("1\\d{10}")) {
            result(out, -1, "请输入正确的手机号");
            return;
        }
        PassportHandler.Sms last = PassportHandler.sentCode(CODE + tel);
        if (last != null && System.currentTimeMillis() - last.sent < RESEND_MS) {
            result(out, -2, "验证码已发送，请稍后再试");
            return;
        }
        PassportHandler.sendCode(CODE + tel, tel, "lead", "验证码");
        result(out, 100, "验证码已发送");
    }

    private static void insert(StubExchange ex, JsonObject out) throws IOException {
        String phone = ex.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            result(out, -1, "请输入正确的手机号");
            return;
        }
        if ("1".equals(ex.param("isCheckCode")) && !PassportHandler.takeSms(CODE + phone, ex.param("code", "").trim(), null)) {
            result(out, -1, "验证码错误或已过期");
            return;
        }
        CLUES.add(new ConcurrentHashMap<>(ex.params()));
        result(out, 100, "提交成功，稍后会有专人与您联系");
    }

    private static void result(JsonObject out, int state, String desc) {
        out.addProperty("state", state);
        out.addProperty("code", state == 100 ? "100" : String.valueOf(state));
        out.addProperty("desc", desc);
    }
}
