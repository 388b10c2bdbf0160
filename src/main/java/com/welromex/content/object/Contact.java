/*
 * Holds one address-book contact's id and name, and collects its phone numbers as NumberPhone
 * entries, each with its label.
 */
package com.welromex.content.object;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact read from the phone's address book, with its phone numbers.
 */
public class Contact {
    public String id;
    public String name;
    /**
     * Starts empty so numbers can be appended as they are read, with no null check.
     */
    public List<NumberPhone> numberPhones = new ArrayList<>();

    public Contact(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public static class NumberPhone {
        public String label;
        public String number;

        public NumberPhone(String label, String number) {
            this.label = label;
            this.number = number;
        }
    }
}
