/*
 * Confirm and cancel hooks for a recording; both can throw.
 */
package com.android.gmacs.record.contract;

public interface RecordConfirmation {
    /**
     * 确认录制
     */
    void confirm() throws Exception;

    /**
     * 取消录制
     */
    boolean cancel() throws Exception;
}
