package com.raldara.model.launch;

/**
 * Entry point for starting the models at launch.
 */
public interface ILauncherController {

	/**
	 * Performs models launch.
	 */
	void launchModels();
}
