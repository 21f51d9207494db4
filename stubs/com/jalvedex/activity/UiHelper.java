// Stand-in for the social SDK's UI helper: ActivityTracker keeps one, and nothing is called on it.
package com.jalvedex.activity;

public final class UiHelper {
}
