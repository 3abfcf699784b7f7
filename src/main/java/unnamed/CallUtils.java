package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
  /**
   * Static helpers for phone state, the system call log and placing calls.
   */
  private CallUtils()
  {
  }

  public static String getPhoneNumber(Bundle paramBundle)
  {
    return paramBundle.getString("android.intent.extra.PHONE_NUMBER");
  }

  public static String getIncomingNumber(Bundle paramBundle)
  {
    return normalizeNumber(paramBundle.getString("incoming_number"));
  }

  /**
   * Returns the input unchanged if it contains a digit and does not start with '-', otherwise an
   * empty string. Example: "+44 20" stays, "-2" and "abc" become "". The built string is only a
   * digit test.
   */
  private static String normalizeNumber(String paramString)
  {
    String str = "";
    if ((!TextUtils2.isEmpty(paramString)) && (paramString.charAt(0) != '-'))
    {
      int i = 0;
      while (i < paramString.length())
      {
        if ((paramString.charAt(i) >= '0') && (paramString.charAt(i) <= '9'))
        {
          str = str + paramString.charAt(i);
          break;
        }
        i++;
      }
    }
    return str.length() == 0 ? "" : paramString;
  }

  /**
   * False for a null bundle or a missing state extra.
   */
  public static boolean isRinging(Bundle paramBundle)
  {
    boolean bool = false;
    if (paramBundle != null)
    {
      String str = paramBundle.getString("state");
      if (str != null)
        bool = str.equals(TelephonyManager.EXTRA_STATE_RINGING);
    }
    return bool;
  }

  public static boolean isEmergencyNumber(String paramString)
  {
    return PhoneNumberUtils.isEmergencyNumber(paramString);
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
      ITelephony localITelephony = (ITelephony)ServiceManagerAccess.getService("phone", "com.android.internal.telephony.ITelephony$Stub");
      // endCall is hidden from the interface in newer SDKs, so it is looked up at run time.
      localITelephony.getClass().getMethod("endCall").invoke(localITelephony);
    }
    catch (Exception localException)
    {
      Logger.log(16, CallUtils.class, new Object[] { "${7}", localException });
    }
  }

  /**
   * Deletes only the newest matching row. If none is found the id is -1, nothing is deleted and
   * false is returned.
   */
  public static boolean deleteCallLog(String paramString, long paramLong)
  {
    int i = findCallLogId(paramString, paramLong);
    ContentResolver localContentResolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();
    try
    {
      int j = localContentResolver.delete(CallLog.Calls.CONTENT_URI, "_id='" + Integer.toString(i) + "'", null);
      if (j > 0)
        return true;
    }
    catch (Exception localException)
    {
      Logger.log(16, CallUtils.class, new Object[] { "${8}", paramString, "${9}", localException });
    }
    return false;
  }

  /**
   * Returns the id of the newest row at or after the given time for the number, or -1 when none
   * matches or the query fails. An empty number matches rows whose number is null or is '-' plus
   * one character.
   */
  private static int findCallLogId(String paramString, long paramLong)
  {
    int i = -1;
    ContentResolver localContentResolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();
    Cursor localCursor = null;
    try
    {
      String[] arrayOfString = { "_id", "number", "date" };
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(Long.toString(paramLong));
      String str1;
      if ((paramString == null) || (paramString.length() == 0))
      {
        str1 = "date >= ?" + " and (number IS NULL or number LIKE \"-_\")";
      }
      else
      {
        str1 = "date >= ?" + " and number=?";
        localArrayList.add(paramString);
      }
      localCursor = localContentResolver.query(CallLog.Calls.CONTENT_URI, arrayOfString, str1, (String[])localArrayList.toArray(new String[localArrayList.size()]), "date DESC");
      if (localCursor != null)
      {
        if (localCursor.moveToFirst())
          i = localCursor.getInt(localCursor.getColumnIndex("_id"));
        localCursor.close();
      }
    }
    catch (Exception localException)
    {
      Logger.log(16, CallUtils.class, new Object[] { "${10}", paramString, "${11}", localException });
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return i;
  }

  /**
   * Reads calls from the last paramInt1 hours, newest first, up to paramInt2 entries, where -1
   * means no limit. Example: 24 hours selects dates after now minus 86,400,000 ms.
   */
  public static LinkedList<AntispamLogEntry> getCallLog(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    LinkedList localLinkedList = new LinkedList();
    ContentResolver localContentResolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();
    Cursor localCursor = null;
    try
    {
      localCursor = localContentResolver.query(CallLog.Calls.CONTENT_URI, new String[] { "number", "type", "name", "date" }, "date> ?", new String[] { Long.toString(AndroidVersion.now() - 3600000L * paramInt1) }, "date DESC");
      if ((localCursor != null) && (localCursor.moveToFirst()))
      {
        // The body runs before the limit check, so a limit of 0 still yields one entry.
        if (paramInt2 == -1)
          paramInt2 = 2147483647;
        do
        {
          AntispamLogEntry localAntispamLogEntry = new AntispamLogEntry();
          localAntispamLogEntry.setType(AntispamLogEntry.Type.CALL);
          // Types 1, 3 and 5 count as incoming. Other types not listed get no direction.
          switch (Integer.parseInt(localCursor.getString(localCursor.getColumnIndex("type"))))
          {
          case 1:
          case 3:
          case 5:
            localAntispamLogEntry.setDirection(AntispamLogEntry.Direction.IN);
            break;
          case 2:
            if (!paramBoolean)
            {
              localAntispamLogEntry.setDirection(AntispamLogEntry.Direction.OUT);
              break;
            }
            // outgoing calls are skipped when requested
            continue;
          default:
            break;
          }
          localAntispamLogEntry.setState(AntispamLogEntry.LogEntryState.UNDEFINED);
          // Numbers without a digit are stored as empty.
          localAntispamLogEntry.setNumber(normalizeNumber(localCursor.getString(localCursor.getColumnIndex("number"))));
          localAntispamLogEntry.setName(localCursor.getString(localCursor.getColumnIndex("name")));
          localAntispamLogEntry.setTime(Long.parseLong(localCursor.getString(localCursor.getColumnIndex("date"))));
          localLinkedList.add(localAntispamLogEntry);
          // Skipped outgoing calls jump straight to the loop condition, so only added entries
          // count toward the limit.
          paramInt2--;
        }
        while ((localCursor.moveToNext()) && (paramInt2 > 0));
      }
    }
    catch (Exception localException)
    {
      Logger.log(16, CallUtils.class, new Object[] { "${12}", localException });
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return localLinkedList;
  }

  /**
   * Removes every row of the system call log.
   */
  public static void clearCallLog()
  {
    ServiceLocator2.get(EmsApplication.class).getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
  }

  public static boolean isRoaming()
  {
    boolean bool = false;
    if (FeatureChecks.hasTelephony())
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)ServiceLocator2.get(EmsApplication.class).getSystemService("phone");
      bool = localTelephonyManager.isNetworkRoaming();
    }
    return bool;
  }

  public static boolean shouldBlockRoaming()
  {
    return (FeatureChecks.hasTelephony()) && (isRoaming()) && ((isNetworkConnected()) || (SystemSettings.isDataRoamingEnabled()));
  }

  public static boolean isNetworkConnected()
  {
    NetworkInfo localNetworkInfo = ((ConnectivityManager)((Context)ServiceLocator2.get(EmsApplication.class)).getSystemService("connectivity")).getNetworkInfo(0);
    return (localNetworkInfo != null) && (localNetworkInfo.isConnectedOrConnecting());
  }

  /**
   * Places the call directly with ACTION_CALL. If no activity resolves, the intent is launched
   * without an explicit component.
   */
  public static void dialNumber(String paramString)
  {
    Intent localIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + paramString));
    localIntent.setFlags(268435456);
    PackageManager localPackageManager = ServiceLocator2.get(EmsApplication.class).getPackageManager();
    List localList = localPackageManager.queryIntentActivities(localIntent, 65536);
    ResolveInfo localResolveInfo = null;
    if ((localList != null) && (!localList.isEmpty()))
    {
      // prefer a system dialer, else the first match
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        ResolveInfo localCandidate = (ResolveInfo)localIterator.next();
        if ((localCandidate.activityInfo.applicationInfo.flags & 0x1) != 0)
        {
          localResolveInfo = localCandidate;
          break;
        }
      }
      if (localResolveInfo == null)
        localResolveInfo = (ResolveInfo)localList.get(0);
    }
    // Naming the component sends the intent straight to the chosen activity instead of letting the
    // system pick one.
    if (localResolveInfo != null)
      localIntent.setClassName(localResolveInfo.activityInfo.packageName, localResolveInfo.activityInfo.name);
    IntentLauncher.startActivitySafely(localIntent);
  }
}
