package com.valreren.app;

/** Made by the build from app/pom.xml's properties (empty unless -Dvalreren.tmdbApiKey=... and the like set them). */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("${valreren.debug}");
  public static final String APPLICATION_ID = "com.valreren.app";
  public static final String TMDB_API_KEY = "${valreren.tmdbApiKey}";
  public static final String TRAKT_CLIENT_ID = "${valreren.traktClientId}";
  public static final String TRAKT_CLIENT_SECRET = "${valreren.traktClientSecret}";
  public static final String RD_CLIENT_ID = "${valreren.rdClientId}";
  public static final String PREMIUMIZE_CLIENT_ID = "${valreren.premiumizeClientId}";
  /** Base URL of the self-hosted scraper service; blank keeps the addresses the code names. */
  public static final String SCRAPER_BASE_URL = "${valreren.scraperBaseUrl}";
  /** Base URL of the addon registry (/v1/addons/...); blank keeps AddonRegistryRepository's built-in list. */
  public static final String ADDON_REGISTRY_BASE_URL = "${valreren.addonRegistryBaseUrl}";
}
