package com.camera.function.main.util;

/**
 * Turns camera values into labels: "cloudy-daylight" becomes "Cloudy daylight".
 */
public final class ValueLabels {
    public static String toLabel(String value) {
        String label = value.replace('-', ' ').replace('_', ' ');
        return label.isEmpty() ? label : Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }
}
