/*
 * Loads name-to-email pairs from the contacts provider in the background, then on the UI thread
 * shows a multi-choice dialog of the names in sorted order. Checking a name adds its address to a
 * shared set through EmailChoiceListener. The OK button hands that same set to
 * SendEmailClickListener, which sends the recommendation. The contacts map, the sorted names array
 * and the address set are shared by both dialog listeners.
 */
package com.pelvolio.roundtrip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ContactsLoadTask extends AsyncTask<Void, Void, Map<String, String>> {
    final AboutActivity activity;

    public ContactsLoadTask(AboutActivity activity) {

        this.activity = activity;
    }

    protected Map<String, String> loadEmailContacts(Void... params) {

        // Keyed by display name. A contact with several addresses, or two contacts with the same
        // name, keeps only the last row read.
        Map<String, String> contacts = new HashMap<String, String>();

        // Only rows with a non-empty address are returned. Column 0 is the display name and column
        // 1 the address, which matches the getString indexes below.
        Cursor cursor = activity.context.getContentResolver().query(
                Email.CONTENT_URI,
                new String[] {ContactsContract.Contacts.DISPLAY_NAME,
                        Email.DATA}, Email.DATA + " NOT LIKE ''", null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC ");

        if (cursor != null) {

            while (cursor.moveToNext()) {
                contacts.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }


        return contacts;
    }


    protected void showEmailPicker(Map<String, String> contacts) {

        final HashSet<String> selectedAddresses = new HashSet<String>();
        // HashMap order is arbitrary, so the names are sorted here. The dialog's row index maps
        // back through this same array.
        final String[] names = contacts.keySet().toArray(new String[] {});
        Arrays.sort(names);

        DialogInterface.OnMultiChoiceClickListener clickListener = new EmailChoiceListener(this, contacts, names, selectedAddresses);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
        builder.setTitle(R.string.select_email_addrs).setMultiChoiceItems(names, null, clickListener).
                setPositiveButton(activity.context.getString(android.R.string.ok),
                        new SendEmailClickListener(this, selectedAddresses));
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected Map<String, String> doInBackground(Void... params) {

        return loadEmailContacts(params);
    }

    @Override
    protected void onPostExecute(Map<String, String> contacts) {

        showEmailPicker(contacts);
    }
}
