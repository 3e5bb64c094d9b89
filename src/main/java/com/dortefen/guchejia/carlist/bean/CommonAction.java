/*
 * Pairs a type string with an ordered array of values. equals and hashCode compare the type and
 * the array element by element, so two actions built from equal arguments are equal. The array
 * passed in is stored as is, not copied.
 */
package com.dortefen.guchejia.carlist.bean;

import java.util.Arrays;

/**
 * 用这个类来传递Action的数据类型
 * type表示主语的类型，object的数组，表示宾语的数组
 */
public class CommonAction {
    public final String type;
    public final Object[] values;

    public CommonAction(String type, Object[] values) {
        this.type = type;
        this.values = values;
    }

    public CommonAction(String type) {
        // Uses an empty array, so values is never null for actions built this way.
        this(type, new Object[0]);
    }

    /**
     * Varargs packing: create(type) gives an empty array, and create(type, a, b) gives {a, b}.
     */
    public static CommonAction create(String type, Object... values) {
        return new CommonAction(type, values);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(int index) {
        return (T) values[index];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CommonAction that = (CommonAction) o;

        // Arrays.equals compares elements with their own equals, one level deep.
        return (type != null ? type.equals(that.type) : that.type == null) && Arrays.equals(this.values, that.values);

    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        // Arrays.hashCode follows the same element-wise rule, keeping hashCode consistent with
        // equals.
        result = 31 * result + Arrays.hashCode(values);
        return result;
    }

    @Override
    public String toString() {
        return "CommonAction{" +
                "type='" + type + '\'' +
                ", values=" + Arrays.toString(values) +
                '}';
    }
}
