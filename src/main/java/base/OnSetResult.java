package base;

import android.content.Intent;

/**
 * Hands the result of a dialog fragment (door number, flight details) back to its caller.
 */
public interface OnSetResult {
    void setResult(Intent intent);
}
