/*
 * Mod entry point: onInitialize logs a start message, then registers the blocks, items, block
 * entity types and the video-settings network payload in that order through their registry
 * classes, and logs completion.
 */
package com.zenlavex;

import com.zenlavex.network.VideoSettingsPayload;
import com.zenlavex.registry.ModBlockEntities;
import com.zenlavex.registry.ModBlocks;
import com.zenlavex.registry.ModItems;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPlayerMod implements ModInitializer {

	/**
	 * Also used by UpdateChecker to look up this mod's installed version.
	 */
	public static final String MOD_ID = "videoplayer";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Video Player Mod initializing (Minecraft 1.21.1)...");
		ModBlocks.register();
		ModItems.register();
		ModBlockEntities.register();
		VideoSettingsPayload.register();
		LOGGER.info("Video Player Mod initialized successfully!");
	}
}
