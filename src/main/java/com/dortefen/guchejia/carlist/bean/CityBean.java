/*
 * A city record that can also store itself in a single private file of the app. save writes only
 * id, name and dirname through writeObject, and getCityFromFile reads those three fields back in
 * the same order into a new CityBean. Every other field is left out of the file. Both methods use
 * the file local_store inside the app directory named by DIR_CITY_FILE, and failures are logged
 * rather than thrown.
 */
package com.dortefen.guchejia.carlist.bean;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 城市类型
 */
public class CityBean extends AbstractBean implements Serializable{

    /**
     * The fixed id lets earlier Java-serialized copies still deserialize as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 4035219586181765252L;
    private String detailname;// 用于前端显示的名字
    private String id;
    private String name; // 名字
    private String dirname; // 城市缩写
    private String pid;// 父类id
    private String sort;
    private String versionName; // 城市版本
    private String pinyin; //拼音
    private String capletter; //拼音的首字母
    private String versionTime; // 城市版本时间
    private int tuan; // 是否有团购
    private int hot; // 是否热门

    // 城市的省份Id
    private String provinceId;

    // 是否是海外配置
    private boolean isAbroad;

    private static final String CITYLOG = "citybean";

    /**
     * Reads the fields in the same order writeObject writes them: id, name, then dirname. A null
     * saved earlier comes back as an empty string, and a short file makes readUTF throw
     * EOFException.
     */
    @Override
    public void readObject(DataInputStream dis) throws IOException {
        super.readObject(dis);
        id = dis.readUTF();
        name = dis.readUTF();
        dirname = dis.readUTF();
    }

    @Override
    public void writeObject(DataOutputStream dos) throws IOException {
        super.writeObject(dos);
        // writeUTF throws NullPointerException on null, so a null field is written as an empty
        // string.
        if(id == null){
            dos.writeUTF("");
        } else {
            dos.writeUTF(id);
        }

        if(name == null){
            dos.writeUTF("");
        } else {
            dos.writeUTF(name);
        }

        if(dirname == null){
            dos.writeUTF("");
        } else {
            dos.writeUTF(dirname);
        }
    }

    //缓存用
    public static final String DIR_CITY_FILE = "dir_city_file";

    /**
     * 保存cityBean
     */
    public boolean save(Context context){
        String dir = context.getDir(DIR_CITY_FILE, Context.MODE_PRIVATE).getAbsolutePath();
        File fileDir = new File(dir);
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        File f = null;
        boolean sussess = false;
        try {
            // Always the same file name, so each save replaces the previous city.
            f = new File(dir + File.separator + "local_store");
            if(f.exists()){
                f.delete();
            } else {
                f.createNewFile();
            }
            // FileOutputStream creates or truncates the file, whichever branch ran above.
            FileOutputStream fos = new FileOutputStream(f);
            DataOutputStream dos = new DataOutputStream(fos);
            writeObject(dos);
            fos.flush();
            fos.close();

            dos.flush();
            dos.close();

            // Reached only when every write and close succeeded.
            sussess = true;
        } catch (Exception e) {
            Log.i(CITYLOG, e.toString());
            // Removes a partly written file, so that getCityFromFile finds no file instead of
            // truncated data.
            if(f != null && f.exists()){
                f.delete();
            }
        }
        return sussess;
    }

    /**
     * 从本地缓存中读取城市信息
     */
    public static CityBean getCityFromFile(Context context) {
        String dir = context.getDir(DIR_CITY_FILE, Context.MODE_PRIVATE).getAbsolutePath();
        File fileDir = new File(dir);
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        CityBean bean = null;
        try {
            File file = new File(dir + File.separator + "local_store");

            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(fis);

                try {
                    bean = new CityBean();
                    bean.readObject(dis);
                } finally {
                    // Closing dis also closes fis, even when readObject throws.
                    dis.close();
                }
            }
        } catch (Exception e) {
            Log.d("citybean", e.toString());
        }
        return bean;
    }

    public String getCapletter() {
        return capletter;
    }

    public void setCapletter(String capletter) {
        this.capletter = capletter;
    }


    public String getSort() {
        return sort;
    }
    public void setSort(String sort) {
        this.sort = sort;
    }
    public String getPinyin() {
        return pinyin;
    }
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    public String getVersionTime() {
        return versionTime;
    }
    public void setVersionTime(String versionTime) {
        this.versionTime = versionTime;
    }

    public int getTuan() {
        return tuan;
    }
    public void setTuan(int tuan) {
        this.tuan = tuan;
    }
    public int getHot() {
        return hot;
    }
    public void setHot(int hot) {
        this.hot = hot;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * getCityFromFile needs this no-arg constructor to build a bean before reading into it.
     */
    public CityBean(){
    }
    public CityBean(String id, String name) {
        super();
        this.id = id;
        this.name = name;
    }
    public String getDetailname() {
        return detailname;
    }
    public void setDetailname(String detailname) {
        this.detailname = detailname;
    }
    public String getDirname() {
        return dirname;
    }
    public void setDirname(String dirname) {
        this.dirname = dirname;
    }
    public String getPid() {
        return pid;
    }
    public void setPid(String pid) {
        this.pid = pid;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    @Override
    public String toString() {
        // Returns name, which may be null.
        return name;
    }

    public boolean getIsAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(boolean isAbroad) {
        this.isAbroad = isAbroad;
    }
}
