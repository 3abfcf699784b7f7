package unnamed;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;

import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;
import com.quanorix.ems2.core.broadcast.CoreReceiver;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * SMS and MMS access: reads incoming SMS from the broadcast, sends SMS, watches the MMS store and
 * reads the SMS boxes for the communication history.
 */
public class ModuleEvent {

    static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    static final Uri SMS_SENT = Uri.parse("content://sms/sent");
    static final Uri MMS = Uri.parse("content://mms");

    private static int requestCode = 0;

    private ModuleEvent() {
    }

    /**
     * An MMS found in the store: its row id, its sender and its time.
     */
    public static class ModuleEventData {
        private final long id;
        private final String number;
        private final long time;

        public ModuleEventData(long id, String number, long time) {
            this.id = id;
            this.number = number;
            this.time = time;
        }

        public long getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * Each change of the MMS store is sent to the anti-spam core as SYSTEM_BROADCAST_MMS_RECIEVED.
     * Must run on a thread with a Looper.
     */
    public static void register() {
        ContentResolver resolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();
        resolver.registerContentObserver(MMS, true, new CommandContentObserver(ModuleAddress.ANTISPAM_CORE,
                CmdCode.SYSTEM_BROADCAST_MMS_RECIEVED, new Handler()));
    }

    /**
     * The SMS of an SMS_RECEIVED broadcast, the bodies of its parts joined; null when the extras
     * hold no readable part.
     */
    public static SmsMessage smsFromExtras(Bundle extras) {
        if (extras == null) {
            return null;
        }
        Object[] pdus = (Object[]) extras.get("pdus");
        if (pdus == null || pdus.length == 0) {
            return null;
        }
        String format = extras.getString("format");
        String sender = null;
        long timestamp = 0;
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            android.telephony.SmsMessage part = format != null
                    ? android.telephony.SmsMessage.createFromPdu((byte[]) pdu, format)
                    : android.telephony.SmsMessage.createFromPdu((byte[]) pdu);
            if (part == null) {
                continue;
            }
            if (sender == null) {
                sender = part.getOriginatingAddress();
                timestamp = part.getTimestampMillis();
            }
            if (part.getMessageBody() != null) {
                body.append(part.getMessageBody());
            }
        }
        if (sender == null && body.length() == 0) {
            return null;
        }
        return new SmsMessage(sender, body.toString(), timestamp);
    }

    /**
     * Sends the text, in parts if it is long. When the last part is sent, the result goes to the
     * given module as the given command (see SmsSentResultReceiver).
     */
    public static void send(String recipient, String text, ModuleAddress resultModule, CmdCode resultCode) {
        Context context = ServiceLocator2.get(EmsApplication.class);
        Intent intent = new Intent("com.quanorix.ems2.action.SMS_SENT_RESULT");
        intent.setClass(context, CoreReceiver.class);
        intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CATEGORY", resultModule.name());
        intent.putExtra("EXTERNAL_INTENT_RESULT_COMMAND_CODE", resultCode.name());
        PendingIntent sent = PendingIntent.getBroadcast(context, nextRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        SmsManager manager = SmsManager.getDefault();
        ArrayList<String> parts = manager.divideMessage(text);
        ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
        for (int i = 0; i < parts.size(); i++) {
            sentIntents.add(i == parts.size() - 1 ? sent : null);
        }
        manager.sendMultipartTextMessage(recipient, null, parts, sentIntents, null);
    }

    private static synchronized int nextRequestCode() {
        return requestCode++;
    }

    /**
     * The received SMS of the last hours, newest first, at most maxItems (-1 for all).
     * skipOutgoing concerns only outgoing messages.
     */
    public static LinkedList<AntispamLogEntry> getIncoming(int hours, int maxItems, boolean skipOutgoing) {
        return readBox(SMS_INBOX, AntispamLogEntry.Direction.IN, hours, maxItems);
    }

    /**
     * The sent SMS of the last hours, newest first, at most maxItems (-1 for all); none when
     * skipOutgoing is set.
     */
    public static LinkedList<AntispamLogEntry> getOutgoing(int hours, int maxItems, boolean skipOutgoing) {
        if (skipOutgoing) {
            return new LinkedList<AntispamLogEntry>();
        }
        return readBox(SMS_SENT, AntispamLogEntry.Direction.OUT, hours, maxItems);
    }

    private static LinkedList<AntispamLogEntry> readBox(Uri box, AntispamLogEntry.Direction direction, int hours, int maxItems) {
        LinkedList<AntispamLogEntry> entries = new LinkedList<AntispamLogEntry>();
        ContentResolver resolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(box, new String[] { "address", "body", "date" }, "date > ?",
                    new String[] { Long.toString(System.currentTimeMillis() - 3600000L * hours) }, "date DESC");
            while (cursor != null && cursor.moveToNext() && (maxItems < 0 || entries.size() < maxItems)) {
                AntispamLogEntry entry = new AntispamLogEntry();
                entry.setType(AntispamLogEntry.Type.SMS);
                entry.setDirection(direction);
                entry.setState(AntispamLogEntry.LogEntryState.UNDEFINED);
                entry.setNumber(cursor.getString(cursor.getColumnIndexOrThrow("address")));
                entry.setText(cursor.getString(cursor.getColumnIndexOrThrow("body")));
                entry.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
                entries.add(entry);
            }
        } catch (Exception e) {
            Logger.log(16, ModuleEvent.class, new Object[] { "SMS box read failed: ", box, e });
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }
}
