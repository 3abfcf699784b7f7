/*
 * Reads and edits the device's Android contacts through a ContentResolver. Methods that are not
 * handed a resolver take it from the application context looked up through ServiceLocator2.
 * loadContact resolves a contact URI to a name and lookup key, then loadPhoneNumbers fetches that
 * contact's numbers by the key. Other queries map raw contact ids to numbers and group ids to
 * members, list groups, and find display names by lookup key or number. The remaining methods
 * delete all contacts or the profile, and registerContactObserver turns Data table changes into a
 * command for the antispam core module.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.Profile;
import android.telephony.PhoneNumberUtils;

import com.quanorix.ems2.R;
import com.quanorix.ems2.common.CmdCode;
import com.quanorix.ems2.common.ModuleAddress;
import com.quanorix.ems2.core.EmsApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Helper class that exposes various operation with Contacts.
 * 
 */
public class ContactsHelper {

    /** Pattern that allows to identify alphabetic phone numbers. */
    private static Pattern alphaPattern = Pattern.compile("([A-Z]|[a-z])*"); //$NON-NLS-1$

    /**
     * Private so the class is used only through its static methods.
     */
    private ContactsHelper() {
        // hide constructor
    }

    /**
     * Open whole contact list and let user pick a contact.
     */
    public static void openContactPicker() {

        String action = Intent.ACTION_PICK;
        String type = Contacts.CONTENT_URI.toString();

        ActivityLauncher.startExternalActivity(action, type, ModuleAddress.CONTACTS, CmdCode.CONTACTS_CONTACT_SELECTED);
    }

    /**
     * Expects a contact URI, such as one a contact pick returns, and reads only the display name
     * and lookup key. Returns null only when the provider gives no cursor; if the URI matches no
     * row, the result is an empty ContactInfo with no name, key or phone list set.
     */
    public static ContactInfo loadContact(String contactUri) {

        Context context = ServiceLocator2.get(EmsApplication.class);

        Uri uri = Uri.parse(contactUri);

        ContactInfo contactInfo = new ContactInfo();
        LinkedList<PhoneNumber> phones = null;

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, new String[] { Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY }, null, null, null);
        if (cursor == null) {
            return null;
        }

