package com.google.android.play.core.review;

/**
 * Stand-in for the Play Store's grant of one review flow.
 */
public class ReviewInfo {
}
