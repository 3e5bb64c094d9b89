package com.dortefen.guchejia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The estimate form's condition choices (/comm/jingzhunfilter.json): body colours and the lists of
 * maintenance record, real condition, interior, exterior and use.
 */
public class JingzhunFilterBean implements Serializable {

    public ArrayList<ColorBean> colorList;
    public ArrayList<BaseQingkuangBean> baoyangjiluList;
    public ArrayList<BaseQingkuangBean> shijigongkuangList;
    public ArrayList<BaseQingkuangBean> neishiqingkuangList;
    public ArrayList<BaseQingkuangBean> waiguanqingkuangList;
    public ArrayList<BaseQingkuangBean> cheliangyongtuList;

    /**
     * One body colour: its name, value and the colour of its swatch ("#RRGGBB").
     */
    public static class ColorBean implements Serializable {
        private String value;
        private String text;
        private String squarecolor;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSquarecolor() {
            return squarecolor;
        }

        public void setSquarecolor(String squarecolor) {
            this.squarecolor = squarecolor;
        }
    }

    /**
     * One condition choice: its title, a line explaining it, and its value.
     */
    public static class BaseQingkuangBean implements Serializable {
        private String value;
        private String mainTitle;
        private String subText;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public String getSubText() {
            return subText;
        }

        public void setSubText(String subText) {
            this.subText = subText;
        }
    }
}
