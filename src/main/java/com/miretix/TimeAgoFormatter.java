package com.miretix;

/**
 * Utility to format timestamps into human-readable "time ago" strings.
 * <p>
 * Examples:
 * <ul>
 *   <li>"just now" - less than 1 minute</li>
 *   <li>"a minute ago" - less than 2 minutes</li>
 *   <li>"30 minutes ago" - less than 50 minutes</li>
 *   <li>"an hour ago" - less than 90 minutes</li>
 *   <li>"2 hours ago" - less than 24 hours</li>
 *   <li>"yesterday" - 24-48 hours</li>
 *   <li>"3 days ago" - 2 or more days</li>
 * </ul>
 */
public final class TimeAgoFormatter {

    /**
     * Formats a timestamp into a human-readable "time ago" string.
     * <p>
     * Accepts timestamps in either milliseconds or seconds:
     * - If timestamp >= 1 trillion, treated as milliseconds
     * - If timestamp < 1 trillion, treated as seconds (multiplied by 1000)
     *
     * @param timestamp Unix timestamp (in milliseconds or seconds)
     * @return Human-readable string, or null if timestamp is invalid (not positive or in the future)
     */
    public static String formatTimeAgo(long timestamp) {
        // Convert seconds to milliseconds if needed
        if (timestamp < 1_000_000_000_000L) {
            // Values below 10^12 count as seconds, so 1_700_000_000 becomes 1_700_000_000_000 ms.
            timestamp = timestamp * 1000L;
        }

        long now = System.currentTimeMillis();

        // Only format valid past timestamps
        if (timestamp <= now && timestamp > 0) {
            // Never negative, because future, zero and negative timestamps skip this block.
            long diff = now - timestamp;

            // Less than 1 minute
            if (diff < 60 * 1000) {
                return "just now";
            }

            // Less than 2 minutes
            if (diff < 2 * 60 * 1000) {
                return "a minute ago";
            }

            // Less than 50 minutes
            if (diff < 50 * 60 * 1000) {
                // Integer division floors, so 179_999 ms gives "2 minutes ago" and this branch
                // yields 2 to 49.
                return (diff / (60 * 1000)) + " minutes ago";
            }

            // Less than 90 minutes (1.5 hours)
            if (diff < 90 * 60 * 1000) {
                return "an hour ago";
            }

            // Less than 24 hours
            if (diff < 24 * 60 * 60 * 1000) {
                // Floors to whole hours. The int constants, largest 172_800_000 below, stay within
                // int range before widening to long.
                return (diff / (60 * 60 * 1000)) + " hours ago";
            }

            // 24-48 hours
            if (diff < 48 * 60 * 60 * 1000) {
                return "yesterday";
            }

            // 2+ days
            return (diff / (24 * 60 * 60 * 1000)) + " days ago";
        }

        // Reached for zero, negative and future input.
        return null;
    }
}
