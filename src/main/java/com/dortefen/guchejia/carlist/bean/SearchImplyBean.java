package com.dortefen.guchejia.carlist.bean;

/**
 * Search hint part of a list result. The car list asks for none, so it carries only the envelope.
 */
public class SearchImplyBean extends AbstractModleBean {
}
