package com.dortefen.guchejia.cydera.bean;

/**
 * An action of the detail API: its content, typed by what the action opens (a recommended car's
 * list content, or the "more" list of a recommendation area).
 */
public class ActionBean<T> {

    private T content;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
