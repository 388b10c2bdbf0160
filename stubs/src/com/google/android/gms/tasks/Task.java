// Stand-in for the Google Play services Tasks API: the result of an asynchronous operation. A Task is
// completed once (by TaskCompletionSource); listeners are always called on the main thread, after the
// task has completed, in the order they were added. A listener tied to an Activity is dropped if that
// Activity is destroyed before the call.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {

    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> pending = new ArrayList<>();

    Task() {
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /**
     * The result of a successful task. Throws IllegalStateException while the task is running and a
     * RuntimeExecutionException (wrapping the cause) when it failed.
     */
    public TResult getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(Activity activity, @NonNull OnSuccessListener<? super TResult> listener) {
        whenComplete(activity, () -> {
            if (isSuccessful()) {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    @NonNull
    public Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    @NonNull
    public Task<TResult> addOnFailureListener(Activity activity, @NonNull OnFailureListener listener) {
        whenComplete(activity, () -> {
            if (!isSuccessful()) {
                listener.onFailure(exception);
            }
        });
        return this;
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(null, listener);
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(Activity activity, @NonNull OnCompleteListener<TResult> listener) {
        whenComplete(activity, () -> listener.onComplete(this));
        return this;
    }

    boolean finish(TResult value, Exception error) {
        List<Runnable> run;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = error;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) {
            new Handler(Looper.getMainLooper()).post(r);
        }
        return true;
    }

    private void whenComplete(Activity activity, Runnable call) {
        Runnable guarded = () -> {
            if (activity != null && activity.isDestroyed()) {
                return;
            }
            call.run();
        };
        synchronized (lock) {
            if (!complete) {
                pending.add(guarded);
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(guarded);
    }
}
