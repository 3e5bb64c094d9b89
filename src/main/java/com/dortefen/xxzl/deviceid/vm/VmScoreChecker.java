/*
 * Scores how closely the device resembles a virtual machine, using a key configuration shipped as
 * an encrypted asset. calculateScore decrypts and gunzips keycfg.enc into JSON, then adds points
 * from system properties, key files, vendor keys and Build fields. The sub-scorers receive the
 * "base_key" object or the "vendor_key" array. Any parsing or scoring exception stops the sum, and
 * the method returns whatever was added up to that point.
 */
package com.dortefen.xxzl.deviceid.vm;

import android.os.Build;

import com.dortefen.xxzl.deviceid.crypto.AesEncryptor;
import com.dortefen.deviceid.utils.ErrorLogger;
import com.dortefen.deviceid.utils.FileUtil2;
import com.dortefen.deviceid.utils.GzipUtil;
import com.dortefen.deviceid.utils.LogUtil;
import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.deviceid.utils.StringUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VmScoreChecker {

    /**
     * Adds 100 for each of the seven Build fields that contains any of the '|'-separated patterns
     * from build_info, so the result ranges from 0 to 700; for example, a matching brand plus a
     * matching model gives 200.
     */
    private int scoreBuildInfo(JSONObject fp) {
        // One pair per Build field, so fields with the same device value are each checked.
        String[][] value = {
                {Build.FINGERPRINT, fp.optString("fp")},
                {Build.BRAND, fp.optString("brand")},
                {Build.DISPLAY, fp.optString("display")},
                {Build.HARDWARE, fp.optString("hd")},
                {Build.MODEL, fp.optString("model")},
                {Build.MANUFACTURER, fp.optString("mf")},
                {Build.DEVICE, fp.optString("dev")}
        };

        int score = 0;
        for (String[] entry : value) {
            // The split pattern escapes '|' because it is a regex metacharacter; for example "a|b"
            // yields ["a", "b"].
            if (StringUtil2.containsAny(entry[0], entry[1].split("\\|"))) {
                score += 100;
            }
        }

        return score;
    }

    /**
     * Returns the decompressed JSON text, or an empty string when decryption returns null. An
     * empty string then makes new JSONObject throw, so calculateScore returns 0.
     */
    private String readKeyConfig() {
        byte[] buffer = FileUtil2.readAssetBytes(PackageUtil.getContext(), "keycfg.enc");
        AesEncryptor aesEncryptor = new AesEncryptor();
        aesEncryptor.setKey("<KEY_CONFIG_KEY>");
        byte[] key = aesEncryptor.decrypt(buffer);
        if (key != null) {
            return GzipUtil.decompress(key);
        }

        LogUtil.d("vc", "fail to dec locak vm keys");
        return "";
    }


    public int calculateScore() {
        // read key config
        String keyCfg = readKeyConfig();

        SysPropScorer sysPropScorer = new SysPropScorer();

        VmKeyFileScorer vmKeyFileScorer = new VmKeyFileScorer();

        int score = 0;
        try {
            // Step order matters only for the partial total: if baseKey is null or any scorer
            // throws, the catch keeps the points added before that step.
            JSONObject json = new JSONObject(keyCfg);
            JSONObject baseKey = json.optJSONObject("base_key");
            score += sysPropScorer.scoreSysProps(baseKey.optJSONObject("sys_prop"));
            score += vmKeyFileScorer.scoreBaseKeys(baseKey);
            score += vmKeyFileScorer.scoreVendorKeys(json.optJSONArray("vendor_key"));
            score += scoreBuildInfo(baseKey.optJSONObject("build_info"));
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logException("vc", e.getMessage(), e);
        }


        return score;
    }
}
