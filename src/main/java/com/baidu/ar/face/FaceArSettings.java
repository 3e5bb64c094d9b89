/*
 * Builds a settings object from face_config.json in an asset directory. It holds beauty effects
 * keyed by a fixed list of names, each pointing at the first listed file in its directory whose
 * name ends in osgb, plus an optional filter entry. newInstance is the only place entries are
 * added. A missing directory, file or section simply leaves the settings empty, and a JSON error
 * keeps whatever was parsed before it.
 */
package com.baidu.ar.face;

import android.text.TextUtils;

import com.baidu.ar.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceArSettings {

    public static final String JSON_CONFIG_FILE = "face_config.json";

    public static final String KEY_BEAUTY_CONFIGS = "beautyConfigs";
    public static final String KEY_ASSET_PATH = "assetDir";
    public static final String KEY_DEFAULT_VALUE = "defaultValue";
    /**
     * Only these config keys are read; other entries under beautyConfigs are ignored, and each key
     * also becomes the map key in beauties.
     */
    private static final String[] BEAUTY_KEYS = new String[] { "skin", "whiten", "eye", "thinFace" };

    public static final String KEY_FILTER_CONFIGS = "filterConfigs";

    private HashMap<String, Beauty> beauties = new HashMap<>();
    public Filter filterConfig;

    public static final class Beauty {
        public String name;
        public float defaultValue;
        public String assetPath;

        /**
         * Starts equal to defaultValue, so an effect nobody adjusted reports its default.
         */
        public float currentValue;

        public Beauty(String name, float defaultValue, String assetPath) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.currentValue = defaultValue;
            this.assetPath = assetPath;
        }

        public float getDefaultValue() {
            return defaultValue;
        }

    }

    public static final class Filter {
        public float defaultValue;
        public String filterAssetDir;
    }

    /**
     * Returns the internal map itself, so changes made by callers affect this settings object.
     */
    public Map<String, Beauty> getBeauties() {
        return beauties;
    }

    public Beauty getBeautyByName(String name) {
        return beauties.get(name);
    }

    public float getDefaultFilterValue() {
        // -1 signals that no filterConfigs object was parsed.
        return filterConfig == null ? -1 : filterConfig.defaultValue;
    }

    private void addBeauty(String name, Beauty beauty) {
        beauties.put(name, beauty);
    }

    /**
     * Skips the beauty when the directory cannot be listed or holds no file ending in osgb.
     * File.list gives no fixed order, so with several matches which file wins is not fixed.
     */
    private void addBeauty(String name, File modelDir, float defaultVal) {
        if (modelDir.list() == null)
            return;
        String assetPath = null;
        for (String each : modelDir.list()) {
            if (each.endsWith("osgb")) {
                assetPath = new File(modelDir, each).getAbsolutePath();
                break;
            }
        }
        if (TextUtils.isEmpty(assetPath))
            return;


        addBeauty(name, new Beauty(name, defaultVal, assetPath));
    }

    public static FaceArSettings newInstance(String assetsDir) {

        FaceArSettings settings = new FaceArSettings();
        if (TextUtils.isEmpty(assetsDir))
            return settings;
        File assetsDirFile = new File(assetsDir);

        String contents = FileUtils.readFileText(new File(assetsDirFile, JSON_CONFIG_FILE));
        if (contents == null)
            return settings;
        try {
            JSONObject jsonObject = new JSONObject(contents);

            JSONObject jsonObjectBeauty = jsonObject.optJSONObject(KEY_BEAUTY_CONFIGS);
            if (jsonObjectBeauty != null) {
                for (String key : BEAUTY_KEYS) {
                    JSONObject beauty = jsonObjectBeauty.optJSONObject(key);
                    if (beauty == null)
                        continue;
                    String assetPath = null;
                    // An assetDir that is present but empty drops this beauty entirely, while an
                    // absent one makes the asset directory itself the place searched for the model
                    // file.
                    if (beauty.has(KEY_ASSET_PATH)) {
                        assetPath = beauty.optString(KEY_ASSET_PATH);
                        if (TextUtils.isEmpty(assetPath))
                            continue;
                    }

                    // A missing defaultValue means 0 for beauties.
                    float defaultVal = 0;
                    if (beauty.has(KEY_DEFAULT_VALUE)) {
                        defaultVal = (float) beauty.optDouble(KEY_DEFAULT_VALUE);
                    }

                    settings.addBeauty(key, assetPath == null ? assetsDirFile : new File(assetsDirFile, assetPath),
                            defaultVal);
                }
            }

            if (jsonObject.has(KEY_FILTER_CONFIGS)) {
                JSONObject jsonObjectFilter = jsonObject.optJSONObject(KEY_FILTER_CONFIGS);
                if (jsonObjectFilter != null) {
                    settings.filterConfig = new Filter();
                    // Filters default to 0.7 instead. optString yields an empty string when
                    // assetDir is absent, so the path then resolves to the asset directory itself.
                    settings.filterConfig.defaultValue = (float) jsonObjectFilter.optDouble(KEY_DEFAULT_VALUE, 0.7);
                    String filterPath = jsonObjectFilter.optString(KEY_ASSET_PATH);
                    settings.filterConfig.filterAssetDir = new File(assetsDirFile, filterPath).getAbsolutePath();
                }
            }

        } catch (JSONException e) {
            // A parse error is only printed; beauties added before it stay in the returned
            // settings.
            e.printStackTrace();
        }

        return settings;
    }

}
