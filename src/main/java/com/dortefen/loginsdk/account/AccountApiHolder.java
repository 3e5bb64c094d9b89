/*
 * Hands out one shared DefaultAccountApi, built only when getInstance first triggers loading of
 * the nested holder class.
 */
package com.dortefen.loginsdk.account;

public class AccountApiHolder {
    public static AccountApi getInstance() {
        return DefaultHolder.api;
    }

    private static class DefaultHolder {
        static AccountApi api = new DefaultAccountApi();
    }
}
