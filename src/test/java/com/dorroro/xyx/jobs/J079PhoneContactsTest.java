/*
 * Runs the phone-contacts list of the friend-adding screen against a fake address book and follows
 * one contact through to a friend request. AddressBook is registered under the contacts authority,
 * so the activity's contact queries reach it instead of the device's contacts. The test creates
 * two stub-server users and logs in as the first. It opens the list, checks the one row and what
 * was stored, then clicks that row's add button. It builds the detail screen from the intent that
 * click started, confirms from there, and waits until the stub server holds the request.
 */
package com.dorroro.xyx.jobs;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.PhoneContactsAddDetailActivity;
import com.dorroro.xyx.activity.RefereeAddFriendsActivity;
import com.dorroro.xyx.bean.common.Contact;
import com.dorroro.xyx.stubserver.FriendApi;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dorroro.xyx.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J079: the phone's address book listed in "手机通讯录"; a contact applied to as a friend. */
@RunWith(RobolectricTestRunner.class)
public class J079PhoneContactsTest {

    /** The phone's address book: one contact with a mobile number, one with a landline. */
    public static class AddressBook extends ContentProvider {
        /**
         * A query for the contacts table gets two rows, with ids "1" and "2". Any other URI is
         * treated as a phone lookup for one contact, whose id is read from args[0], so args must
         * hold at least one element there.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"1", "表哥"});
                c.addRow(new Object[]{"2", "物业"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Contact "1" (表哥) gets "139-0000 7902". The test expects it listed as b.userid
            // "13900007902", so the list must show the number without the dash and the space.
            // Contact "2" gets the landline "0571-8888888", and the test expects only one row, so
            // that contact is not listed.
            c.addRow(new Object[]{"1".equals(args[0]) ? "139-0000 7902" : "0571-8888888"});
            return c;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write methods change nothing
         * and report no rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void j079ApplyToAPhoneContact() {
        State.User a = TestSupport.user("13900007901", "安安"), b = TestSupport.user("13900007902", "表哥");
        // Registered before the activity is built, so every contacts lookup the screen makes is
        // answered by AddressBook.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        TestSupport.login(a);
        // The "flag_name" extra, holding the phone_contacts string, picks which list
        // RefereeAddFriendsActivity shows; J080 opens the same activity with the group_recommend
        // string instead.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RefereeAddFriendsActivity.class)
                .putExtra("flag_name", RuntimeEnvironment.getApplication().getString(R.string.phone_contacts));
        Activity contacts = Robolectric.buildActivity(RefereeAddFriendsActivity.class, start).setup().get();
        ListView lv = contacts.findViewById(R.id.lv_grup_andstarmap_addfriends_activity);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(b.userid, ((Contact) lv.getAdapter().getItem(0)).getPhoneNumber());
        // The found numbers are also stored in shared preferences under "get_contacts_" plus the
        // logged-in user's id; the check needs only b's id to appear somewhere in that string.
        assertTrue(SharePrefUtil.getString(contacts, "get_contacts_" + a.userid, "").contains(b.userid));

        // getView builds a new row for position 0, and clicking its add button starts the detail
        // activity; the next line takes that intent from the shadow's queue of started activities.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_addfriends_contacts_add).performClick();
        Activity detail = Robolectric.buildActivity(PhoneContactsAddDetailActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        assertEquals("表哥", ((TextView) detail.findViewById(R.id.tv_pcaa_name)).getText().toString());
        detail.findViewById(R.id.tv_title_right).performClick();
        // The request reaches the stub server later, so the test polls FriendApi until a request
        // from a to b shows up instead of asserting straight away.
        idleUntil(() -> FriendApi.get().requests.stream().anyMatch(r -> r.from == a.id && r.to == b.id));
    }
}
