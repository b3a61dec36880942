// Stand-in for the Socialize SDK's ConfigUtils: hands out the one configuration set before Socialize starts.
package com.socialize;

import com.socialize.config.SocializeConfig;

public class ConfigUtils {

	private static final SocializeConfig preInitConfig = new SocializeConfig();

	/**
	 * The shared configuration that settings made before start-up go into.
	 */
	public static SocializeConfig getPreInitConfig() {
		return preInitConfig;
	}
}
