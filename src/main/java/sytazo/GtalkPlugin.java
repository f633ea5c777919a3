package sytazo;

import java.io.File;

import org.eclipse.ui.plugin.AbstractUIPlugin;

public class GtalkPlugin extends AbstractUIPlugin {

	private static GtalkPlugin plugin;

	public GtalkPlugin() {
		super();
		// getDefault returns the latest constructed plugin.
		plugin = this;
	}

	public static GtalkPlugin getDefault() {
		return plugin;
	}

	/**
	 * The Galatea Talk folder holding gtalk and ssm.conf, from the system property gtalk.dir.
	 */
	public File getGtalkDirectory() {
		// Throws NullPointerException when gtalk.dir is unset.
		return new File(System.getProperty("gtalk.dir"));
	}
}
