package com.zalrato.parents;

/**
 * Made by the build: FLAVOR is the white label built, from the flavor property (-Dflavor=...).
 */
public final class BuildConfig {
    public static final String FLAVOR = "${flavor}";
}
