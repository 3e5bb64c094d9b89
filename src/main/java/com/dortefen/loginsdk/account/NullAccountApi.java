/*
 * AccountApi that does nothing: updateProfile returns null rather than an ApiResult and logout
 * sends no request, so callers must handle a null result.
 */
package com.dortefen.loginsdk.account;

import android.support.annotation.Nullable;

import com.dortefen.loginsdk.model.ApiResult;

import java.io.File;

public class NullAccountApi implements AccountApi {
    @Override
    public ApiResult updateProfile(@Nullable String nickName, @Nullable File avatar) {
        return null;
    }

    @Override
    public void logout(String ppu) {

    }
}
