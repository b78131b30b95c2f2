/*
 * Only declares the four states, in that order, as a nested enum.
 */
package com.mivorio.dev880860.app1004841;

/**
 * The states that the audio service broadcasts. This app plays no audio itself.
 */
public class AudioService {
	public enum State {
		Stopped, Preparing, Playing, Paused
	}
}
