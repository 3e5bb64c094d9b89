package com.dortefen.guchejia.carlist.bean;

/**
 * Map part of a list result. The car list asks for no map, so it carries only the envelope.
 */
public class MapBean extends AbstractModleBean {
}
