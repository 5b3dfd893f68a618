/*
 * Robolectric tests of the eight-slot settings screen. save writes a slot through ContactProvider
 * before open builds the activity through its whole lifecycle. The row helpers render adapter rows
 * to read the label and compare the row image pixel by pixel. pick clicks a row, checks the picker
 * request and feeds a result back, while longPress and press drive the delete dialog. Assertions
 * read the shared AppUtils.contactCount and ContactProvider.findLine to see what a pick, delete or
 * OK press changed.
 */
package com.lanvolin.s6_edge_people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvolin.s6_edge_people.contacts.Contact;
import com.lanvolin.s6_edge_people.contacts.ContactProvider;
import com.lanvolin.s6_edge_people.tool.AppUtils;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /**
     * Writes the slot row straight to the app database, so an open() that follows loads it as a
     * saved contact.
     */
    public static void save(int line, String name, String number) {
        Contact contact = new Contact();
        contact.line = line;
        contact.name = name;
        contact.number = number;
        new ContactProvider(RuntimeEnvironment.getApplication()).saveContact(contact);
    }

    public static ContactActivity open() {
        return Robolectric.buildActivity(ContactActivity.class).setup().get();
    }

    static View row(ContactActivity activity, int position) {
        // Asks the adapter for a new row with no convertView, so each check sees the row as it is
        // bound now.
        return activity.contactList.getAdapter().getView(position, null, activity.contactList);
    }

    static String text(ContactActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.str)).getText().toString();
    }

    static boolean shows(ContactActivity activity, int position, Bitmap bitmap) {
        ImageView image = row(activity, position).findViewById(R.id.image);
        // sameAs compares size, config and every pixel, so a match means that exact image; the
        // drawable must be a BitmapDrawable or the cast throws.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(bitmap);
    }

    static boolean showsIcon(ContactActivity activity, int position, int icon) {
        // Decodes the resource so it can be compared as a bitmap with the row image.
        return shows(activity, position, BitmapFactory.decodeResource(activity.getResources(), icon));
    }

    /** Clicks row N, checks the picker request, and hands back the picker's answer. */
    static void pick(ContactActivity activity, int position, int result, Intent data) {
        // Clicks with a null view; the position also serves as the item id.
        activity.contactList.performItemClick(null, position, position);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Drains the same launch from the plain started-activity queue, so later
        // getNextStartedActivity checks see only what happens after the pick.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, request.intent.getData());
        // The request code is the slot position, which routes the result back to the clicked slot.
        assertEquals(position, request.requestCode);
        // Calls onActivityResult as the picker would; a RESULT_CANCELED with null data must leave
        // the slot unchanged.
        shadowOf(activity).receiveResult(request.intent, result, data);
    }

    static Intent picked(FakeContactsProvider contacts, long id, String name, int type, String number, byte[] photo) {
        // The URI is the contacts content URI with the id appended, for example 7, which the
        // activity then queries back through FakeContactsProvider.
        return new Intent().setData(contacts.add(id, name, type, number, photo));
    }

    static AlertDialog longPress(ContactActivity activity, int position) {
        // The listener returns true only when it handled the press, which happens on a filled row.
        assertTrue(activity.contactList.getOnItemLongClickListener()
                .onItemLongClick(activity.contactList, null, position, position));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The dialog hands a button click to the main looper, so the looper is idled to run the
        // listener before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithSavedSlotsShowingNamesAndHeadIcons() {
        save(1, "Alice", "13800000001");
        save(4, "Bob", "13800000004");
        ContactActivity activity = open();

        assertEquals("Alice", text(activity, 1));
        // A filled slot with no photo shows that slot's headIcons entry; an empty slot shows its
        // addIcons entry.
        assertTrue(showsIcon(activity, 1, activity.headIcons[1]));
        assertEquals("Bob", text(activity, 4));
        assertTrue(showsIcon(activity, 4, activity.headIcons[4]));
        String addPeople = activity.getString(R.string.add_people);
        for (int position : new int[] {0, 2, 3, 5, 6, 7}) {
            assertEquals(addPeople, text(activity, position));
            assertTrue(showsIcon(activity, position, activity.addIcons[position]));
        }
    }

    @Test
    public void pickingAContactFillsTheSlotWithItsPhoto() {
        FakeContactsProvider contacts = FakeContactsProvider.install();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A solid magenta 8x8 PNG, so shows() can tell the contact photo apart from every bundled
        // icon.
        photo.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContactActivity activity = open();

        pick(activity, 3, Activity.RESULT_OK, picked(contacts, 7, "Carol", Phone.TYPE_MOBILE, "13900000003", png.toByteArray()));

        assertEquals("Carol", text(activity, 3));
        assertTrue(shows(activity, 3, photo));
        // findLine returns the slot that holds the name and number pair, or -1 when no slot does.
        assertEquals(3, new ContactProvider(activity).findLine("Carol", "13900000003"));
        // One pick into an empty screen makes the filled-slot count 1.
        assertEquals(1, AppUtils.contactCount);
    }

    @Test
    public void pickRulesAndCancel() {
        FakeContactsProvider contacts = FakeContactsProvider.install();
        ContactActivity activity = open();

        // A contact with only a home number is refused.
        pick(activity, 0, Activity.RESULT_OK, picked(contacts, 1, "Home", Phone.TYPE_HOME, "010000000", null));
        // A contact whose only number is TYPE_HOME gets the no-phone toast, and nothing is saved,
        // hence the -1.
        assertEquals("联系人没有联系电话", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, new ContactProvider(activity).findLine("Home", "010000000"));

        // Without a photo the slot shows its head icon.
        Intent dave = picked(contacts, 2, "Dave", Phone.TYPE_MOBILE, "13900000002", null);
        pick(activity, 0, Activity.RESULT_OK, dave);
        assertEquals("Dave", text(activity, 0));
        assertTrue(showsIcon(activity, 0, activity.headIcons[0]));

        // The same contact in another slot is a duplicate.
        pick(activity, 5, Activity.RESULT_OK, dave);
        // Dave is already in slot 0, so the duplicate toast shows, slot 5 stays empty and Dave's
        // slot stays 0.
        assertEquals("联系人重复", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.add_people), text(activity, 5));
        assertEquals(0, new ContactProvider(activity).findLine("Dave", "13900000002"));

        // A cancelled pick leaves the slot as it was.
        pick(activity, 0, Activity.RESULT_CANCELED, null);
        assertEquals("Dave", text(activity, 0));
        // The count is still 1 from Dave's pick: neither the refused pick nor the duplicate pick
        // raised it.
        assertEquals(1, AppUtils.contactCount);
    }

    @Test
    public void rePickingASlotKeepsTheCountSoOkRefusesOnceItIsCleared() {
        FakeContactsProvider contacts = FakeContactsProvider.install();
        ContactActivity activity = open();
        Intent erin = picked(contacts, 3, "Erin", Phone.TYPE_MOBILE, "13900000005", null);
        pick(activity, 0, Activity.RESULT_OK, erin);
        // The second pick of the same contact into the same slot replaces it, so the count stays
        // at 1 rather than reaching 2.
        pick(activity, 0, Activity.RESULT_OK, erin);
        press(longPress(activity, 0), DialogInterface.BUTTON_POSITIVE);

        // Deleting the slot took the count to 0, so OK shows the add-contact toast, starts nothing
        // and leaves the screen open.
        activity.okButton.performClick();

        assertEquals("请添加联系人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void longPressDeletesOnYesAndKeepsOnNo() {
        save(2, "Frank", "13900000006");
        ContactActivity activity = open();

        // The negative button only dismisses the dialog, so the row and its saved slot survive.
        press(longPress(activity, 2), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Frank", text(activity, 2));
        assertEquals(2, new ContactProvider(activity).findLine("Frank", "13900000006"));

        AlertDialog dialog = longPress(activity, 2);
        assertEquals("删除", shadowOf(dialog).getTitle().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button deletes: a success toast, the row back to the add-people text, and
        // findLine returning -1.
        assertEquals("删除联系人成功", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.add_people), text(activity, 2));
        assertEquals(-1, new ContactProvider(activity).findLine("Frank", "13900000006"));
    }

    @Test
    public void longPressOnAnEmptyRowDoesNothing() {
        ContactActivity activity = open();

        // Slot 6 is empty, so the listener returns false and no dialog is built.
        assertFalse(activity.contactList.getOnItemLongClickListener()
                .onItemLongClick(activity.contactList, null, 6, 6));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void okOpensTheEdgeViewWithASavedContact() {
        save(0, "Grace", "13900000007");
        ContactActivity activity = open();

        activity.okButton.performClick();

        // With at least one saved contact, OK starts EdgeActivity and finishes this screen.
        assertEquals(EdgeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelStopsTheServiceAndCloses() {
        ContactActivity activity = open();

        activity.cancelButton.performClick();

        // Cancel stops EdgePeopleService through the application and closes the screen.
        assertEquals(EdgePeopleService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreenWhenNoAdShows() {
        ContactActivity activity = open();

        // In this setup onBackPressed finishes the activity.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }
}
