/*
 * Keeps the device's account history as one string through UserStore. Every change reads the whole
 * list, edits it in memory and writes the whole list back. save and removeHistory both run
 * getHistoryList, then removeByName, then store, in that order. save also puts the user at the
 * head of the list before storing.
 */
package app.user;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;

/**
 * The accounts logged in on this device, most recent first, kept through UserStore as a JSON array
 * of UserInfo.toPasswordJson() records. The login dialog fills its fields and its drop-down from
 * them.
 */
public class HistoryManager {

    /**
     * Reads the stored list. Every call returns a new list, so a caller may change its copy freely;
     * nothing stored or unreadable gives an empty list.
     */
    public static LinkedList<UserInfo> getHistoryList() {
        LinkedList<UserInfo> list = new LinkedList<UserInfo>();
        String content = UserStore.loadUser();
        if (TextUtils.isEmpty(content)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                // optString turns each entry into a string. Entries for which fromUserJson returns
                // null are skipped, so the list can be shorter than the stored array.
                UserInfo user = UserInfo.fromUserJson(array.optString(i));
                if (user != null) {
                    list.add(user);
                }
            }
        } catch (Exception e) {
            // A failure ends the loop and returns the entries read so far. If the stored text is
            // not a JSON array, the list stays empty.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Puts the user first, dropping any older entry with the same user name.
     */
    public static void save(UserInfo user) {
        LinkedList<UserInfo> list = getHistoryList();
        removeByName(list, user);
        list.addFirst(user);
        store(list);
    }

    /**
     * Drops every entry with this user's name.
     */
    public static void removeHistory(UserInfo user) {
        LinkedList<UserInfo> list = getHistoryList();
        removeByName(list, user);
        store(list);
    }

    private static void removeByName(LinkedList<UserInfo> list, UserInfo user) {
        // Walks backwards so that removing an index does not shift entries still to be checked.
        // For [a, b, a] it removes index 2, then index 0, leaving [b]. TextUtils.equals counts two
        // null names as equal.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getUserName(), user.getUserName())) {
                list.remove(i);
            }
        }
    }

    private static void store(LinkedList<UserInfo> list) {
        JSONArray array = new JSONArray();
        for (UserInfo user : list) {
            array.put(user.toPasswordJson());
        }
        UserStore.saveUser(array.toString());
    }
}
