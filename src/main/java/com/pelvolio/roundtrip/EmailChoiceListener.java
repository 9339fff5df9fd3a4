/*
 * Tracks which contact addresses are checked in the multi-choice dialog. Each clicked row index
 * goes through the sorted names array to its address, which is added to or removed from the shared
 * set.
 */
package com.pelvolio.roundtrip;

import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Map;

class EmailChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ContactsLoadTask task;
    private final Map contacts;
    private final String[] names;
    private final HashSet<String> selectedAddresses;

    EmailChoiceListener(ContactsLoadTask task, Map contacts,
                        String[] names, HashSet<String> selectedAddresses) {
        this.task = task;
        this.contacts = contacts;
        this.names = names;
        this.selectedAddresses = selectedAddresses;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Row index which matches the names array the dialog was built from. Because the set holds
        // addresses, unchecking one of two names that share an address removes it for both.
        String email = (String) contacts.get(names[which]);


        if (isChecked) {
            selectedAddresses.add(email);
        }
        else {
            selectedAddresses.remove(email);
        }
    }
}
