/*
 * Each of the four methods ignores its argument and returns true; none of them reads or writes any
 * file or record.
 */
package com.dortefen.android.library.hybrid.frame.cache;

import com.dortefen.android.library.hybrid.frame.bean.WebResourceFileBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 类说明:  频道前端web公用资源文件配置数据访问
 */
public class WebResourceConfigDAO {

    /**
     * 空实现，始终返回true
     *
     * @param fileBean
     * @return
     */
    public static boolean updateOneResourceFile(WebResourceFileBean fileBean) {
        return true;
    }

    /**
     * 空实现，始终返回true
     *
     * @param webResourceFileBeans
     * @return
     */
    public static boolean updateBusinessLineFile(ArrayList<WebResourceFileBean> webResourceFileBeans) {
        return true;
    }

    /**
     * 调用删除后返回true
     *
     * @param file
     * @return
     */
    public static boolean CoverWebResourceConfigFile(File file) {
        // DeleteWebResourceConfigFile does nothing, so the given file is left untouched and true
        // is returned regardless.
        DeleteWebResourceConfigFile();
        return true;
    }

    /**
     * 空实现，始终返回true
     *
     * @return
     */
    public static boolean DeleteWebResourceConfigFile() {
        return true;
    }
}
