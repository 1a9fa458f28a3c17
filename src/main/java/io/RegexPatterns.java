package io;

import java.util.regex.Pattern;

/**
 * Shared regular expressions.
 */
public final class RegexPatterns {
    /**
     * Matches an IP address literal: digits and dots (IPv4, e.g. "10.0.0.1"), or hex digits with
     * at least one colon (IPv6, e.g. "::1"). Host names such as "example.com" do not match.
     */
    public static final Pattern IP_ADDRESS_PATTERN = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
}
