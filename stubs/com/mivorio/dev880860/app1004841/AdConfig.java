// Stand-in for the ad network's configuration: only the banner placement the screens name.
package com.mivorio.dev880860.app1004841;

public final class AdConfig {
	public enum Placement {
		CONTENT
	}
}
