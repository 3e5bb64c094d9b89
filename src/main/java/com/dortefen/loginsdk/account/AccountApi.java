/*
 * Account operations: a profile update that returns an ApiResult, and a logout keyed by ppu.
 */
package com.dortefen.loginsdk.account;

import android.support.annotation.Nullable;

import com.dortefen.loginsdk.model.ApiResult;

import java.io.File;

public interface AccountApi {

    ApiResult updateProfile(@Nullable String nickName, @Nullable File avatar);

    void logout(String ppu);
}
