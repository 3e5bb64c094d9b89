package com.dortefen.guchejia.cydera.bean;

import java.util.ArrayList;

/**
 * The image area of the detail. Each image entry is a comma-separated list of the picture's URLs,
 * from small to big.
 */
public class DetailImgAreaBean {

    private ArrayList<String> image_list;

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
