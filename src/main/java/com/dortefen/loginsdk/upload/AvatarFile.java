/*
 * Immutable bundle describing one avatar upload: the user ID, the local file and the signing
 * parameters t, signature and photoCreate. All fields are final and set only in the constructor,
 * which accepts null for any of them without checks.
 */
package com.dortefen.loginsdk.upload;

import java.io.File;

/**
 * 待上传的头像文件及其签名参数
 */
public class AvatarFile {

    private final String uid;
    private final File file;
    private final String t;
    private final String signature;
    private final String photoCreate;

    public AvatarFile(String uid, File file, String t, String signature, String photoCreate) {
        this.uid = uid;
        this.file = file;
        this.t = t;
        this.signature = signature;
        this.photoCreate = photoCreate;
    }

    public String getUid() {
        return uid;
    }

    public File getFile() {
        return file;
    }

    public String getT() {
        return t;
    }

    public String getSignature() {
        return signature;
    }

    public String getPhotoCreate() {
        return photoCreate;
    }
}
