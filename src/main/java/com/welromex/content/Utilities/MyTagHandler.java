/*
 * Adds the list and strike tags that Html.fromHtml passes to this handler. Lists use a stack with
 * one entry per open list. Struck text uses a remembered start offset. Both are kept across calls,
 * so opening and closing tags of one text must reach the same handler.
 */
package com.welromex.content.Utilities;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The HTML tags Html.fromHtml leaves out in messages: bulleted (ul) and numbered (ol) lists with
 * their items, and struck-out text (s, strike, del).
 */
public class MyTagHandler implements Html.TagHandler {

    /**
     * One entry per open list: -1 for a bulleted list, else the number of the next item.
     */
    private final Deque<Integer> mLists = new ArrayDeque<>();
    /**
     * Offset in the output where the open strike tag began; -1 when none is open. A nested opening
     * overwrites it, so one span runs from the inner start to the first close.
     */
    private int mStrikeStart = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        switch (tag.toLowerCase()) {
            case "ul":
                if (opening) {
                    mLists.push(-1);
                } else if (!mLists.isEmpty()) {
                    mLists.pop();
                    endLine(output);
                }
                break;
            case "ol":
                if (opening) {
                    mLists.push(1);
                } else if (!mLists.isEmpty()) {
                    mLists.pop();
                    endLine(output);
                }
                break;
            case "li":
                if (opening) {
                    endLine(output);
                    StringBuilder indent = new StringBuilder();
                    // Starts at 1, so items of a top-level list get no indent. Each deeper open
                    // list adds four spaces, e.g. an item of an ol inside a ul gets 4.
                    for (int i = 1; i < mLists.size(); i++) {
                        indent.append("    ");
                    }
                    output.append(indent);
                    // Pop and push replace the top entry with the next number: the first li of an
                    // ol prints "1. " and leaves 2. An li outside any list gets a bullet.
                    Integer number = mLists.isEmpty() ? -1 : mLists.pop();
                    if (number < 0) {
                        output.append("\u2022 ");
                        mLists.push(-1);
                    } else {
                        output.append(String.valueOf(number)).append(". ");
                        mLists.push(number + 1);
                    }
                } else {
                    endLine(output);
                }
                break;
            case "s":
            case "strike":
            case "del":
                if (opening) {
                    mStrikeStart = output.length();
                } else if (mStrikeStart >= 0 && mStrikeStart < output.length()) {
                    output.setSpan(new StrikethroughSpan(), mStrikeStart, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mStrikeStart = -1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds no newline at the very start or after an existing one, so tags that follow each other
     * do not leave blank lines.
     */
    private static void endLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
