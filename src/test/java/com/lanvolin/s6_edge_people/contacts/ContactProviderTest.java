/*
 * Checks ContactProvider's slot table in the app database. saveContact keeps one row per slot: a
 * second save replaces the row, and an empty number deletes it. findLine matches the name and
 * number together. loadContacts returns only complete rows and deletes the rest from the table.
 * insertRow plants the incomplete rows that saveContact would not write.
 */
package com.lanvolin.s6_edge_people.contacts;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactProviderTest {

    static Contact contact(int line, String name, String number) {
        Contact contact = new Contact();
        contact.line = line;
        contact.name = name;
        contact.number = number;
        return contact;
    }

    @Test
    public void savesOneRowPerLineFindsItAndDropsIncompleteRowsOnLoad() {
        ContactProvider provider = new ContactProvider(RuntimeEnvironment.getApplication());

        // A second save to the same line updates its row instead of adding one.
        provider.saveContact(contact(2, "Ann", "111"));
        provider.saveContact(contact(2, "Ben", "222"));
        // queryNumEntries counts rows in the peoples table directly, so it checks what is stored,
        // not what loadContacts returns.
        assertEquals(1, DatabaseUtils.queryNumEntries(provider.database, "peoples"));
        assertEquals(2, provider.findLine("Ben", "222"));
        // Both the old pair and a mixed pair miss, because findLine needs the name and the number
        // to match the same row.
        assertEquals(-1, provider.findLine("Ann", "111"));
        assertEquals(-1, provider.findLine("Ben", "111"));

        // Saving an empty number clears the line.
        provider.saveContact(contact(2, "Ben", ""));
        assertEquals(0, DatabaseUtils.queryNumEntries(provider.database, "peoples"));

        // Rows with an empty name or number are removed when loaded.
        provider.saveContact(contact(5, "Cat", "333"));
        // Raw inserts skip saveContact, which lets the test store a row with an empty name in slot
        // 6 and one with an empty number in slot 7.
        provider.insertRow(provider.database, "peoples", new String[] {"line", "name", "number"}, new String[] {"6", "", "444"});
        provider.insertRow(provider.database, "peoples", new String[] {"line", "name", "number"}, new String[] {"7", "Dan", ""});
        ArrayList<Contact> loaded = provider.loadContacts();
        assertEquals(1, loaded.size());
        assertEquals("Cat", loaded.get(0).name);
        assertEquals(5, loaded.get(0).line);
        // Loading deleted the two incomplete rows, which leaves only Cat's.
        assertEquals(1, DatabaseUtils.queryNumEntries(provider.database, "peoples"));
    }
}
