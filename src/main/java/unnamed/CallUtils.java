/*
 * Static telephony helpers for call screening. They read call details from broadcast bundles, end
 * calls, find, read and delete call-log rows through the application's ContentResolver, check
 * roaming and mobile data, and dial numbers. Each helper fetches the application context from
 * ServiceLocator2 at call time. The call-log lookup, delete and read helpers log failures and
 * return -1, false or the entries gathered so far instead of throwing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@LogLevel(level = 2)
public class CallUtils
{
  private CallUtils()
  {
  }

  public static String getPhoneNumber(Bundle extras)
  {
    return extras.getString("android.intent.extra.PHONE_NUMBER");
  }

  public static String getIncomingNumber(Bundle extras)
  {
    // Unlike getPhoneNumber, the incoming number passes through normalizeNumber, so a value it
    // rejects becomes an empty string.
    return normalizeNumber(extras.getString("incoming_number"));
  }

  /**
   * Returns the number unchanged when it is non-empty, does not start with '-' and holds at least
   * one digit 0-9; otherwise returns "". Example: "+1 (555)" comes back as is, while "-2" and
   * "abc" both give "". firstDigit only records whether a digit was seen; the digits are not
   * extracted.
   */
  private static String normalizeNumber(String number)
  {
    String firstDigit = "";
    if ((!TextUtils2.isEmpty(number)) && (number.charAt(0) != '-'))
    {
      int i = 0;
      while (i < number.length())
      {
        if ((number.charAt(i) >= '0') && (number.charAt(i) <= '9'))
        {
          firstDigit = firstDigit + number.charAt(i);
          break;
        }
        i++;
      }
    }
    return firstDigit.length() == 0 ? "" : number;
  }

  public static boolean isRinging(Bundle extras)
  {
    // A null bundle or a missing state counts as not ringing.
    boolean ringing = false;
    if (extras != null)
    {
      String state = extras.getString("state");
      if (state != null)
        ringing = state.equals(TelephonyManager.EXTRA_STATE_RINGING);
    }
    return ringing;
  }

  public static boolean isEmergencyNumber(String number)
  {
    return PhoneNumberUtils.isEmergencyNumber(number);
  }

  /**
   * Android 9 and later end the call through TelecomManager, older ones through the hidden
   * ITelephony. Any failure, including the service lookup, is only logged, so callers cannot tell
   * whether the call ended.
   */
  public static void endCall2()
  {
    try
    {
      if (AndroidVersion.isAtLeast(Build.VERSION_CODES.P))
      {
        ((TelecomManager)ServiceLocator2.get(EmsApplication.class).getSystemService(Context.TELECOM_SERVICE)).endCall();
        return;
      }
      ITelephony telephony = (ITelephony)ServiceManagerAccess.getService("phone", "com.android.internal.telephony.ITelephony$Stub");
      // endCall is hidden from the interface in newer SDKs, so it is looked up at run time.
      telephony.getClass().getMethod("endCall").invoke(telephony);
    }
    catch (Exception e)
    {
      Logger.log(16, CallUtils.class, new Object[] { "${7}", e });
    }
  }

  public static boolean deleteCallLog(String number, long time)
  {
    // When no row matches, the id is -1 and the delete below is still issued against that id.
    int id = findCallLogId(number, time);
    ContentResolver resolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();
    try
    {
      // The id is placed into the selection text; success means at least one row was removed.
      int deleted = resolver.delete(CallLog.Calls.CONTENT_URI, "_id='" + Integer.toString(id) + "'", null);
      if (deleted > 0)
        return true;
    }
    catch (Exception e)
    {
      Logger.log(16, CallUtils.class, new Object[] { "${8}", number, "${9}", e });
    }
    return false;
  }

  /**
   * Finds the newest call-log row dated at or after since for the number, or -1 when nothing
   * matches or the query fails.
   */
  private static int findCallLogId(String number, long since)
  {
    int id = -1;
    ContentResolver resolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();
    Cursor cursor = null;
    try
    {
      String[] projection = { "_id", "number", "date" };
      ArrayList selectionArgs = new ArrayList();
      selectionArgs.add(Long.toString(since));
      String selection;
      // With no number, rows whose number is NULL or matches LIKE "-_" (a hyphen followed by
      // exactly one character) are taken instead of an exact match.
      if ((number == null) || (number.length() == 0))
      {
        selection = "date >= ?" + " and (number IS NULL or number LIKE \"-_\")";
      }
      else
      {
        selection = "date >= ?" + " and number=?";
        selectionArgs.add(number);
      }
      cursor = resolver.query(CallLog.Calls.CONTENT_URI, projection, selection, (String[])selectionArgs.toArray(new String[selectionArgs.size()]), "date DESC");
      if (cursor != null)
      {
        // Rows are sorted date DESC, so the first row is the newest match.
        if (cursor.moveToFirst())
          id = cursor.getInt(cursor.getColumnIndex("_id"));
        cursor.close();
      }
    }
    catch (Exception e)
    {
      Logger.log(16, CallUtils.class, new Object[] { "${10}", number, "${11}", e });
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return id;
  }

  /**
   * Reads calls from the last {@code hours} hours, newest first, up to {@code maxItems} entries, where -1
   * means no limit. Example: 24 hours selects dates after now minus 86,400,000 ms.
   */
  public static LinkedList<AntispamLogEntry> getCallLog(int hours, int maxItems, boolean skipOutgoing)
  {
    LinkedList entries = new LinkedList();
    ContentResolver resolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();
    Cursor cursor = null;
    try
    {
      cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[] { "number", "type", "name", "date" }, "date> ?", new String[] { Long.toString(AndroidVersion.now() - 3600000L * hours) }, "date DESC");
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        // A value of 0, or a negative other than -1, still yields one entry, because the limit is
        // checked only after a row is added.
        if (maxItems == -1)
          maxItems = Integer.MAX_VALUE;
        do
        {
          AntispamLogEntry entry = new AntispamLogEntry();
          entry.setType(AntispamLogEntry.Type.CALL);
          // The type column is read as a string and parsed; a non-numeric value throws into the
          // catch below, and the entries already gathered are still returned.
          switch (Integer.parseInt(cursor.getString(cursor.getColumnIndex("type"))))
          {
          case CallLog.Calls.INCOMING_TYPE:
          case CallLog.Calls.MISSED_TYPE:
          case CallLog.Calls.REJECTED_TYPE:
            entry.setDirection(AntispamLogEntry.Direction.IN);
            break;
          case CallLog.Calls.OUTGOING_TYPE:
            if (!skipOutgoing)
            {
              entry.setDirection(AntispamLogEntry.Direction.OUT);
              break;
            }
            // outgoing calls are skipped when requested
            continue;
          // Any other call type leaves the direction unset here.
          default:
            break;
          }
          entry.setState(AntispamLogEntry.LogEntryState.UNDEFINED);
          entry.setNumber(normalizeNumber(cursor.getString(cursor.getColumnIndex("number"))));
          entry.setName(cursor.getString(cursor.getColumnIndex("name")));
          entry.setTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("date"))));
          entries.add(entry);
          // Only added rows count against the limit: the continue above jumps to the loop
          // condition, which advances the cursor without this decrement.
          maxItems--;
        }
        while ((cursor.moveToNext()) && (maxItems > 0));
      }
    }
    catch (Exception e)
    {
      Logger.log(16, CallUtils.class, new Object[] { "${12}", e });
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return entries;
  }

  public static void clearCallLog()
  {
    // Deletes every call-log row; there is no selection and no exception handling here.
    ServiceLocator2.get(EmsApplication.class).getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
  }

  public static boolean isRoaming()
  {
    boolean roaming = false;
    // Without telephony the device is reported as not roaming.
    if (FeatureChecks.hasTelephony())
    {
      TelephonyManager telephony = (TelephonyManager)ServiceLocator2.get(EmsApplication.class).getSystemService("phone");
      roaming = telephony.isNetworkRoaming();
    }
    return roaming;
  }

  public static boolean shouldBlockRoaming()
  {
    // True only when the device has telephony, is on a roaming network, and either mobile data is
    // connected or connecting or data roaming is enabled in system settings.
    return (FeatureChecks.hasTelephony()) && (isRoaming()) && ((isNetworkConnected()) || (SystemSettings.isDataRoamingEnabled()));
  }

  public static boolean isNetworkConnected()
  {
    // Checks only the mobile network type; when there is no mobile network entry, the result is
    // false.
    NetworkInfo info = ((ConnectivityManager)ServiceLocator2.get(EmsApplication.class).getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    return (info != null) && (info.isConnectedOrConnecting());
  }

  public static void dialNumber(String number)
  {
    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PackageManager packageManager = ServiceLocator2.get(EmsApplication.class).getPackageManager();
    // Only activities that match with the default category are considered.
    List activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    ResolveInfo chosen = null;
    if ((activities != null) && (!activities.isEmpty()))
    {
      // prefer a system dialer, else the first match
      Iterator iterator = activities.iterator();
      while (iterator.hasNext())
      {
        ResolveInfo candidate = (ResolveInfo)iterator.next();
        if ((candidate.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
        {
          chosen = candidate;
          break;
        }
      }
      if (chosen == null)
        chosen = (ResolveInfo)activities.get(0);
    }
    // With no matching activity, the intent is launched without an explicit component.
    if (chosen != null)
      intent.setClassName(chosen.activityInfo.packageName, chosen.activityInfo.name);
    IntentLauncher.startActivitySafely(intent);
  }
}
