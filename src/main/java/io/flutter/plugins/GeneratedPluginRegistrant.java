/*
 * Adds a fresh instance of each of two plugins to the given engine's plugin registry, which
 * attaches each one to that engine.
 */
package io.flutter.plugins;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the Flutter plugins the app depends on with an engine; the embedding calls it from
 * configureFlutterEngine.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.dorvedor.unimp.flutter_unimp.FlutterUnimpPlugin());
        flutterEngine.getPlugins().add(new me.nordador.amap_map_fluttify.AmapMapFluttifyPlugin());
    }
}
