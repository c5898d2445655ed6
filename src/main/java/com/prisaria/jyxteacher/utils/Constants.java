package com.prisaria.jyxteacher.utils;

/**
 * Marker for classes sharing the app's constants.
 */
public interface Constants {
}
