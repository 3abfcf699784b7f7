/*
 * Maps Android permission names to category bit flags and lists the defined flags. Both static
 * tables are built lazily on first use. permissionsToCategories ORs the flags of each recognized
 * permission into one int, which is a set of categories.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Class performs mapping of application permissions onto a category
 */
public class PermissionCategories {

    /**
     * Maps a permission name to a single category bit; initPermissionMap builds it.
     */
    private static Map<String, Integer> categoryPermissionMap;
    /**
     * Five single-bit values, so any mix of categories fits in one int.
     */
    private static List<Integer> categories;

    /**
     * @param permissions list of permissions which are tested for specified categories
     * @return a bit vector of all categories found
     */
    public static int permissionsToCategories(String[] permissions) {
        int result = 0;
        // A null array returns 0 without building the map.
        if (permissions != null) {
            if (categoryPermissionMap == null) {
                initPermissionMap();
            }

            for (String permission : permissions) {
                // Unknown permissions leave result unchanged. For example, READ_SMS (8) and
                // ACCESS_FINE_LOCATION (2) give 10, and a repeated permission leaves it at 10.
                result = categoryPermissionMap.containsKey(permission) ? result | categoryPermissionMap.get(permission) : result;
            }
        }
        return result;
    }

    /**
     * @return a currently defined categories
     */
    public static List<Integer> getCategories() {
        // The same list instance is returned on every call, so a caller that changes it changes
        // what later callers see.
        if (categories == null) {
            categories = new LinkedList<Integer>();
            categories.add(1);
            categories.add(2);
            categories.add(4);
            categories.add(8);
            categories.add(16);
        }
        return categories;
    }

    /**
     * Initialize the category mapping HashMap
     */
    private static void initPermissionMap() {
        // Each permission maps to exactly one bit from the set 1, 2, 4, 8, 16 listed by
        // getCategories.
        categoryPermissionMap = new HashMap<String, Integer>();

        categoryPermissionMap.put("android.permission.ACCESS_COARSE_LOCATION", 2);
        categoryPermissionMap.put("android.permission.ACCESS_FINE_LOCATION", 2);
        categoryPermissionMap.put("android.permission.CALL_PHONE", 1);
        categoryPermissionMap.put("android.permission.CALL_PRIVILEGED", 1);
        categoryPermissionMap.put("android.permission.SEND_SMS", 1);
        categoryPermissionMap.put("android.permission.GET_ACCOUNTS", 4);
        categoryPermissionMap.put("android.permission.MANAGE_ACCOUNTS", 4);
        categoryPermissionMap.put("android.permission.PROCESS_OUTGOING_CALLS", 4);
        categoryPermissionMap.put("android.permission.READ_CALENDAR", 4);
        categoryPermissionMap.put("android.permission.READ_CONTACTS", 16);
        categoryPermissionMap.put("android.permission.WRITE_CONTACTS", 16);
        categoryPermissionMap.put("android.permission.READ_SMS", 8);
        categoryPermissionMap.put("android.permission.RECEIVE_SMS", 8);
        categoryPermissionMap.put("android.permission.RECEIVE_MMS", 8);
        categoryPermissionMap.put("android.permission.RECEIVE_WAP_PUSH", 8);
    }
}
