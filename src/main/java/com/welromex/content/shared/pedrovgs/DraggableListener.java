package com.welromex.content.shared.pedrovgs;

/**
 * Told when a DraggablePanel reaches one of its end states.
 */
public interface DraggableListener {

    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}
