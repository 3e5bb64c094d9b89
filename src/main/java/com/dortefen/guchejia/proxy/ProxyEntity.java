package com.dortefen.guchejia.proxy;

/**
 * The result of a request made for a screen, handed to the screen's response hooks.
 */
public class ProxyEntity {
}
