package com.welromex.content.shared;

import com.welromex.content.object.Contact;

import java.text.Collator;
import java.text.Normalizer;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders contacts for an alphabetical index: by the first letter of the name with accents removed
 * (so "Ánh" files under A), names that do not start with a letter last (under "#"), then by the
 * whole name in the device's language order.
 */
public class LetterComparator implements Comparator<Contact> {

    private final Collator mCollator = Collator.getInstance(Locale.getDefault());

    @Override
    public int compare(Contact first, Contact second) {
        String firstLetter = letterOf(first.getName());
        String secondLetter = letterOf(second.getName());
        if (!firstLetter.equals(secondLetter)) {
            if (firstLetter.equals("#")) return 1;
            if (secondLetter.equals("#")) return -1;
            return firstLetter.compareTo(secondLetter);
        }
        return mCollator.compare(first.getName(), second.getName());
    }

    private static String letterOf(String name) {
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return "#";
        String plain = Normalizer.normalize(trimmed.substring(0, 1), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .replace('Đ', 'D').replace('đ', 'd')
                .toUpperCase(Locale.US);
        char c = plain.isEmpty() ? '#' : plain.charAt(0);
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c) : "#";
    }
}
