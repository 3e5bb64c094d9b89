/*
 * Records the outcome of loading the native library in ClientInternal's static state: success sets
 * the loaded flag and result slot 1 to 1, while failure logs the throwable, clears both and stores
 * its message.
 */
package com.dortefen.wchat.api.internal;

import android.util.Log;

import com.dortefen.wchat.api.utils.loader.NativeLibraryLoader;

class ClientLoadCallback implements NativeLibraryLoader.LoadListener {
  final ClientInternal client;

  ClientLoadCallback(final ClientInternal clientRef) {
    client = clientRef;
  }

  @Override public void onLoadSuccess() {
    ClientInternal.nativeLoaded = true;
    // slot 1 holds the native library load result: 1 loaded, 0 failed
    ClientInternal.initResult.loadTimeResult[1] = 1;
  }

  @Override public void onLoadFailure(String msg, Throwable e) {
    Log.d("ClientInternal", e.toString());
    ClientInternal.nativeLoaded = false;
    ClientInternal.initResult.loadTimeResult[1] = 0;
    ClientInternal.initResult.loadMsg = msg;
  }
}
