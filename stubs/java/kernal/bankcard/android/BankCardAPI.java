// Stand-in for the OCR vendor's kernal.bankcard.android.BankCardAPI (not served): the native
// recognition engine, a device-level part that is absent here. It reports no kernel version, so
// the version licence check fails.
package kernal.bankcard.android;

public class BankCardAPI {
    /** The engine's kernel version: empty, as no engine is present. */
    public String GetKernalVersion() {
        return "";
    }
}
