/*
 * Listens for incoming SMS broadcasts and passes the first standalone four-digit number found in
 * any message part to the registered listener. It reports at most once per broadcast, and does
 * nothing until setListener has been called.
 */
package base.miscutilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads incoming SMS and hands the first 4-digit verification code found to the listener.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    public interface Listener {
        void onTextReceived(String text);
    }

    /**
     * The word boundaries require exactly four digits: "Code 4821." yields 4821, while "123456"
     * yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("\\b\\d{4}\\b");
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()) || listener == null) {
            return;
        }
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            String body = sms == null ? null : sms.getMessageBody();
            if (body != null) {
                Matcher m = CODE.matcher(body);
                if (m.find()) {
                    listener.onTextReceived(m.group());
                    // Stops after the first match, so later message parts cannot report a second
                    // code.
                    return;
                }
            }
        }
    }
}
