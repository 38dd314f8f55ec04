package com.hp.ov.pd.netpath;

import java.io.File;
import java.io.IOException;

/**
 * Util used to stop the Probe.
 */

final class NPProbeStop {

	/**
	 * Create the exit file and wait up to 60 seconds while it still exists.
	 */

	public static void main(String[] args) throws IOException {
	    NPProbeConfig config = new NPProbeConfig(true);
		// A negative error code ends the process with status 1 before any exit file is created.
		if (config.errorCode < 0) {
			System.out.println(config.errorMessage);
			System.exit(1);
		}
		File exitFile = new File(config.exitFile);
		exitFile.createNewFile();

		// Polls once a second, at most 60 times.
		for (int i = 0; i < 60; i++) {
			if (exitFile.exists()) {
				try {
					Thread.sleep(1*1000);
				}
				catch (InterruptedException ex) {}
			}
		}
	}
}
