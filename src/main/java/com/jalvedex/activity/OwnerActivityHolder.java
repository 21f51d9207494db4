/*
 * Holds an owner activity through a weak reference, so the holder never keeps it alive;
 * getOwnerActivity returns null once the owner is unset or garbage-collected.
 */
package com.jalvedex.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class OwnerActivityHolder<T extends Activity>
{
  private WeakReference<T> ownerActivity;

  public T getOwnerActivity()
  {
    return ownerActivity == null ? null : ownerActivity.get();
  }

  public void setOwnerActivity(T ownerActivity) {
    if (ownerActivity == null)
      this.ownerActivity = null;
    else
      this.ownerActivity = new WeakReference<T>(ownerActivity);
  }
}
