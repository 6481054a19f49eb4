package com.raltero.analysis.util;

/**
 * The app's side of the tracker's settings. The tracker makes one on its first init; it holds
 * nothing that the tracker reads.
 */
public class AppConfig {
}
