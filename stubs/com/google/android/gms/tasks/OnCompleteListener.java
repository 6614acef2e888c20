/*
 * Stand-in for Google Play services Tasks (not served here): a finished task whose listeners run
 * later on the main looper.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
