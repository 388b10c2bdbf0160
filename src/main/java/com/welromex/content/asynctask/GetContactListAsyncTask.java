/*
 * Loads the device's contacts off the main thread, keeps only those with at least one phone
 * number, and sorts them with LetterComparator. doInBackground runs one query over all contacts,
 * then runs a second query over the phone rows of each contact flagged as having a number. Results
 * and lifecycle events reach the caller only through the listener, which must be set with
 * setListener before execute; with no listener the callbacks do nothing.
 */
package com.welromex.content.asynctask;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.welromex.content.object.Contact;
import com.welromex.content.shared.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GetContactListAsyncTask extends AsyncTask<Void, Void, List<Contact>> {
    private MyAsyncTaskListener mListener;
    private Context mContext;

    public GetContactListAsyncTask(Context context){
        this.mContext = context;
    }


    public interface MyAsyncTaskListener{
        void onPreExecuteConcluded();
        void onCancelledConcluded();
        void onPostExecuteConcluded(List<Contact> result);
    }

    @Override
    protected List<Contact> doInBackground(Void... voids) {
        List<Contact> contacts = new ArrayList<>();

        ContentResolver cr = mContext.getContentResolver();
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        // A null cursor means the query could not run, so the caller gets an empty list rather
        // than null.
        if (cur == null) {
            return contacts;
        }
        while (cur.moveToNext()) {

            String id = cur.getString(
                    cur.getColumnIndex(ContactsContract.Contacts._ID));
            String name = cur.getString(cur.getColumnIndex(
                    ContactsContract.Contacts.DISPLAY_NAME));

            boolean isPhone = cur.getInt(cur.getColumnIndex(
                    ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0;

            if (!isPhone) continue;

            // Runs one phone query per contact, filtered by its _ID as a bound argument.
            Cursor pCur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{id}, null);
            if(pCur != null){
                Contact contact = new Contact(id, name);

                List<Contact.NumberPhone> numberPhones = new ArrayList<>();
                String lastPhone = "";
                // Skip a number that repeats the one read just before it
                while (pCur.moveToNext()) {
                    String number = pCur.getString(pCur.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // Only back-to-back repeats are dropped, compared ignoring case: the numbers
                    // A, A, B, A are kept as A, B, A.
                    if (!number.equalsIgnoreCase(lastPhone)){
                        numberPhones.add(new Contact.NumberPhone("", number));
                        lastPhone = number;
                    }
                }
                contact.numberPhones = numberPhones;
                // A contact whose phone query returned no rows is left out, even though
                // HAS_PHONE_NUMBER was set.
                if(!numberPhones.isEmpty()) contacts.add(contact);
                pCur.close();
            }
        }

        cur.close();
        Collections.sort(contacts, new LetterComparator());
        return contacts;
    }

    @Override
    final protected void onPreExecute() {
        if(null != mListener) mListener.onPreExecuteConcluded();
    }

    @Override
    final protected void onCancelled(){
        if(null != mListener) mListener.onCancelledConcluded();
    }

    @Override
    final protected void onPostExecute(List<Contact> result) {
        if(null != mListener) mListener.onPostExecuteConcluded(result);
    }

    public final void setListener(MyAsyncTaskListener listener){
        this.mListener = listener;
    }
}
