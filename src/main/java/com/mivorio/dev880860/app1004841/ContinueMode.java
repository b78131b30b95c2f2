/*
 * Holds the four modes as plain int constants numbered 0 to 3; the class has no instances or
 * methods.
 */
package com.mivorio.dev880860.app1004841;

/**
 * When InterstitialHelperBase.showThen runs its action: at once, after the ad shows, when it
 * closes, or when it closes or fails.
 */
final class ContinueMode {
	static final int IMMEDIATELY = 0;
	static final int AFTER_SHOW = 1;
	static final int ON_CLOSE = 2;
	static final int ON_CLOSE_OR_FAILURE = 3;
}
