/*
 * Builds a TrackManager from the engine's binary messenger and application context on attach, and
 * disposes of it on detach. Attaching again replaces the field with a new manager.
 */
package me.nordador.amap_map_fluttify;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import me.nordador.amap_map_fluttify.track.TrackManager;

/**
 * Serves the track channels for the engine it is attached to; registered by
 * GeneratedPluginRegistrant.
 */
public class AmapMapFluttifyPlugin implements FlutterPlugin {
    private TrackManager trackManager;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        trackManager = new TrackManager(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        trackManager.dispose();
    }
}
