/*
 * getInstance creates a new client on every call; no instance is shared.
 */
package com.dortefen.guchejia.network.http;

public class CarHttpClient extends CarAsyncHttpClient {
    private CarHttpClient() {
    }

    public static CarHttpClient getInstance() {
        return new CarHttpClient();
    }
}