        // Only the first row is used.
        if (cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.LOOKUP_KEY));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));

            contactInfo.setName(name);
            contactInfo.setLookupKey(id);

            // Must follow setLookupKey, because loadPhoneNumbers reads the key back from
            // contactInfo to filter the phone rows.
            phones = loadPhoneNumbers(contactInfo);
            contactInfo.setPhoneNumbers(phones);
        }

        // There is nothing to close on the early null return above, so this is the only close
        // needed.
        cursor.close();
        return contactInfo;
    }

    /**
     * Queries the phone table for rows whose lookup column equals the contact's lookup key. Each
     * row's number and row id are wrapped in a PhoneNumber, in cursor order. A missing cursor
     * yields an empty list rather than null.
     */
    private static LinkedList<PhoneNumber> loadPhoneNumbers(ContactInfo contact) {

        Context c = ServiceLocator2.get(EmsApplication.class);
        ContentResolver cr = c.getContentResolver();

        String[] fields = new String[] { Phone.NUMBER, Phone._ID };
        // load phone numbers only where lookup is as contact's lookup
        LinkedList<PhoneNumber> numbers = new LinkedList<PhoneNumber>();

        Cursor cursor = null;
        try {
            // The key is bound as a selection argument, so characters in the lookup key are not
            // parsed as part of the SQL.
            cursor = cr.query(Phone.CONTENT_URI, fields, "lookup=?", new String[] { contact.getLookupKey() }, null); //$NON-NLS-1$
            if (cursor == null) {
                return numbers;
            }

            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER));
                // This is the phone row's own _ID, not the contact id.
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(Phone._ID));
                PhoneNumber phone = new PhoneNumber(id, number);
                numbers.add(phone);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return numbers;
    }

    /**
     * Loads from Data table a map of contact id - phone numbers pairs.
     * 
     * @return Map with raw contact id as a key, set of that contact phone numbers as a value.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, Set<String>> loadPhoneNumbersByContact() {

        Map<Integer, Set<String>> perContactNumbers = new HashMap<Integer, Set<String>>();

        Context c = ServiceLocator2.get(EmsApplication.class);
        ContentResolver cr = c.getContentResolver();

        Uri uri = Phone.CONTENT_URI;
        String[] fields = new String[] { Phone.NUMBER, Phone.RAW_CONTACT_ID };

        Cursor cursor = null;
        try {
            // No selection, so every phone row on the device is read.
            cursor = cr.query(uri, fields, null, null, null);
            if (cursor == null) {
                return perContactNumbers;
            }

            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                int rawContactId = cursor.getInt(cursor.getColumnIndex(Phone.RAW_CONTACT_ID));

                Set<String> contactNumbers;

                // Rows are grouped under their raw contact id, and the set is created the first
                // time an id is seen. The HashSet drops repeats, so a raw contact listing 555-1234
                // twice keeps one entry. Numbers are stored as the provider returns them, so '555
                // 1234' and '5551234' stay distinct.
                if (perContactNumbers.containsKey(rawContactId)) {
                    contactNumbers = perContactNumbers.get(rawContactId);
                } else {
                    contactNumbers = new HashSet<String>();
                    perContactNumbers.put(rawContactId, contactNumbers);
                }
                contactNumbers.add(number);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return perContactNumbers;
    }

    /**
     * Maps each group row id to the raw contact ids in it, reading only Data rows of the
     * group-membership mimetype. A raw contact in two groups appears in both sets. A null cursor
     * fails the loop test at once and gives an empty map.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, Set<Integer>> loadGroupMembership() {

        Map<Integer, Set<Integer>> groupContacts = new HashMap<Integer, Set<Integer>>();

        Context c = ServiceLocator2.get(EmsApplication.class);
        ContentResolver cr = c.getContentResolver();

        Uri uri = Data.CONTENT_URI;
        String[] fields = new String[] { Data.RAW_CONTACT_ID, GroupMembership.GROUP_ROW_ID };
        String selection = GroupMembership.MIMETYPE + "= ?"; //$NON-NLS-1$
        String[] args = new String[] { GroupMembership.CONTENT_ITEM_TYPE };

        Cursor cursor = null;
        try {
            cursor = cr.query(uri, fields, selection, args, null);
            while (cursor != null && cursor.moveToNext()) {
                int rawContactId = cursor.getInt(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                int groupId = cursor.getInt(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));

                Set<Integer> contacts;

                if (groupContacts.containsKey(groupId)) {
                    contacts = groupContacts.get(groupId);
                } else {
                    contacts = new HashSet<Integer>();
                    groupContacts.put(groupId, contacts);
                }

                contacts.add(rawContactId);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groupContacts;
    }

    /**
     * Checks whether the given phone number exists among given phone numbers.
     * 
     * @param phoneNumbers List of phone numbers with which to compare.
     * @param phoneNumber Phone number to check.
     * 
     * @return true if given phone number is among phone numbers, otherwise false.
     */
    public static boolean containsNumber(List<String> phoneNumbers, String phoneNumber) {

        // Linear scan that stops at the first match. phoneNumber goes in as numbersMatch's first
        // argument, so its form decides exact or phone-aware comparison. An empty list gives
        // false.
        for (String number : phoneNumbers) {
            if (numbersMatch(phoneNumber, number)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determines, if the two phone numbers match.
     * 
     * @param phoneNuber1 The first phone number to check.
     * @param phoneNumber2 The second phone number to check.
     * @return true if the two phone numbers match, otherwise false.
     */
    public static boolean numbersMatch(String phoneNuber1, String phoneNumber2) {

        // A null on either side never matches, even when both are null.
        if (phoneNuber1 == null || phoneNumber2 == null) {
            return false;
        }

        boolean result = false;

        // Only the first argument is tested. If it consists solely of ASCII letters, e.g. 'BANK',
        // it must equal the other string exactly, case included; anything else, e.g. '+1 555
        // 0100', goes to PhoneNumberUtils.compare, which tolerates formatting differences. An
        // empty first argument also fits the pattern, so it matches only another empty string.
        if (alphaPattern.matcher(phoneNuber1).matches()) {
            result = phoneNuber1.equals(phoneNumber2);
        } else {
            result = PhoneNumberUtils.compare(phoneNumber2, phoneNuber1);
        }

        return result;
    }

    /**
     * Each call registers another observer on the Data table. The Handler is created on the
     * calling thread, so that thread needs a Looper or the Handler constructor throws.
     */
    public static void registerContactObserver() {

        Context c = ServiceLocator2.get(EmsApplication.class);
        ContentResolver contentResolver = c.getContentResolver();
        Uri contactsUri = Data.CONTENT_URI;
        Handler handler = new Handler();

        CommandContentObserver observer = new CommandContentObserver(ModuleAddress.ANTISPAM_CORE, CmdCode.ANTISPAM_PHONE_NUMBER_DATABASE_CHANGEED,
                handler);
        // With notifyForDescendants false, changes notified on descendant URIs of Data.CONTENT_URI
        // do not trigger the observer.
        contentResolver.registerContentObserver(contactsUri, false, observer);
    }

    /**
     * Get a display name of contact, using lookup key
     * 
     * @param contentResolver Content resolver for querying
     * @param lookUpKey lookUpKey of contact.
     * @return A display name string or <code>null</code> if <b>lookUpKey</b> property is null or
     *         <b>lookUpKey</b> doesn't match to any contact.
     */
    static String queryDisplayNameByLookup(ContentResolver contentResolver, String lookUpKey) {

        String displayName = null;
        Cursor cursor = null;

        // A null or empty key skips the query and returns null.
        if (!TextUtils2.isEmpty(lookUpKey)) {

            Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookUpKey);

            try {
                // A null projection returns every column, so the display name is located by its
                // column name.
                cursor = contentResolver.query(uri, null, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return displayName;
    }

    /**
     * Returns null when the number is empty or no contact matches it.
     */
    public static String lookupDisplayName(String number) {

        Context context = ServiceLocator2.get(EmsApplication.class);
        ContentResolver contentResolver = context.getContentResolver();

        return queryDisplayName(contentResolver, number);
    }

    /**
     * Get a display name of contact, matched this number.
     * 
     * @param contentResolver Content resolver for querying
     * @param number Phone number of contact. It may start be started with +countrycode prefix, or
     *            zero, or without any prefix.
     * 
     * @return A display name string or <code>null</code> in case the number is not found.
     */
    static String queryDisplayName(ContentResolver contentResolver, String number) {

        String displayName = null;
        Cursor cursor = null;

        if (!TextUtils2.isEmpty(number)) {

            // Uri.encode keeps characters such as '+' and spaces, e.g. in '+44 20 7946', inside
            // one path segment. The provider's phone lookup then does the number matching itself.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            String[] projection = new String[] { PhoneLookup.DISPLAY_NAME };

            try {
                cursor = contentResolver.query(uri, projection, null, null, null);

                // When several contacts share the number, only the first row's name is returned.
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return displayName;
    }

    /**
     * Reads every contact's lookup key and deletes each contact through its lookup URI. A failure
     * on one contact is logged and the loop continues with the next, so one bad row does not stop
     * the rest.
     */
    public static void deleteAllContacts() {

        Context context = ServiceLocator2.get(EmsApplication.class);
        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[] { Contacts.LOOKUP_KEY };

        Cursor cursor = null;
        try {
            cursor = cr.query(Contacts.CONTENT_URI, projection, null, null, null);
            while (cursor.moveToNext()) {
                try {
                    String key = cursor.getString(cursor.getColumnIndex(Contacts.LOOKUP_KEY));
                    Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, key);
                    cr.delete(uri, null, null);
                } catch (Exception ex) {
                    Logger.log(16, ContactsHelper.class, new Object[] { "${18}", ex }); //$NON-NLS-1$
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void deleteProfile() {

        // The Profile API exists only from API level 14, so older devices skip this and nothing is
        // deleted.
        if (AndroidVersion.getSdkVersion() >= 14) {

            Cursor cursor = null;

            try {

                Context context = ServiceLocator2.get(EmsApplication.class);
                ContentResolver cr = context.getContentResolver();

                String[] projection = new String[] { Profile._ID };

                cursor = cr.query(Profile.CONTENT_URI, projection, null, null, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {

                        // Column 0 is Profile._ID, the only projected column. Its value is
                        // appended to the profile raw-contacts URI, and that row is deleted.
                        long profileContactId = cursor.getLong(0);
                        Uri rawProfileUri = Uri.withAppendedPath(Profile.CONTENT_RAW_CONTACTS_URI, String.valueOf(profileContactId));

                        cr.delete(rawProfileUri, null, null);
                    }

                    cursor.close();
                }
            } catch (Exception ex) {
                Logger.log(16, ContactsHelper.class, new Object[] { "${19}", ex }); //$NON-NLS-1$
            } finally {
                // Closes the cursor when an exception skipped the in-block close. Exceptions are
                // logged, not thrown to the caller.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the first profile row's display name, or null on API levels below 14, with no
     * profile row, or when the query throws.
     */
    public static String getProfileName() {

        String profileOwner = null;

        if (AndroidVersion.getSdkVersion() >= 14) {

            Cursor cursor = null;

            try {

                Context context = ServiceLocator2.get(EmsApplication.class);
                ContentResolver cr = context.getContentResolver();

                String[] projection = new String[] { Profile.DISPLAY_NAME };

                cursor = cr.query(Profile.CONTENT_URI, projection, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        profileOwner = cursor.getString(cursor.getColumnIndex(Profile.DISPLAY_NAME));
                    }

                    cursor.close();
                }

            } catch (Exception ex) {
                Logger.log(16, ContactsHelper.class, new Object[] { "${20}", ex }); //$NON-NLS-1$
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return profileOwner;
    }

    /**
     * Get a list of all groups that stored in contacts database.
     */
    public static List<ContactGroup> loadGroups() {

        ContentResolver contentResolver = ServiceLocator2.get(EmsApplication.class).getContentResolver();

        List<ContactGroup> groups = new ArrayList<ContactGroup>();

        Cursor cursor = null;
        try {
            String[] projection = new String[] { Groups._ID, Groups.ACCOUNT_NAME,
                    Groups.TITLE, Groups.SUMMARY_COUNT };

            // The summary URI supplies SUMMARY_COUNT, each group's member count. COLLATE NOCASE
            // sorts 'family' before 'Friends' regardless of case.
            cursor = contentResolver.query(Groups.CONTENT_SUMMARY_URI, projection, null, null,
                    Groups.TITLE + " COLLATE NOCASE"); //$NON-NLS-1$

            while (cursor != null && cursor.moveToNext()) {

                int id = cursor.getInt(cursor.getColumnIndex(Groups._ID));
                String accountName = cursor.getString(cursor.getColumnIndex(Groups.ACCOUNT_NAME));
                String title = cursor.getString(cursor.getColumnIndex(Groups.TITLE));
                // An empty or null title is replaced by the localized unnamed label before the
                // prefix checks run on it.
                if (TextUtils2.isEmpty(title)) {
                    title = AppResources.getString2(R.string.common_unnamed);
                }

                // strip "Group:" prefix from group name
                String prefix = "Group:"; //$NON-NLS-1$ //$NON-NLS-2$
                // Keeps only the text after the first 'Group:', trimmed, so 'System Group: My
                // Contacts' becomes 'My Contacts'.
                if (title.contains(prefix)) {

                    int groupIndex = title.indexOf(prefix);
                    title = title.substring(groupIndex + prefix.length()).trim();
                }

                String favoritesPrefix = "Favorite_"; //$NON-NLS-1$
                // Any title containing 'Favorite_' anywhere collapses to the single label
                // 'Favorite'.
                if (title.contains(favoritesPrefix)) {
                    title = "Favorite"; // //$NON-NLS-1$
                }

                ContactGroup cg = new ContactGroup();
                cg.setAccountName(accountName);
                cg.setId(id);
                cg.setTitle(title);
                cg.setMemberCount(cursor.getInt(cursor.getColumnIndex(Groups.SUMMARY_COUNT)));

                groups.add(cg);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return groups;
    }

}
