// Stand-in for Google Play services' Task: a finished task.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {

    private final boolean successful;

    public Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // Runs the listener at once; Play services schedules it.
        listener.onComplete(this);
        return this;
    }
}
