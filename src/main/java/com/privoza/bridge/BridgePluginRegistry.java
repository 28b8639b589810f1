/*
 * Declares a registry that hosts named plugins and the Registrar each plugin reaches its host
 * through, plus helpers that pack a plugin slot and an 8-bit request code into one code and unpack
 * it again.
 */
package com.privoza.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import wendu.dsbridge.OnReturnValue;

public interface BridgePluginRegistry {
    /**
     * Returns null when no plugin takes the event, and BridgeView then falls back to the default
     * dispatch.
     */
    Boolean dispatchKeyEvent(KeyEvent event);

    void onNewIntent(Intent intent);

    void register(String name, BridgePlugin plugin);

    void onDestroy();

    interface Registrar {
        /**
         * 由Registry负责为startActivityForResult的requestCode进行编码
         *
         * @return 若返回false, 表示编码异常，应根据当前plugin自身的情况进行处理，比如回调js
         */
        boolean startActivityForResult(Intent intent, int requestCode);

        /**
         * 由Registry负责为requestPermissions的requestCode进行编码
         *
         * @return 若返回false, 表示编码异常，应根据当前plugin自身的情况进行处理，比如回调js
         */
        boolean requestPermissionsNotGrant(String rationale,
                                           String[] permissions,
                                           int requestCode);

        void overrideBackButton(boolean override);

        boolean startActivity(Intent intent);

        Context getContext();

        Activity getActivity();

        /**
         * 调用js方法
         */
        void callJsMethod(String methodName, Object[] args, OnReturnValue handler);

        /**
         * @return 当前显示的url
         */
        String getUrl();
    }

    /**
     * Plugins may only use codes 0 to 255, and any higher bit is rejected, including the sign bit
     * of a negative code.
     */
    static void checkForValidRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("只能使用低8bit的requestCode");
        }
    }

    static int encodeRequestCode(int requestCode, int pos) {
        if (pos > 254 || pos < 0) {
            throw new IllegalArgumentException("pos必须在0~254");
        }
        // The slot is stored as pos + 1 in bits 8 and up, so an unencoded code decodes to slot -1.
        // For example, code 3 at pos 2 gives 3 | (3 << 8) = 771, and the largest result, 65535,
        // fits in 16 bits.
        return requestCode | ((pos + 1) << 8);
    }

    /**
     * Returns {pos, requestCode}, so 771 decodes to {(771 >> 8) - 1, 771 & 0xff} = {2, 3}.
     */
    static int[] decodeRequestCode(int requestCode) {
        return new int[]{(requestCode >> 8) - 1, requestCode & 0xff};
    }
}
