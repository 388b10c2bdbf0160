// Stand-in for the unserved com.akexorcist.googledirection (DirectionCallback): told, on the main
// thread, the parsed answer of a directions request with its raw body, or why it failed.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.model.Direction;

public interface DirectionCallback {

    void onDirectionSuccess(Direction direction, String rawBody);

    void onDirectionFailure(Throwable t);
}
